/*
 * Holds a lazily created, process-wide registry of countries keyed by id. Lists are built fresh
 * from the map on each call, leaving out the countries excluded in Settings unless all are
 * requested, and are sorted with CountryComparator. getCountriesWithoutIe also drops the entry
 * with id "ie".
 */
package sk.mibetia.android.eurocoins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Countries {
	protected static Countries instance;	
	
	/**
	 * Keyed by country id; add replaces any earlier country with the same id.
	 */
	HashMap<String, Country> map = new HashMap<String, Country>();
	public static String[] countries = new String[] { 
		"slovakia", "estonia", "monaco", 
		"belgium", "luxembourg", "austria",
		"vatican", "netherlands", "sanmarino",
		"italy", "france", "cyprus", "ireland",
		"greece", "malta", "finland", "portugal",
		"germany", "slovenia", "spain", "latvia",
		"andorra", "lithuania", "ie" };

	private HashMap<String, Integer> countryImageIdentifiers = new HashMap<String, Integer>();

	private Countries() {}

	public static Countries get() {
		if (instance == null) {
			instance = new Countries();
		}

		return instance;
	}	

	public void reset() {
		// Replaces the map, so lists built earlier keep the old Country objects.
		this.map = new HashMap<String, Country>();
	}

	public void add(Country country) {
		map.put(country.getId(), country);
	}

	public List<Country> getCountries() {
		return getCountries(false);
	}

    public List<Country> getCountriesWithoutIe() {
        List<Country> countries = getCountries(false);

        // Searches a second filtered list but removes from the local one; this works because both
        // lists hold the same Country instances taken from the map.
        Iterator<Country> iterator = Countries.get().getCountries().iterator();
        while (iterator.hasNext()) {
            Country country = iterator.next();
            if (country.getId().equals("ie")) {
                countries.remove(country);
                break;
            }
        }

        Collections.sort(countries, new CountryComparator());

        if (AppCtx.get().isDebug()) {
            Log.d("EuroCoins", "--- GET COUNTRIES ---");

            for (Country c : countries) {
                Log.d("EuroCoins", c.getId());
            }
        }

        return countries;
    }

	private List<Country> getCountries(boolean all) {
		List<Country> result = new ArrayList<Country>();
		Iterator<Country> countriesIterator = map.values().iterator();
		
		Set<String> excludedCountries = Settings.get().getExcludedCountries();
		
		while (countriesIterator.hasNext()) {
			Country country = countriesIterator.next();

			// Exclusions are read from Settings on every call, so a changed setting takes effect
			// on the next listing.
			if (excludedCountries.contains(country.getId()) && !all) {
				continue;
			}

			result.add(country);
		}

	    Collections.sort(result, new CountryComparator());
		
		return result;
	}

	public List<Country> getAllCountries() {
		return getCountries(true);
	}	
	
	public Country getCountryById(String country) {
		// Returns null for an unknown id.
		return map.get(country);
	}
}
