/*
 * Stores each listed language as languagePref and reloads the coins, then reads the Messages,
 * Countries and Coins singletons as they stand in that language.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every language's catalogue names each country, carries each message the app reads and gives
 * every coin its texts, and each commemorative its year.
 */
public class CatalogueTest extends AppTestCase {

	@Test
	public void eachLanguageCompletesTheCatalogue() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.get().setContext(context);
		for (String language : Languages.get().getLanguageShortcuts()) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("languagePref", language).commit();
			AppCtx.get().realoadCoins(context);

			Messages m = Messages.get();
			for (String message : new String[] {m.getCoins(), m.getCountries(), m.getStatistics(), m.getSettings(), m.getAbout(),
					m.getCollected(), m.getUncollected(), m.getAuthor(), m.getCopyright(), m.getLanguageSettings(), m.getSelectLanguage()}) {
				assertNotNull(language, message);
			}
			for (Country country : Countries.get().getAllCountries()) {
				// A name equal to the id counts as untranslated.
				assertNotEquals(language, country.getId(), country.getName());
			}
			int commemoratives = 0;
			for (Coin coin : Coins.get().getCoins()) {
				assertNotNull(language + " " + coin.getId(), coin.getDescription());
				if (coin.isCommemorative()) {
					commemoratives++;
					// Commemorative ids start with comm_ and the year: characters 5 to 8 of
					// comm_2012_luxembourg are 2012, which must equal getYear.
					assertEquals(language + " " + coin.getId(), coin.getId().substring(5, 9), coin.getYear());
					assertNotNull(language + " " + coin.getId(), coin.getIssuingDate());
				}
			}
			// Every language must carry 25 commemoratives, the same count CoinsRulesTest finds in
			// English.
			assertEquals(language, 25, commemoratives);
		}
	}
}
