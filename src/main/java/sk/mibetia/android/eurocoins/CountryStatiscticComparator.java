package sk.mibetia.android.eurocoins;

import java.util.Comparator;

public class CountryStatiscticComparator implements Comparator<Statistic> {

	public int compare(Statistic o1, Statistic o2) {
		// An "ie" title compares greater than any other, so it sorts last. Titles are country ids,
		// looked up to compare names.
		if (o1.getTitle().equals("ie")) {
			return o2.getTitle().equals("ie") ? 0 : +1;
		}
		if (o2.getTitle().equals("ie")) {
			return -1;
		}

		Country c1 = Countries.get().getCountryById(o1.getTitle());
		Country c2 = Countries.get().getCountryById(o2.getTitle());

		return c1.getName().compareTo(c2.getName());
	}
}
