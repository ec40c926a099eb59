/*
 * Checks rules of the fragment UI that span screens. On a series coin, the checkbox opens a dialog
 * of its series coins instead of ticking, and ticking a child marks the parent in the chosen
 * colour theme. The theme list must pair each key with its name. A backup started from settings
 * waits for the storage permission before it writes its file.
 */
package sk.mibetia.android.eurocoins.ng;

import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import sk.mibetia.android.eurocoins.AppCtx;
import sk.mibetia.android.eurocoins.AppTestCase;
import sk.mibetia.android.eurocoins.Coin;
import sk.mibetia.android.eurocoins.Coins;
import sk.mibetia.android.eurocoins.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.mibetia.android.eurocoins.ng.NgActivityTest.*;
import static sk.mibetia.android.eurocoins.ng.NgFragmentsTest.bg;

public class NgRulesTest extends AppTestCase {

	@Test
	public void seriesCellOpensDialogAndTickedChildColoursParentInChosenTheme() {
		// The tyrkys theme is set before launch, so collected cells use the light-blue drawables.
		prefs("colorThemePref", "tyrkys");
		EuroCoinsNgActivity ng = openFromAbout("en");
		// The grid behind the first dashboard cell is searched for vatican_2e, since its position
		// depends on the sort.
		AbsListView grid = laidOut(tap(ng, (AbsListView) shown(ng).getView(), 0).getView(), R.id.coinsGridView);
		int pos = 0;
		while (!"vatican_2e".equals(((Coin) grid.getItemAtPosition(pos)).getId())) pos++;
		CheckBox parent = (CheckBox) grid.getChildAt(pos).findViewById(R.id.checkBox1);
		// Clicking the parent's checkbox leaves it unchecked and opens a dialog listing its five
		// series coins.
		parent.performClick();
		assertFalse(parent.isChecked());
		// The dialog's list is laid out from its root view so that its rows exist.
		ListView series = (ListView) laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.coinsListView).getRootView(), R.id.coinsListView);
		assertEquals(5, series.getCount());
		// Ticking the first series coin shows a toast and checks the parent's box.
		series.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		assertEquals("Coin collected.", ShadowToast.getTextOfLatestToast());
		assertTrue(parent.isChecked());
		// The grid is laid out again to rebuild its cells; the parent cell shows 1 of its 5 series
		// coins collected.
		grid = laidOut(grid.getRootView(), R.id.coinsGridView);
		View cell = grid.getChildAt(pos);
		assertEquals(R.drawable.grid_row_border_collected_light_blue, bg(cell));
		assertEquals(R.drawable.grid_row_header_collected_light_blue, bg(cell.findViewById(R.id.flagIconLayout)));
		assertEquals("1/5", ((TextView) cell.findViewById(R.id.infoTextView)).getText().toString());
		// After a reload the first series coin is still collected, so the tick survives reloading.
		AppCtx.get().realoadCoins(ng);
		assertTrue(((Coin) Coins.get().getCoinById("vatican_2e").getSeriesCoins().get(0)).isCollected());
	}

	@Test
	public void settingsListPairsEachThemeKeyWithItsName() {
		EuroCoinsNgActivity ng = openFromAbout("en");
		SettingsFragment settings = (SettingsFragment) menu(ng, R.id.settings);
		ListPreference themes = (ListPreference) settings.findPreference("colorThemePref");
		// Entries and values pair by index; sorted puts each name under its key, so any order that
		// keeps the pairs passes.
		assertEquals(Arrays.asList("Yellow (Default)", "Light Blue (Tyrkys)", "None", "Dark Gray"), Arrays.asList(sorted(themes.getEntries(), themes.getEntryValues())));
		themes.setValue("dark_gray");
		assertEquals("Dark Gray", themes.getSummary());
		// The chosen key maps to a theme whose row border is the dark-grey collected drawable.
		assertEquals(R.drawable.grid_row_border_collected_dark_grey, ColorThemes.get().getAllColorThemes().get(themes.getValue()).getRowBorder());
	}

	@Test
	public void settingsBackupGoesOnOnceThePermissionIsGranted() {
		EuroCoinsNgActivity ng = openFromAbout("en");
		SettingsFragment settings = (SettingsFragment) menu(ng, R.id.settings);
		// Tapping backup only requests the permission, with code 5; no dialog appears until the
		// result arrives.
		tapPreference((ListView) settings.getView().findViewById(android.R.id.list), "backupPref");
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(5, shadowOf(ng).getLastRequestedPermission().requestCode);
		shadowOf(ng.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// Grants the permission and delivers the result with the same code 5; pressing the
		// dialog's positive button then writes one file into the EuroCoins folder.
		ng.onRequestPermissionsResult(5, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		pressPositiveButton();
		assertEquals("[eurocoins_db_(1)_backup.txt]", Arrays.toString(new File(ng.getExternalFilesDir(null), "EuroCoins").list()));
	}

	/** The names in the order of their keys yellow, tyrkys, gray, dark_gray. */
	static CharSequence[] sorted(CharSequence[] names, CharSequence[] keys) {
		CharSequence[] out = new CharSequence[4];
		// The key list gives each name's slot: yellow 0, tyrkys 1, gray 2, dark_gray 3; an unknown
		// key yields -1 and fails the store.
		for (int i = 0; i < keys.length; i++) out[Arrays.asList("yellow", "tyrkys", "gray", "dark_gray").indexOf(keys[i].toString())] = names[i].toString();
		return out;
	}
}
