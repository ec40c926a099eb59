package sk.mibetia.android.eurocoins;

import java.util.Comparator;

public class CountryComparator implements Comparator<Country> {

	public int compare(Country o1, Country o2) {
		// "ie" compares greater than any other country, so it sorts last; two "ie" are equal.
		if (o1.getId().equals("ie")) {
			return o2.getId().equals("ie") ? 0 : +1;
		}
		if (o2.getId().equals("ie")) {
			return -1;
		}
		return ASCIIConverter.convertToASCII(o1.getName()).compareTo(
				ASCIIConverter.convertToASCII(o2.getName()));
	}
}
