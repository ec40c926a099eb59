/*
 * Checks the first start and the dashboard. With no language given at launch, a list of languages
 * appears; picking one stores the choice and switches country names and menu titles to that
 * language. The dashboard test covers its nine cells and opens screens by click and by long click,
 * and a last test checks the title shown in missing mode.
 */
package sk.mibetia.android.eurocoins;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LanguageAndDashboardTest extends AppTestCase {

	@Test
	public void firstStartAsksForTheLanguageAndReloadsInIt() {
		// launch(null) must bring up a dialog of 11 languages with Deutsch first; choosing item 0
		// stores "de" under languagePref.
		EuroCoinsActivity activity = launch(null).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select language", shadowOf(dialog).getTitle());
		ListView languages = dialog.getListView();
		assertEquals(11, languages.getAdapter().getCount());
		assertEquals("Deutsch", languages.getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);

		assertFalse(dialog.isShowing());
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity).getString("languagePref", null));
		assertEquals("Slowakei", Countries.get().getCountryById("slovakia").getName());
		// A RoboMenu is filled through onCreateOptionsMenu so that the translated title of its
		// first item can be read.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Münzen", menu.getItem(0).getTitle());
	}

	@Test
	public void dashboardOpensTheCoinsOfAValueTheYearsAndTheOverview() {
		EuroCoinsActivity activity = launch("en").get();
		GridView grid = activity.findViewById(R.id.gridview);
		assertEquals(9, grid.getAdapter().getCount());

		// A null view is enough for these clicks: position 2 must list 23 coins, all of value 1e,
		// position 1 opens the commemorative years, and a long click on position 4 opens the
		// overview.
		grid.performItemClick(null, 2, 0);
		ListAdapter coins = ((ListView) next(activity, CoinsActivity.class).findViewById(R.id.coinsListView)).getAdapter();
		assertEquals(23, coins.getCount());
		for (int i = 0; i < coins.getCount(); i++) {
			assertEquals("1e", ((Coin) coins.getItem(i)).getValue());
		}
		grid.performItemClick(null, 1, 0);
		next(activity, CommemorativeYearsActivity.class);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 4, 0);
		next(activity, CommonCoinsOverviewActivity.class);
	}

	@Test
	public void missingModeTitleOnAFreshStart() {
		// commit() writes the preference synchronously before launch, so the very first title
		// already carries the missing-mode suffix.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("missingModePref", true).commit();
		assertEquals("EuroCoins - Missing mode", launch("en").get().getTitle());
	}
}
