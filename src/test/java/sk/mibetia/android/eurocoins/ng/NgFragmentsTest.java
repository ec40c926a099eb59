/*
 * Exercises each screen of the fragment UI through the helpers shared from NgActivityTest: coin
 * grids and lists, the collected styling of a ticked cell, the gallery opened on the tapped coin,
 * long-press overviews, every menu target, and back navigation. The field ng holds the activity of
 * the running test; dashboardTap and recreated read it, so each test assigns it before calling
 * them. The last test rebuilds the activity and its fragments by class name and checks that taps
 * still lead onward.
 */
package sk.mibetia.android.eurocoins.ng;

import android.app.DialogFragment;
import android.app.Fragment;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sk.mibetia.android.eurocoins.AppTestCase;
import sk.mibetia.android.eurocoins.CoinsGalleryActivity;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.R;
import sk.mibetia.android.eurocoins.Statistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.mibetia.android.eurocoins.ng.NgActivityTest.*;

public class NgFragmentsTest extends AppTestCase {

	EuroCoinsNgActivity ng;

	static int bg(View v) {
		// Returns the resource id the view's background drawable was created from, so styles
		// compare as R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	Fragment dashboardTap(int pos) {
		// The dashboard fragment's root view is the grid itself.
		return tap(ng, (GridView) shown(ng).getView(), pos);
	}

	/** Shows the fragment as the framework re-creates it: from its class name, by the no-argument constructor. */
	Fragment recreated(Class<? extends Fragment> type) {
		// instantiate uses only the class name and empty arguments, so nothing a constructor or
		// caller could pass reaches the fragment.
		ng.getFragmentManager().beginTransaction().replace(R.id.viewer, Fragment.instantiate(ng, type.getName())).commit();
		return shown(ng);
	}

	@Test
	public void valueShowsThemedCoinGridAndCoinOpensGallery() {
		ng = openFromAbout("en");
		// Dashboard cell 0 opens the 2€ coins, with andorra_2e first.
		AbsListView grid = laidOut(dashboardTap(0).getView(), R.id.coinsGridView);
		Coin andorra = (Coin) grid.getItemAtPosition(0);
		assertEquals("andorra_2e", andorra.getId());
		View cell = grid.getChildAt(0), other = grid.getChildAt(1);
		// The cell icon must be the coin's preferred image, compared by resource id.
		assertEquals(andorra.getPrefferedCoinImageId(), shadowOf(((ImageView) cell.findViewById(R.id.yearCoinIcon)).getDrawable()).getCreatedFromResId());
		assertEquals("2€", ((TextView) cell.findViewById(R.id.yearTextView)).getText().toString());
		// Ticking the checkbox marks the coin collected and switches its cell and header to the
		// collected drawables, while the next cell keeps the plain ones.
		cell.findViewById(R.id.checkBox1).performClick();
		assertTrue(andorra.isCollected());
		assertEquals(R.drawable.grid_row_border_collected, bg(cell));
		assertEquals(R.drawable.grid_row_header_collected, bg(cell.findViewById(R.id.flagIconLayout)));
		assertEquals(R.drawable.grid_row_border, bg(other));
		assertEquals(R.drawable.grid_row_header, bg(other.findViewById(R.id.flagIconLayout)));
		// The second cell's icon opens the gallery at position 1, matching its grid position.
		other.findViewById(R.id.yearCoinIcon).performClick();
		assertTrue(shown(ng) instanceof CoinsGalleryFragment);
		assertEquals(1, ((Gallery) ng.findViewById(R.id.gallery1)).getSelectedItemPosition());
	}

	@Test
	public void listViewTypeShowsCoinRowsAndRowOpensGallery() {
		// With the list view type, coins appear in coinsListView; dashboard cell 2 lists 1€ coins
		// with Austria second.
		prefs("coinsViewTypePref", "list");
		ng = openFromAbout("en");
		ListView list = (ListView) laidOut(dashboardTap(2).getView(), R.id.coinsListView);
		assertEquals("Austria", ((TextView) list.getChildAt(1).findViewById(R.id.countryTextView)).getText().toString());
		assertEquals("1e", ((Coin) list.getItemAtPosition(1)).getValue());
		// In the list, a tap on the whole row opens the gallery at the same position.
		tap(ng, list, 1);
		assertEquals(1, ((Gallery) ng.findViewById(R.id.gallery1)).getSelectedItemPosition());
	}

	@Test
	public void missingModeListRowTickedEarlierLeavesTheGalleryAtTheTappedCoin() {
		prefs("coinsViewTypePref", "list");
		prefs("missingModePref", true);
		ng = openFromAbout("en");
		// The check is by identity, so after row 0 is ticked the gallery must still hold the coin
		// tapped at row 3.
		ListView list = (ListView) laidOut(dashboardTap(0).getView(), R.id.coinsListView);
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		tap(ng, list, 3);
		assertSame(list.getItemAtPosition(3), ((Gallery) ng.findViewById(R.id.gallery1)).getSelectedItem());
	}

	@Test
	public void longPressOpensOverviewWhoseCoinOpensGallery() {
		ng = openFromAbout("en");
		GridView dashboard = (GridView) shown(ng).getView();
		// The listener is called directly with cell 3's view; no long-press gesture is simulated.
		dashboard.getOnItemLongClickListener().onItemLongClick(dashboard, dashboard.getChildAt(3), 3, 0);
		Fragment overview = shown(ng);
		assertTrue(overview instanceof CommonCoinsOverviewFragment);
		// Row 1 of the overview table holds the 2€ coins, and its first child starts the separate
		// CoinsGalleryActivity instead of a fragment.
		ViewGroup twoEuro = (ViewGroup) ((ViewGroup) overview.getView().findViewById(R.id.maintable)).getChildAt(1);
		twoEuro.getChildAt(0).performClick();
		assertEquals(CoinsGalleryActivity.class.getName(), shadowOf(ng).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensCountriesStatisticsSettingsAboutAndCoins() {
		ng = openFromAbout("en");
		GridView countries = (GridView) menu(ng, R.id.countriesMenuItem).getView();
		// Opening Countries shows a hint toast.
		assertEquals("Try long click on flag to open Country / years / mints overview.", ShadowToast.getTextOfLatestToast());
		AbsListView coins = laidOut(tap(ng, countries, 0).getView(), R.id.coinsGridView);
		assertEquals("andorra", ((Coin) coins.getItemAtPosition(0)).getCountry());
		// Back returns to Countries, and a long press on the first country opens
		// CountryCoinsFragment with nine table rows.
		ng.onBackPressed();
		countries = (GridView) shown(ng).getView();
		countries.getOnItemLongClickListener().onItemLongClick(countries, countries.getChildAt(0), 0, 0);
		Fragment matrix = shown(ng);
		assertTrue(matrix instanceof CountryCoinsFragment);
		assertEquals(9, ((ViewGroup) matrix.getView().findViewById(R.id.maintable)).getChildCount());

		ListView stats = (ListView) laidOut(menu(ng, R.id.statisticsMenuItem).getView(), R.id.listView1);
		// Each statistics row carries its Statistic in the view tag, so the loop scans the tags
		// for slovakia's row.
		int row = 0;
		while (!"slovakia".equals(((Statistic) stats.getChildAt(row).getTag()).getTitle())) row++;
		AbsListView slovak = laidOut(tap(ng, stats, row).getView(), R.id.coinsGridView);
		assertEquals("slovakia", ((Coin) slovak.getItemAtPosition(0)).getCountry());

		SettingsFragment settings = (SettingsFragment) menu(ng, R.id.settings);
		// Summaries show the chosen entry names, and checking includeSeriesPref reloads the
		// catalogue with a "Reloaded!" toast.
		assertEquals("Yellow (Default)", settings.findPreference("colorThemePref").getSummary());
		assertEquals("Grid", settings.findPreference("coinsViewTypePref").getSummary());
		((CheckBoxPreference) settings.findPreference("includeSeriesPref")).setChecked(true);
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());

		Fragment about = menu(ng, R.id.about);
		assertTrue(((TextView) about.getView().findViewById(R.id.appNameTextView)).getText().toString().startsWith("EuroCoins v"));
		// The Coins item returns to the dashboard.
		assertTrue(menu(ng, R.id.coinsMenuItem) instanceof DashboardFragment);
	}

	@Test
	public void coinsGridComeBackToOpensTheGalleryOverItsOwnCoins() {
		ng = openFromAbout("en");
		// The first coins grid comes from the dashboard; the country at index 1 then shows 14
		// coins in a second grid, and two back presses return to the first.
		dashboardTap(0);
		GridView countries = (GridView) menu(ng, R.id.countriesMenuItem).getView();
		assertEquals(14, laidOut(tap(ng, countries, 1).getView(), R.id.coinsGridView).getCount());
		ng.onBackPressed();
		ng.onBackPressed();
		AbsListView grid = laidOut(shown(ng).getView(), R.id.coinsGridView);
		// Searched by id, since finland_2e's position depends on the sort order.
		int finland = 0;
		while (!"finland_2e".equals(((Coin) grid.getItemAtPosition(finland)).getId())) finland++;
		grid.getChildAt(finland).findViewById(R.id.yearCoinIcon).performClick();
		shown(ng);
		Gallery g = (Gallery) ng.findViewById(R.id.gallery1);
		// The gallery holds the 23 coins of the first grid, not the 14 of the country shown since,
		// and selects finland_2e.
		assertEquals(23, g.getCount());
		assertEquals("finland_2e", ((Coin) g.getSelectedItem()).getId());
	}

	@Test
	public void coinsMenuLeavesTheDashboardAsTheOnlyScreen() {
		ng = openFromAbout("en");
		menu(ng, R.id.statisticsMenuItem);
		menu(ng, R.id.about);
		assertTrue(menu(ng, R.id.coinsMenuItem) instanceof DashboardFragment);
		// After Coins the viewer holds a single view, and one back press finishes the activity, so
		// no earlier screen stayed on the back stack.
		assertEquals(1, ((ViewGroup) ng.findViewById(R.id.viewer)).getChildCount());
		ng.onBackPressed();
		assertTrue(ng.isFinishing());
	}

	@Test
	public void fragmentsTheFrameworkRecreatesStillReachTheirActivity() {
		prefs("coinsViewTypePref", "list");
		launch("en");
		// Built directly rather than through About, with settings shown before recreate, so the
		// rebuilt activity starts from restored fragment state.
		ActivityController<EuroCoinsNgActivity> controller = Robolectric.buildActivity(EuroCoinsNgActivity.class).setup();
		menu(controller.get(), R.id.settings);
		ng = controller.recreate().get();
		// Each grid fragment built by class name must still open a CoinsFragment from its first
		// cell.
		for (Class<? extends Fragment> type : Arrays.asList(DashboardFragment.class, CountriesFragment.class, CommemorativeYearsFragment.class))
			assertTrue(tap(ng, (GridView) recreated(type).getView(), 0) instanceof CoinsFragment);
		((ViewGroup) ((ViewGroup) recreated(CommonCoinsOverviewFragment.class).getView().findViewById(R.id.maintable)).getChildAt(0)).getChildAt(0).performClick();
		// The first child of overview row 0 also opens coins.
		assertTrue(shown(ng) instanceof CoinsFragment);
		// A CoinsFragment built with no arguments still lists coins and opens the gallery from row
		// 0.
		assertTrue(tap(ng, laidOut(recreated(CoinsFragment.class).getView(), R.id.coinsListView), 0) instanceof CoinsGalleryFragment);
		// The dialog's grid lives in the dialog's own view, and tapping its cell 0 places a
		// CoinsFragment in the viewer.
		DialogFragment dialog = (DialogFragment) Fragment.instantiate(ng, DashboardDialogFragment.class.getName());
		dialog.show(ng.getFragmentManager(), "dialog");
		shown(ng);
		assertTrue(tap(ng, laidOut(dialog.getView(), R.id.gridview), 0) instanceof CoinsFragment);
	}
}
