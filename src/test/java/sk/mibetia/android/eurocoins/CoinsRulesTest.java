/*
 * Checks the rules of the Coins singleton without walking screens: which coins getCoins returns
 * for a filter and in what order, when isCoinVisible hides a coin, and how ids stored in eurocoins
 * mark coins after launch.
 */
package sk.mibetia.android.eurocoins;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoinsRulesTest extends AppTestCase {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static List<String> ids(List<Coin> coins) {
		List<String> ids = new ArrayList<>();
		for (Coin coin : coins) {
			ids.add(coin.getId());
		}
		return ids;
	}

	private static Coin coin(String id) {
		return Coins.get().getCoinById(id);
	}

	@Test
	public void getCoinsFiltersByValueCommemorativesAndCountry() {
		launch("en");
		Coins coins = Coins.get();
		// getCoins(null, null) gives the same list as the two-euro filter: 23 coins with no
		// commemoratives.
		List<Coin> twoEuro = coins.getCoins("value", "2e");
		assertEquals(ids(twoEuro), ids(coins.getCoins(null, null)));
		assertEquals(23, twoEuro.size());
		assertFalse(ids(twoEuro).contains("comm_2004_finland"));

		// 2eComm lists commemoratives newest first, 2021 down to 2004; the comm filter gives the
		// same 25 with the joint issue ie last.
		List<Coin> comm = coins.getCoins("value", "2eComm");
		assertEquals(25, comm.size());
		assertEquals("2021", comm.get(0).getYear());
		assertEquals("2004", comm.get(24).getYear());
		List<Coin> all = coins.getCoins("comm", "comm");
		assertEquals(25, all.size());
		assertEquals("ie", all.get(24).getCountry());

		// A country lists its 8 regular coins first, then its commemoratives by year, joint issues
		// included.
		List<Coin> luxembourg = coins.getCoins("country", "luxembourg");
		assertEquals("luxembourg_2e", luxembourg.get(0).getId());
		assertFalse(luxembourg.get(7).isCommemorative());
		List<String> years = new ArrayList<>();
		for (Coin c : luxembourg.subList(8, luxembourg.size())) {
			years.add(c.getYear());
		}
		assertEquals(Arrays.asList("2004", "2007", "2009", "2012", "2012", "2012", "2014", "2015"), years);
		assertTrue(ids(luxembourg).contains("comm_2012_ie_luxembourg"));
	}

	@Test
	public void missingModeHidesSingleCoinsWhenCollectedAndSeriesWhenComplete() {
		launch("en");
		coin("austria_2e").setCollected(true);
		List<Coin> belgium = coin("belgium_2e").getSeriesCoins();
		belgium.get(0).setCollected(true);
		belgium.get(1).setCollected(true);
		for (Coin child : coin("comm_2012_ie").getSeriesCoins()) {
			child.setCollected(child.getCountry().equals("luxembourg"));
		}
		// The second argument is missing mode. A collected single coin hides only when it is on,
		// and a series hides only once every child is collected.
		assertTrue(Coins.isCoinVisible(coin("austria_2e"), false));
		assertFalse(Coins.isCoinVisible(coin("austria_2e"), true));
		assertTrue(Coins.isCoinVisible(coin("belgium_2e"), true));
		assertTrue(Coins.isCoinVisible(coin("comm_2012_ie"), true));
		belgium.get(2).setCollected(true);
		assertFalse(Coins.isCoinVisible(coin("belgium_2e"), true));

		// With the preference on, getCoins applies the same rule. The collected 2012 joint coin
		// leaves Luxembourg's list while the 2009 one stays, and the two-euro list drops
		// austria_2e and the now complete belgium_2e, going from 23 to 21.
		prefs.edit().putBoolean("missingModePref", true).commit();
		List<String> luxembourg = ids(Coins.get().getCoins("country", "luxembourg"));
		assertFalse(luxembourg.contains("comm_2012_ie_luxembourg"));
		assertTrue(luxembourg.contains("comm_2009_ie_luxembourg"));
		assertEquals(21, Coins.get().getCoins("value", "2e").size());
	}

	@Test
	public void storedSeriesIdsMarkTheSeriesCoinAndItsParent() {
		try (EuroCoinsDatabaseHelper db = new EuroCoinsDatabaseHelper(RuntimeEnvironment.getApplication())) {
			// A series id marks its parent and the right child, notes come from NOTE, and an id
			// with no coin must not stop the launch.
			for (String id : new String[] {"austria_2e", "vatican_2e_3", "comm_2012_ie_slovakia", "nothing_2e_9"}) {
				db.getWritableDatabase().execSQL("INSERT INTO eurocoins (COIN_ID, NOTE) VALUES (?, ?)", new Object[] {id, "n " + id});
			}
		}
		launch("en");
		assertEquals("n austria_2e", coin("austria_2e").getNote());
		assertTrue(coin("vatican_2e").isCollected());
		List<Coin> vatican = coin("vatican_2e").getSeriesCoins();
		assertEquals(1, coin("vatican_2e").getCollectedSeriesCount());
		// vatican_2e_3 is the third variant, so it sits at index 2.
		assertTrue(vatican.get(2).isCollected());
		assertTrue(coin("comm_2012_ie").isCollected());
		for (Coin child : coin("comm_2012_ie").getSeriesCoins()) {
			assertEquals(child.getId().equals("comm_2012_ie_slovakia"), child.isCollected());
		}
	}
}
