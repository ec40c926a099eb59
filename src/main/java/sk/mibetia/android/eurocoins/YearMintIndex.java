package sk.mibetia.android.eurocoins;

/**
 * One cell of a coin's year and mint table; mint is null for coins struck without a mint mark.
 */
public class YearMintIndex {

	private String year;
	private String mint;
	private Coin coin;

	public YearMintIndex(String year, String mint, Coin coin) {
		this.year = year;
		this.mint = mint;
		this.coin = coin;
	}

	public String getYear() {
		return year;
	}

	public String getMint() {
		return mint;
	}

	public Coin getCoin() {
		return coin;
	}
}
