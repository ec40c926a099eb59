/*
 * Covers the options menu shared by the main screens, the About screen, and activities started
 * from a bare explicit intent. menu() prepares the menu the way the framework does before showing
 * it and encodes each item as its title, prefixed with a minus when disabled, so a single string
 * shows which entry a screen disables. The main test moves from the dashboard to countries,
 * statistics and About through the menu, then presses back on the dashboard and checks that the
 * process is killed only once the dashboard is destroyed.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuAndAboutTest extends AppTestCase {

	/** The menu as it opens on the screen: titles and the one disabled entry. */
	static String menu(Activity activity) {
		// A PopupMenu supplies a real Menu to fill; onMenuOpened is called after
		// onCreateOptionsMenu, as before the panel is shown, so enabled states set in either
		// method are read.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		String text = "";
		for (int i = 0; i < menu.size(); i++) {
			// For example, a disabled "Mince" followed by "Krajiny" gives "-Mince,Krajiny,", and
			// the trailing comma is kept.
			text += (menu.getItem(i).isEnabled() ? "" : "-") + menu.getItem(i).getTitle() + ",";
		}
		return text;
	}

	@Test
	public void menuOpensEachScreenTitledFromTheCatalogueAndBackEndsTheApp() {
		ActivityController<EuroCoinsActivity> controller = launch("sk");
		EuroCoinsActivity dashboard = controller.get();
		assertEquals("-Mince,Krajiny,Štatistiky,Nastavenia,O aplikácii,", menu(dashboard));
		shadowOf(dashboard).clickMenuItem(R.id.settings);
		next(dashboard, SettingsActivity.class);
		// On the dashboard its own Coins entry is disabled, and clicking it starts no activity.
		shadowOf(dashboard).clickMenuItem(R.id.coinsMenuItem);
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		shadowOf(dashboard).clickMenuItem(R.id.countriesMenuItem);
		CountriesActivity countries = next(dashboard, CountriesActivity.class);
		assertEquals("Mince,-Krajiny,Štatistiky,Nastavenia,O aplikácii,", menu(countries));
		shadowOf(countries).clickMenuItem(R.id.statisticsMenuItem);
		StatisticsActivity statistics = next(countries, StatisticsActivity.class);
		assertEquals("Mince,Krajiny,-Štatistiky,Nastavenia,O aplikácii,", menu(statistics));
		shadowOf(statistics).clickMenuItem(R.id.about);
		AboutActivity about = next(statistics, AboutActivity.class);
		assertEquals("Mince,Krajiny,Štatistiky,Nastavenia,-O aplikácii,", menu(about));
		shadowOf(about).clickMenuItem(R.id.coinsMenuItem);
		// From About, Coins must lead back to the dashboard with FLAG_ACTIVITY_CLEAR_TOP as the
		// only flag, and the home item finishes About.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextIntent(about, EuroCoinsActivity.class).getFlags());
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());

		// Back only finishes the dashboard; the process must be marked killed once the controller
		// destroys it, and not before.
		SettingsTest.back(dashboard);
		assertTrue(dashboard.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aboutShowsVersionAuthorAndCopyrightAndItsIconOpensTheFragmentUi() {
		EuroCoinsActivity dashboard = launch("en").get();
		shadowOf(dashboard).clickMenuItem(R.id.about);
		AboutActivity about = next(dashboard, AboutActivity.class);
		// The three About texts are compared as plain strings, and tapping the icon must start the
		// activity in the ng package.
		assertEquals("EuroCoins v1.1.83", ((TextView) about.findViewById(R.id.appNameTextView)).getText().toString());
		assertEquals("Author: Jan Novak", ((TextView) about.findViewById(R.id.appAuthorTextView)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.copyrightTextView)).getText().toString().startsWith("Copyright for euro coin images"));
		about.findViewById(R.id.aboutIconImageView).performClick();
		next(about, sk.mibetia.android.eurocoins.ng.EuroCoinsNgActivity.class);
	}

	@Test
	public void screensNothingStartsOpenFromAnExplicitIntent() {
		launch("en");
		// With the Slovak coin in AppCtx, CoinActivity shows the text slovakia and the coin's
		// description, and CoinDetailsActivity lists six rows whose first cells run from 2011 down
		// to 2006.
		Coin coin = Coins.get().getCoinById("slovakia_2e");
		AppCtx.get().setCoin(coin);
		Activity activity = Robolectric.buildActivity(CoinActivity.class).setup().get();
		assertEquals("slovakia", ((TextView) activity.findViewById(R.id.countryTextView)).getText().toString());
		assertEquals(coin.getDescription(), ((TextView) activity.findViewById(R.id.descriptionTextView)).getText().toString());

		TableLayout table = (TableLayout) Robolectric.buildActivity(CoinDetailsActivity.class).setup().get().findViewById(R.id.maintable);
		assertEquals(6, table.getChildCount());
		assertEquals("2011", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("2006", ((TextView) ((TableRow) table.getChildAt(5)).getChildAt(0)).getText().toString());

		// ExtraActivity stays open after setup, while FinishActivity finishes at once with
		// RESULT_CANCELED.
		assertFalse(Robolectric.buildActivity(ExtraActivity.class).setup().get().isFinishing());
		activity = Robolectric.buildActivity(FinishActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
