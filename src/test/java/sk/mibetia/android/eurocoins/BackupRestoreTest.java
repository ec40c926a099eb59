/*
 * Drives backup and restore through the settings screen and through Exporter directly, comparing
 * the database before and after with dump. Backup files live in the EuroCoins folder under the
 * external files dir and are named eurocoins_db_(n)_backup.txt. The storage permission is
 * simulated by granting it on the application shadow and calling onRequestPermissionsResult by
 * hand.
 */
package sk.mibetia.android.eurocoins;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupRestoreTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Runs the statements, then writes every row of the three tables as, per column, its Cursor
	 * type code, its string value and '|'. For example ('spain_1e', 5, 0, NULL) becomes
	 * 3spain_1e|15|10|0null|, with 3 for text, 1 for integer and 0 for null, so a type change
	 * shows as well as a value change.
	 */
	private static String dump(String... sql) {
		EuroCoinsDatabaseHelper h = new EuroCoinsDatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		for (String s : sql) {
			db.execSQL(s);
		}
		StringBuilder sb = new StringBuilder();
		for (String t : new String[] {"eurocoins", "eurocoinsdetails", "eurocoinsgradings"}) {
			Cursor c = db.rawQuery("SELECT * FROM " + t, null);
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(c.getType(i)).append(c.getString(i)).append('|');
				}
				sb.append('\n');
			}
			c.close();
		}
		h.close();
		return sb.toString();
	}

	private SettingsActivity openSettings() {
		EuroCoinsActivity main = launch("en").get();
		shadowOf(main).clickMenuItem(R.id.settings);
		return next(main, SettingsActivity.class);
	}

	/**
	 * Taps restore, picks the file in the list dialog by its position among the preference's entry
	 * values, then confirms.
	 */
	private static void restore(SettingsActivity a, String file) {
		tapPreference(a.getListView(), "restorePref");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(
				Arrays.asList(((RestorePreference) a.findPreference("restorePref")).getEntryValues()).indexOf(file));
		idle();
		pressPositiveButton();
	}

	@Test
	public void backupAfterTheGrantAndItsRestoreBringTheDataBack() throws Exception {
		SettingsActivity a = openSettings();
		// The note holds a quote, a comma, parentheses and a newline, which the text format must
		// survive.
		String saved = dump("INSERT INTO eurocoins VALUES ('slovakia_2e', 5, 0, 'it''s, (mine)\nnote')",
				"INSERT INTO eurocoinsdetails (COIN_ID, MINT, YEAR_2025) VALUES ('germany_1e', 'A', 7)",
				"INSERT INTO eurocoinsgradings (COIN_ID, MINT, FINE) VALUES ('slovakia_2e', ' ', 3)");

		// Without the grant the tap opens no dialog; it only requests the permission under code 5.
		tapPreference(a.getListView(), "backupPref");
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(5, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(W, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(a.getApplication()).grantPermissions(W);
		a.onRequestPermissionsResult(5, new String[] {W}, new int[] {PackageManager.PERMISSION_GRANTED});
		pressPositiveButton();
		File dir = new File(a.getExternalFilesDir(null), "EuroCoins");
		assertEquals("[eurocoins_db_(1)_backup.txt]", Arrays.toString(dir.list()));

		// Every table now differs from the backup, and malta_1c is extra, so equality after
		// restore shows the data were replaced rather than merged.
		dump("DELETE FROM eurocoins", "DELETE FROM eurocoinsgradings", "UPDATE eurocoinsdetails SET MINT = 'D'",
				"INSERT INTO eurocoins (COIN_ID) VALUES ('malta_1c')");
		restore(a, "eurocoins_db_(1)_backup.txt");
		assertEquals(saved, dump());
		assertTrue(Coins.get().getCoinById("slovakia_2e").isCollected());
		assertEquals("it's, (mine)\nnote", Coins.get().getCoinById("slovakia_2e").getNote());

		// a broken backup: the data stay and the user is told
		file("eurocoins_db_(2)_backup.txt", "INSERT INTO eurocoins (COIN_ID, NOTE ) VALUES (\n'austria_1e', null)\n'malta_1c')\n");
		// Emptying a table first means a partial restore would show in the comparison.
		dump("DELETE FROM eurocoinsdetails");
		String kept = dump();
		restore(a, "eurocoins_db_(2)_backup.txt");
		assertEquals(kept, dump());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restore has bean not completed."));
	}

	@Test
	public void withoutThePermissionRestoreOnlyAsksAndTheGrantOpensItsList() {
		SettingsActivity a = openSettings();
		// Restore uses code 6. A denial only shows a toast, and a later grant opens the file list
		// directly.
		tapPreference(a.getListView(), "restorePref");
		assertEquals(6, shadowOf(a).getLastRequestedPermission().requestCode);
		assertNull(ShadowDialog.getLatestDialog());
		a.onRequestPermissionsResult(6, new String[] {W}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Restore has been canceled. Permission 'WRITE_EXTERNAL_STORAGE' not granted.", ShadowToast.getTextOfLatestToast());

		shadowOf(a.getApplication()).grantPermissions(W);
		a.onRequestPermissionsResult(6, new String[] {W}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		tapPreference(a.getListView(), "backupDirectoryPref");
		assertEquals(new File(a.getExternalFilesDir(null), "EuroCoins").getAbsolutePath(),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	private File file(String name, String text) throws Exception {
		File f = new File(app.getExternalFilesDir(null), "EuroCoins/" + name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * For example, years(2001, " DATE") gives ", YEAR_1999 DATE, YEAR_2000 DATE, YEAR_2001 DATE".
	 */
	private static String years(int last, String type) {
		String s = "";
		for (int y = 1999; y <= last; y++) {
			s += ", YEAR_" + y + type;
		}
		return s;
	}

	private String columns(String table) {
		EuroCoinsDatabaseHelper h = new EuroCoinsDatabaseHelper(app);
		Cursor c = h.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
		String s = Arrays.toString(c.getColumnNames());
		c.close();
		h.close();
		return s;
	}

	@Test
	public void backupWritesAHeaderPerTableAndARowPerLineUnderTheNextNumber() throws Exception {
		// With (4) and a non-numeric (x) present, the new backup must be number 5.
		file("eurocoins_db_(4)_backup.txt", "");
		file("eurocoins_db_(x)_backup.txt", "");
		dump("INSERT INTO eurocoins VALUES ('slovakia_2e', 5, null, 'it''s\nmine')",
				"INSERT INTO eurocoinsgradings (COIN_ID, MINT, FINE) VALUES ('malta_1c', ' ', 3)");
		new Exporter(app).doExport();

		// Per table there is one header line, then one line per row. Quotes are doubled, a newline
		// becomes the two characters \n, and the empty details table leaves only its header.
		assertEquals(Arrays.asList("INSERT INTO eurocoins (COIN_ID, COLLECTED, COINS_COUNT, NOTE ) VALUES (",
				"'slovakia_2e', 5, null, 'it''s\\nmine')",
				"INSERT INTO eurocoinsdetails (COIN_ID, MINT" + years(2026, "") + " ) VALUES (",
				"INSERT INTO eurocoinsgradings (COIN_ID, MINT, NOTE, PROOF, UNCIRCULATED, EXTREMELY_FINE, VERY_FINE, FINE, VERY_GOOD, GOOD, POOR ) VALUES (",
				"'malta_1c', ' ', null, null, null, null, null, 3, null, null, null)"),
				Files.readAllLines(new File(app.getExternalFilesDir(null), "EuroCoins/eurocoins_db_(5)_backup.txt").toPath()));
	}

	@Test
	public void aMissingOrMalformedFileKeepsTheDataAndSaysSo() throws Exception {
		// Case 0 writes no file, so the file is missing. The others break the header, name an
		// unknown table or column, or cut, drop or pad values. Each must leave the data as kept
		// and show the error toast.
		String kept = dump("INSERT INTO eurocoins (COIN_ID) VALUES ('slovakia_2e')");
		String header = "INSERT INTO eurocoins (COIN_ID, NOTE ) VALUES (\n'austria_1e', null)\n";
		String[] broken = {null, "'austria_1e', null)", "INSERT INTO android_metadata (locale ) VALUES (",
				"INSERT INTO eurocoins (COIN_ID, NO-TE ) VALUES (", header + "'a', 'b", header + "'a')", header + "'a', 'b') x",
				header + "'a' 'b')", header + "'a', 'b'", "INSERT INTO eurocoins (COIN_ID, X ) VALUES (\n'a', 'b')"};
		for (int i = 0; i < broken.length; i++) {
			if (broken[i] != null) {
				file(i + "_backup.txt", broken[i]);
			}
			new Exporter(app).doImport(i + "_backup.txt");
			assertEquals(kept, dump());
			assertTrue(i + "", ShadowToast.getTextOfLatestToast().startsWith("Restore has bean not completed. Unexpected error occurred: "));
			ShadowToast.reset();
		}
	}

	@Test
	public void oldDatabasesAreUpgradedToTheTablesOfAFreshOne() {
		String fresh = columns("eurocoins") + columns("eurocoinsdetails") + columns("eurocoinsgradings");
		assertTrue(fresh, fresh.contains("[COIN_ID, MINT" + years(2026, "") + "]"));
		for (int version : new int[] {2, 7}) {
			app.deleteDatabase("eurocoinsdb");
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("eurocoinsdb"), null);
			old.execSQL("CREATE TABLE eurocoins (COIN_ID TEXT, COLLECTED DATE, COINS_COUNT INT)");
			old.execSQL("INSERT INTO eurocoins VALUES ('spain_1e', 5, 0), ('netherlands_1c', 6, 1)");
			String details = "";
			if (version > 2) {
				old.execSQL("CREATE TABLE eurocoinsdetails (COIN_ID TEXT, MINT TEXT" + years(2020, " DATE") + ")");
				old.execSQL("INSERT INTO eurocoinsdetails (COIN_ID, MINT, YEAR_2020) VALUES ('germany_1e', 'A', 7)");
				// Expected upgraded details row: 28 year columns, with 21 nulls for 1999 to 2019,
				// integer 7 for 2020 and 6 nulls up to 2026.
				details = "3germany_1e|3A|" + String.join("", Collections.nCopies(21, "0null|")) + "17|" + String.join("", Collections.nCopies(6, "0null|")) + "\n";
			}
			old.setVersion(version);
			old.close();

			assertEquals(fresh, columns("eurocoins") + columns("eurocoinsdetails") + columns("eurocoinsgradings"));
			// eurocoins gains a null NOTE. netherlands_1c becomes netherlands_1c_1 from both
			// versions, and spain_1e becomes spain_1e_1 only from version 2.
			assertEquals("3spain_1e" + (version == 2 ? "_1" : "") + "|15|10|0null|\n3netherlands_1c_1|16|11|0null|\n" + details, dump());
		}
	}
}
