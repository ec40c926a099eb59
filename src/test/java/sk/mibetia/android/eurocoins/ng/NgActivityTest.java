/*
 * Drives the fragment-based activity the way a user reaches it, and holds the helpers that the
 * other fragment tests import statically. prefs must run before the launch that reads the
 * preference. tap and menu both end in shown, which flushes pending fragment transactions, so the
 * fragment they return is the one in the viewer container after the last action. The tests cover
 * the action bar and the language dialog, the missing-mode title with back-stack order, and the
 * dashboard menu strip.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.mibetia.android.eurocoins.AboutActivity;
import sk.mibetia.android.eurocoins.AppTestCase;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NgActivityTest extends AppTestCase {

	/** Launcher in the language, About, a tap on its icon: the fragment UI as the user reaches it. */
	static EuroCoinsNgActivity openFromAbout(String language) {
		launch(language);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.aboutIconImageView).performClick();
		EuroCoinsNgActivity ng = next(about, EuroCoinsNgActivity.class);
		idle();
		return ng;
	}

	static void prefs(String key, Object value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Callers pass only a Boolean or a String; any other type fails the String cast.
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
		e.commit();
	}

	static Fragment shown(EuroCoinsNgActivity ng) {
		// Runs the commits queued by the last action, so findFragmentById sees the new fragment
		// and not the one it replaced.
		ng.getFragmentManager().executePendingTransactions();
		idle();
		return ng.getFragmentManager().findFragmentById(R.id.viewer);
	}

	/** The grid or list with the id under root, laid out tall enough to show all its cells. */
	static AbsListView laidOut(View root, int id) {
		AbsListView list = (AbsListView) root.findViewById(id);
		// Without this layout pass the list creates no child views, and getChildAt would return
		// null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 9000);
		return list;
	}

	/** Taps the cell at pos of a grid or list and returns the fragment then shown. */
	static Fragment tap(EuroCoinsNgActivity ng, AbsListView list, int pos) {
		// performItemClick fires the list's item listener as a real tap would, with the cell view
		// at pos and an id of 0.
		laidOut(list, list.getId()).performItemClick(list.getChildAt(pos), pos, 0);
		return shown(ng);
	}

	static Fragment menu(EuroCoinsNgActivity ng, int id) {
		// The RoboMenu is filled by the activity's own onCreateOptionsMenu, so item ids match the
		// real menu.
		Menu menu = new RoboMenu(ng);
		ng.onCreateOptionsMenu(menu);
		ng.onOptionsItemSelected(menu.findItem(id));
		return shown(ng);
	}

	@Test
	public void startsWithActionBarDashboardAndLanguageDialog() {
		EuroCoinsNgActivity ng = openFromAbout(null);
		assertTrue(ng.getActionBar().isShowing());
		assertEquals(" EuroCoins", ng.getTitle().toString());
		assertTrue(shown(ng) instanceof DashboardFragment);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The language dialog lists 11 choices; picking the first dismisses it, and the menu then
		// reads "Länder".
		assertEquals(11, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(0);
		assertFalse(dialog.isShowing());
		Menu menu = new RoboMenu(ng);
		ng.onCreateOptionsMenu(menu);
		assertEquals("Länder", menu.findItem(R.id.countriesMenuItem).getTitle().toString());
	}

	@Test
	public void missingModeTitleAndBackPopsFragmentsOneByOne() {
		// Set before openFromAbout so the activity sees missing mode at launch and puts it in the
		// title.
		prefs("missingModePref", true);
		EuroCoinsNgActivity ng = openFromAbout("en");
		assertEquals("EuroCoins - Missing mode", ng.getTitle().toString());
		// Dashboard cell 1 opens the years grid, and cell 9 there opens three coins, all from
		// 2012.
		Fragment years = tap(ng, (GridView) shown(ng).getView(), 1);
		Fragment coins = tap(ng, (GridView) years.getView(), 9);
		AbsListView grid = laidOut(coins.getView(), R.id.coinsGridView);
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) assertEquals("2012", ((Coin) grid.getItemAtPosition(i)).getYear());
		// Tapping the coin's icon, not the cell itself, opens the gallery.
		grid.getChildAt(1).findViewById(R.id.yearCoinIcon).performClick();
		assertTrue(shown(ng) instanceof CoinsGalleryFragment);
		// Each back press pops one fragment and returns the very instances shown before: gallery
		// to coins, then coins to years.
		ng.onBackPressed();
		assertSame(coins, shown(ng));
		ng.onBackPressed();
		assertSame(years, shown(ng));
	}

	@Test
	public void dashboardMenuStripShowsTappedValueInVisibleCoinsFragment() {
		EuroCoinsNgActivity ng = openFromAbout("en");
		// Opens Countries from the menu, then the coins of the first country.
		CoinsFragment coins = (CoinsFragment) tap(ng, (GridView) menu(ng, R.id.countriesMenuItem).getView(), 0);
		GridView strip = (GridView) ng.findViewById(R.id.dashboardMenu);
		// The strip holds nine values; tapping the third reuses the visible CoinsFragment and
		// refills it with 23 one-euro coins.
		assertEquals(9, strip.getCount());
		assertSame(coins, tap(ng, strip, 2));
		AbsListView grid = laidOut(coins.getView(), R.id.coinsGridView);
		assertEquals(23, grid.getCount());
		for (int i = 0; i < 23; i++) assertEquals("1e", ((Coin) grid.getItemAtPosition(i)).getValue());
		grid.getChildAt(1).findViewById(R.id.yearCoinIcon).performClick();
		shown(ng);
		// The gallery selects the same coin object that was tapped in the grid.
		assertSame(grid.getItemAtPosition(1), ((Gallery) ng.findViewById(R.id.gallery1)).getSelectedItem());
	}
}
