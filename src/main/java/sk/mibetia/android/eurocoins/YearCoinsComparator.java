package sk.mibetia.android.eurocoins;

import java.util.Comparator;

/**
 * By default years sort descending; pass 1 for ascending.
 */
public class YearCoinsComparator implements Comparator<Coin> {
	private int order = -1;

	public YearCoinsComparator() {
	}

	/**
	 * 
	 * @param order -1 desc, 1 asc
	 */
	public YearCoinsComparator(int order) {
		this.order = order;
	}

	@Override
	public int compare(Coin a, Coin b) {
		if (a.getYear() == null || b.getYear() == null) {
			// Coins without a year sort last, in either order.
			return (a.getYear() == null ? 1 : 0) - (b.getYear() == null ? 1 : 0);
		} else {
			return (a.getYear().compareTo(b.getYear())) * order;
		}
	}
}
