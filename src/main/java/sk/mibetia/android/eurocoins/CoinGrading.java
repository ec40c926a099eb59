/*
 * Plain mutable holder with one count per grade, from proof down to poor, for a coin id and a
 * mint. It has no logic and no constructor, so every count starts at 0 and the id and mint at null
 * until they are set.
 */
package sk.mibetia.android.eurocoins;

/**
 * How many pieces of one coin, per mint, the collector holds in each grade.
 */
public class CoinGrading {

	private String id;
	/**
	 * Together with id it names what the counts belong to; nothing here ties the pair to a known
	 * coin or mint.
	 */
	private String mint;
	/**
	 * Each grade count is a plain int with no range check, so any value a setter receives is kept
	 * as given.
	 */
	private int proof;
	private int uncirculated;
	private int extremelyFine;
	private int veryFine;
	private int fine;
	private int veryGood;
	private int good;
	private int poor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMint() {
		return mint;
	}

	public void setMint(String mint) {
		this.mint = mint;
	}

	public int getProof() {
		return proof;
	}

	public void setProof(int proof) {
		this.proof = proof;
	}

	public int getUncirculated() {
		return uncirculated;
	}

	public void setUncirculated(int uncirculated) {
		this.uncirculated = uncirculated;
	}

	public int getExtremelyFine() {
		return extremelyFine;
	}

	public void setExtremelyFine(int extremelyFine) {
		this.extremelyFine = extremelyFine;
	}

	public int getVeryFine() {
		return veryFine;
	}

	public void setVeryFine(int veryFine) {
		this.veryFine = veryFine;
	}

	public int getFine() {
		return fine;
	}

	public void setFine(int fine) {
		this.fine = fine;
	}

	public int getVeryGood() {
		return veryGood;
	}

	public void setVeryGood(int veryGood) {
		this.veryGood = veryGood;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getPoor() {
		return poor;
	}

	public void setPoor(int poor) {
		this.poor = poor;
	}
}
