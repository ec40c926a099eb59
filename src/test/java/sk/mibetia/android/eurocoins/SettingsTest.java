/*
 * Drives the settings screen opened from the dashboard menu. Each test calls open() first, which
 * fills the controller, dashboard and settings fields used by the tests and by
 * assertReturnsToDashboard. Preferences are tapped by key, and the tests check the toasts,
 * reloaded totals, dialog choices, summaries and the flags on the intent that leads back to the
 * dashboard.
 */
package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	ActivityController<EuroCoinsActivity> controller;
	EuroCoinsActivity dashboard;
	SettingsActivity settings;

	void open() {
		controller = launch("en");
		dashboard = controller.get();
		shadowOf(dashboard).clickMenuItem(R.id.settings);
		settings = next(dashboard, SettingsActivity.class);
	}

	static void back(Activity activity) {
		// Both the down and the up event are sent, so handlers on either one see a whole back
		// press; MenuAndAboutTest also calls this method.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void assertReturnsToDashboard() {
		// The intent back to the dashboard must carry FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextIntent(settings, EuroCoinsActivity.class).getFlags());
	}

	@Test
	public void includeSeriesReloadsTheTotalsAndBackOrUpReturnsToTheDashboard() {
		open();
		// After expectedCoinsPref the Coins statistic totals 209; adding includeSeriesPref raises
		// it to 353, each time after a "Reloaded!" toast.
		tapPreference(settings.getListView(), "expectedCoinsPref");
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals(209, StatisticListener.stats.get("Coins").getTotalCoins());
		tapPreference(settings.getListView(), "includeSeriesPref");
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals(353, StatisticListener.stats.get("Coins").getTotalCoins());

		back(settings);
		assertReturnsToDashboard();
		// The home item must lead back to the dashboard the same way as the back key.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertReturnsToDashboard();
	}

	@Test
	public void languageAndExcludedCountriesAreChosenInTheirDialogs() {
		open();
		assertEquals("English", tapPreference(settings.getListView(), "languagePref").getSummary());
		assertEquals("None", settings.findPreference("excludeCountriesPref").getSummary());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 10 of the language list is Slovenčina; choosing it reloads the messages, so the
		// coins title becomes "Mince".
		dialog.getListView().performItemClick(null, 10, 10);
		idle();
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals("Mince", Messages.get().getCoins());
		assertEquals("Slovenčina", settings.findPreference("languagePref").getSummary());

		tapPreference(settings.getListView(), "excludeCountriesPref");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the exclusion list is Austria; after the positive button its coins leave
		// Coins, so getCoinById returns null.
		dialog.getListView().performItemClick(null, 1, 1);
		pressPositiveButton();
		assertEquals("Rakúsko", settings.findPreference("excludeCountriesPref").getSummary());
		assertNull(Coins.get().getCoinById("austria_2e"));
	}

	@Test
	public void backupDirectoryAfterPermissionThenMissingModeAndForceStopOff() {
		open();
		tapPreference(settings.getListView(), "backupDirectoryPref");
		// Tapping the backup directory starts a request with code 4; once the permission is
		// granted and the result replayed, a dialog shows a path ending in /EuroCoins.
		assertEquals(4, shadowOf(settings).getNextStartedActivityForResult().requestCode);
		shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		settings.onRequestPermissionsResult(4, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		idle();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().endsWith("/EuroCoins"));
		ShadowDialog.getLatestDialog().dismiss();

		// With missingModePref and forceStopPref tapped, a coin list opened from the dashboard
		// carries the missing-mode title, and the process is not killed when the dashboard is
		// destroyed.
		tapPreference(settings.getListView(), "missingModePref");
		tapPreference(settings.getListView(), "forceStopPref");
		back(settings);
		assertTrue(settings.isFinishing());
		GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("EuroCoins - Missing mode", next(dashboard, CoinsActivity.class).getTitle());
		back(dashboard);
		assertTrue(dashboard.isFinishing());
		controller.destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
