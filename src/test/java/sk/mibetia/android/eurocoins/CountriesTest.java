/*
 * Checks the countries grid and the year/mint matrix opened from it by a long press. The static
 * helpers are shared with other tests: countries opens the grid from the menu, longPress calls the
 * long-click listener directly, box finds a year's check box and stored tells whether a query
 * finds a row. The matrix writes each tick with the chosen mint, and its mint choice outlives the
 * activity.
 */
package sk.mibetia.android.eurocoins;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.mibetia.android.eurocoins.GalleryAndDetailsTest.tap;

public class CountriesTest extends AppTestCase {

	static CountriesActivity countries(CoreActivity from) {
		shadowOf(from).clickMenuItem(R.id.countriesMenuItem);
		return next(from, CountriesActivity.class);
	}

	/**
	 * Names come from rendering each adapter view, so they are the texts shown on screen.
	 */
	static List<String> names(GridView grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			l.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.countryTextView)).getText().toString());
		return l;
	}

	@Test
	public void countriesGridListsCountryCoinsAndOpensTheMatrix() {
		// An excluded country is left out, so austria does not appear in the list below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putStringSet("excludeCountriesPref", Collections.singleton("austria")).commit();
		EuroCoinsActivity dash = launch("el").get();
		CountriesActivity c = countries(dash);
		assertEquals("Try long click on flag to open Country / years / mints overview.", ShadowToast.getTextOfLatestToast());
		GridView grid = c.findViewById(R.id.gridview);
		List<String> names = names(grid);
		// The list is sorted by Greek name, except entry 22, which stays last outside that order.
		assertEquals("[Άγιος Μαρίνος, Ανδόρα, Βατικανό, Βέλγιο, Γαλλία, Γερμανία, Ελλάδα, Εσθονία, Ιρλανδία, Ισπανία, Ιταλία, Κύπρος, "
				+ "Λετονία, Λιθουανία, Λουξεμβούργο, Μάλτα, Μονακό, Ολλανδία, Πορτογαλία, Σλοβακία, Σλοβενία, Φινλανδία, Ευρωζώνη]", names.toString());

		// A tap opens the country's list: 8 regular coins, then its joint issues.
		tap(grid, names.indexOf("Γερμανία"));
		AdapterView<?> list = next(c, CoinsActivity.class).findViewById(R.id.coinsListView);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.add(((Coin) list.getAdapter().getItem(i)).getId());
		assertEquals("[germany_2e, germany_1e, germany_50c, germany_20c, germany_10c, germany_5c, germany_2c, germany_1c, "
				+ "comm_2007_ie_germany, comm_2009_ie_germany, comm_2012_ie_germany, comm_2015_ie_germany]", ids.toString());

		// A long press on the last entry opens a coin list, while one on a country opens the
		// matrix.
		longPress(grid, 22);
		next(c, CoinsActivity.class);
		longPress(grid, names.indexOf("Γερμανία"));
		next(c, CountryCoinsActivity.class);
		// The long-click hint toast shows on the first opening only.
		ShadowToast.reset();
		countries(dash);
		assertNull(ShadowToast.getLatestToast());
	}

	static void longPress(GridView grid, int i) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(i, null, grid), i, 0);
	}

	static boolean stored(String sql, String... args) {
		Cursor c = new EuroCoinsDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	/** Opens the year/mint matrix of a country by a long press on its flag. */
	static CountryCoinsActivity matrix(String countryId) {
		CountriesActivity c = countries(launch("en").get());
		GridView grid = c.findViewById(R.id.gridview);
		// The grid position is taken as the country's index in Countries.getCountries.
		longPress(grid, Countries.get().getCountries().indexOf(Countries.get().getCountryById(countryId)));
		return next(c, CountryCoinsActivity.class);
	}

	static CheckBox box(CountryCoinsActivity m, int coinRow, int year) {
		// Columns run from 2021 backwards, so year 2012 is child 9; row 1 is germany_2e in the
		// test below.
		return (CheckBox) ((TableRow) m.mainTable.getChildAt(coinRow)).getChildAt(2021 - year);
	}

	static void chooseMint(CountryCoinsActivity m, int item) {
		// Tapping the flag opens the mint list; item is a position in that dialog.
		m.flagImageView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void matrixStoresYearAndMintMarksTheCoinAndKeepsTheGermanMint() {
		CountryCoinsActivity m = matrix("germany");
		// Germany starts on mint (A), item 2 is (F), and the title shows the current mint.
		assertEquals("EuroCoins - (A)", m.getTitle());
		chooseMint(m, 2);
		assertEquals("EuroCoins - (F)", m.getTitle());
		assertEquals(9, m.mainTable.getChildCount());
		// A tick writes the year under mint (F) in eurocoinsdetails and adds the eurocoins row; a
		// second tap removes both and uncollects the coin.
		box(m, 1, 2012).performClick();
		assertTrue(stored("select 1 from eurocoinsdetails where COIN_ID='germany_2e' and MINT='(F)' and YEAR_2012 is not null"));
		assertTrue(stored("select 1 from eurocoins where COIN_ID='germany_2e'"));
		assertTrue(Coins.get().getCoinById("germany_2e").isCollected());
		box(m, 1, 2012).performClick();
		assertFalse(stored("select 1 from eurocoinsdetails where YEAR_2012 is not null"));
		assertFalse(stored("select 1 from eurocoins"));
		assertFalse(Coins.get().getCoinById("germany_2e").isCollected());

		// A freshly built activity still shows mint (F), with the untick kept.
		m = Robolectric.buildActivity(CountryCoinsActivity.class).setup().get();
		assertEquals("EuroCoins - (F)", m.getTitle());
		assertFalse(box(m, 1, 2012).isChecked());
	}

	@Test
	public void greekMintChoiceNarrowsCoinsAndYears() {
		CountryCoinsActivity m = matrix("greece");
		// With all mints there are 9 coin rows of 20 cells. Mint (S), item 1, leaves 3 rows of 1
		// cell and is saved in Settings.
		assertEquals(9, m.mainTable.getChildCount());
		assertEquals(20, ((TableRow) m.mainTable.getChildAt(0)).getChildCount());
		chooseMint(m, 1);
		assertEquals("EuroCoins - (S)", m.getTitle());
		assertEquals(3, m.mainTable.getChildCount());
		assertEquals(1, ((TableRow) m.mainTable.getChildAt(0)).getChildCount());
		assertEquals("(S)", Settings.get().getGreeceMintCountryCoinsScreen());
	}
}
