/*
 * Orders coins by their country's name after conversion by ASCIIConverter, except that the country
 * with id "ie" is placed after every other country.
 */
package sk.mibetia.android.eurocoins;

import java.util.Comparator;

public class CoinByCountryComparator implements Comparator<Coin>{

    // countries are sorted by name without diacritics
        @Override
        public int compare(Coin coin1, Coin coin2) {

            // Each coin's country must be known to Countries, since the result is used without a
            // null check.
            Country country = Countries.get().getCountryById(coin1.getCountry());
            Country country2 = Countries.get().getCountryById(coin2.getCountry());

            // Ireland should be ordered after
            if (country.getId().equals("ie")) {
                // Two "ie" coins compare as equal, and "ie" against any other country gives 1, so
                // it sorts after it.
                return country2.getId().equals("ie") ? 0 : 1;
            }
            if (country2.getId().equals("ie")) {
                return -1;
            }

            // String.compareTo is case-sensitive, so it compares the converted names character by
            // character.
            return (ASCIIConverter.convertToASCII(country.getName()).compareTo(ASCIIConverter.convertToASCII((country2.getName()))));
        }
}
