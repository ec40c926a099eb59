package sk.mibetia.android.eurocoins;

import java.util.Comparator;

public class CountryStatiscticComparator implements Comparator<Statistic> {

	public int compare(Statistic o1, Statistic o2) {
		// When the first title is "ie" it compares greater. Titles are country ids, looked up to
		// compare names.
		if (o1.getTitle().equals("ie")) {
			return +1;
		}

		Country c1 = Countries.get().getCountryById(o1.getTitle());
		Country c2 = Countries.get().getCountryById(o2.getTitle());

		return c1.getName().compareTo(c2.getName());
	}
}
