package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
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
import static sk.mibetia.android.eurocoins.OverviewAndStatisticsTest.next;
import static sk.mibetia.android.eurocoins.OverviewAndStatisticsTest.start;

public class SettingsTest extends AppTestCase {

	ActivityController<EuroCoinsActivity> controller;
	EuroCoinsActivity dashboard;
	SettingsActivity settings;

	void open() {
		controller = start("en");
		dashboard = controller.get();
		shadowOf(dashboard).clickMenuItem(R.id.settings);
		settings = next(dashboard, SettingsActivity.class).get();
	}

	Preference click(String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void assertReturnsToDashboard() {
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(EuroCoinsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	@Test
	public void includeSeriesReloadsTheTotalsAndBackOrUpReturnsToTheDashboard() {
		open();
		click("expectedCoinsPref");
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals(209, StatisticListener.stats.get("Coins").getTotalCoins());
		click("includeSeriesPref");
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals(353, StatisticListener.stats.get("Coins").getTotalCoins());

		back(settings);
		assertReturnsToDashboard();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertReturnsToDashboard();
	}

	@Test
	public void languageAndExcludedCountriesAreChosenInTheirDialogs() {
		open();
		assertEquals("English", click("languagePref").getSummary());
		assertEquals("None", settings.findPreference("excludeCountriesPref").getSummary());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reloaded!", ShadowToast.getTextOfLatestToast());
		assertEquals("Mince", Messages.get().getCoins());
		assertEquals("Slovenčina", settings.findPreference("languagePref").getSummary());

		click("excludeCountriesPref");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Rakúsko", settings.findPreference("excludeCountriesPref").getSummary());
		assertNull(Coins.get().getCoinById("austria_2e"));
	}

	@Test
	public void backupDirectoryAfterPermissionThenMissingModeAndForceStopOff() {
		open();
		click("backupDirectoryPref");
		assertEquals(4, shadowOf(settings).getNextStartedActivityForResult().requestCode);
		shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		settings.onRequestPermissionsResult(4, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().endsWith("/EuroCoins"));
		ShadowDialog.getLatestDialog().dismiss();

		click("missingModePref");
		click("forceStopPref");
		back(settings);
		assertTrue(settings.isFinishing());
		GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("EuroCoins - Missing mode", next(dashboard, CoinsActivity.class).get().getTitle());
		back(dashboard);
		assertTrue(dashboard.isFinishing());
		controller.destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
