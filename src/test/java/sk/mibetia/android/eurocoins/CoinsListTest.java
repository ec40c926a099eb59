/*
 * Works the coin lists as a user does: from a dashboard cell into a CoinsActivity, ticking row
 * check boxes, then checking toasts, the eurocoins table and the Coins singleton. Calling
 * freshProcess in the middle of a test stands for a restart, so only what was stored in the
 * database comes back.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoinsListTest extends AppTestCase {

	/**
	 * Launches in English and taps a dashboard cell; in these tests cell 0 leads to the two-euro
	 * list and cell 1 to the commemorative years grid.
	 */
	private static <T extends Activity> T fromDashboard(int cell, Class<T> type) {
		EuroCoinsActivity dashboard = launch("en").get();
		((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(null, cell, 0);
		return next(dashboard, type);
	}

	/**
	 * Searches only the laid-out rows, whose tags are their Coin, so the coin must be on screen.
	 */
	private static CheckBox box(ListView list, String coinId) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((Coin) list.getChildAt(i).getTag()).getId().equals(coinId)) {
				return list.getChildAt(i).findViewById(R.id.checkBox1);
			}
		}
		throw new AssertionError(coinId + " not shown");
	}

	private static long rows(String coinId) {
		try (EuroCoinsDatabaseHelper db = new EuroCoinsDatabaseHelper(RuntimeEnvironment.getApplication())) {
			return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "eurocoins", "COIN_ID=?", new String[] {coinId});
		}
	}

	/**
	 * Reads every adapter item, including rows that are not laid out.
	 */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((Coin) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void tickedCoinIsSortedByCountryStoredAndKeptAfterARestart() throws Exception {
		ListView list = fromDashboard(0, CoinsActivity.class).findViewById(R.id.coinsListView);
		List<String> names = new ArrayList<>();
		for (String id : ids(list)) {
			names.add(Countries.get().getCountryById(Coins.get().getCoinById(id).getCountry()).getName());
		}
		List<String> sorted = new ArrayList<>(names);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, names);
		assertEquals("Andorra", names.get(0));

		box(list, "austria_2e").performClick();
		assertEquals("Coin collected.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("austria_2e"));

		// Clears the singletons as at a restart, so the tick must be read back from the database
		// alone.
		freshProcess();
		list = fromDashboard(0, CoinsActivity.class).findViewById(R.id.coinsListView);
		CheckBox austria = box(list, "austria_2e");
		assertTrue(austria.isChecked());
		austria.performClick();
		assertEquals("Coin not collected.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("austria_2e"));
		assertFalse(Coins.get().getCoinById("austria_2e").isCollected());
	}

	@Test
	public void seriesCoinOpensItsVariantsAndATickedVariantCountsItsParent() throws Exception {
		ListView list = fromDashboard(0, CoinsActivity.class).findViewById(R.id.coinsListView);
		CheckBox belgium = box(list, "belgium_2e");
		// A tap on a series coin does not tick it; it opens a dialog of its variants. Ticking one
		// variant ticks the parent and stores only the variant's id.
		belgium.performClick();
		assertFalse(belgium.isChecked());
		idle();
		ListView variants = ShadowDialog.getLatestDialog().findViewById(R.id.coinsListView);
		assertEquals(Arrays.asList("belgium_2e_1", "belgium_2e_2", "belgium_2e_3"), ids(variants));

		box(variants, "belgium_2e_2").performClick();
		assertTrue(belgium.isChecked());
		assertTrue(Coins.get().getCoinById("belgium_2e").isCollected());
		assertEquals(1, rows("belgium_2e_2"));
	}

	@Test
	public void missingModeHidesCollectedCoinsAndSaysWhenAllAre() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("missingModePref", true).commit();
		// austria_2e is collected, belgium_2e has one of its three variants, and 2013's
		// commemorative is stored; all are written before launch.
		try (EuroCoinsDatabaseHelper db = new EuroCoinsDatabaseHelper(RuntimeEnvironment.getApplication())) {
			for (String id : new String[] {"austria_2e", "belgium_2e_1", "comm_2013_slovenia"}) {
				db.getWritableDatabase().execSQL("INSERT INTO eurocoins (COIN_ID) VALUES (?)", new Object[] {id});
			}
		}
		CoinsActivity twoEuro = fromDashboard(0, CoinsActivity.class);
		ListView list = twoEuro.findViewById(R.id.coinsListView);
		List<String> ids = ids(list);
		assertFalse(ids.contains("austria_2e"));
		assertTrue(ids.contains("belgium_2e"));
		// The count 22 is the 23 two-euro coins less austria_2e; belgium_2e stays because its
		// series is incomplete.
		assertEquals(22, ids.size());

		// ids was read before Andorra was ticked, and the gallery must open on the coin that held
		// row 3 in that list.
		box(list, "andorra_2e").performClick();
		list.performItemClick(list.getChildAt(3), 3, 3);
		android.widget.Gallery gallery = next(twoEuro, CoinsGalleryActivity.class).findViewById(R.id.gallery1);
		assertEquals(ids.get(3), ((Coin) gallery.getSelectedItem()).getId());

		Activity years = fromDashboard(1, CommemorativeYearsActivity.class);
		GridView grid = years.findViewById(R.id.gridview);
		// Year cells run from 2021 down, so cell 8 is 2013. With its coin stored and missing mode
		// on, the list is empty and the empty view names the year.
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 0);
		Activity coins = next(years, CoinsActivity.class);
		assertEquals(0, ((ListView) coins.findViewById(R.id.coinsListView)).getAdapter().getCount());
		View empty = coins.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("All 2013 coins collected.", ((android.widget.TextView) empty).getText().toString());
	}

	@Test
	public void yearOfTheGridListsItsCommemorativesWithTheJointIssueLast() throws Exception {
		Activity years = fromDashboard(1, CommemorativeYearsActivity.class);
		GridView grid = years.findViewById(R.id.gridview);
		// There are 18 cells, 2021 down to 2004, so cell 9 is 2012.
		assertEquals(18, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 0);
		ListView list = next(years, CoinsActivity.class).findViewById(R.id.coinsListView);
		// Luxembourg's coin comes first, then its variant, then the joint issue, which holds 18
		// country coins starting with Austria.
		assertEquals(Arrays.asList("comm_2012_luxembourg", "comm_2012_luxembourg_1", "comm_2012_ie"), ids(list));
		List<Coin> children = ((Coin) list.getAdapter().getItem(2)).getSeriesCoins();
		assertEquals(18, children.size());
		assertEquals("comm_2012_ie_austria", children.get(0).getId());
	}
}
