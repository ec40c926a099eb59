/*
 * Drives the coin gallery and the tabbed coin details screen under Robolectric, from taps through
 * the dashboard grid down to saved grading, year-mint and note data. Static helpers build a
 * CoinDetailActivity for the coin held in AppCtx, start each tab's activity from the intent its
 * TabHost spec holds, and find checkboxes in the years table. Tests chain them: a value is entered
 * on one screen, the details activity is paused, and a newly built details screen must show the
 * value again. The current coin is shared through AppCtx, so details() sets it before the activity
 * is set up.
 */
package sk.mibetia.android.eurocoins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GalleryAndDetailsTest extends AppTestCase {

	/**
	 * Fetches a fresh row view from the adapter, so an item can be clicked even when the
	 * AdapterView has not laid that row out; the id passed with the click is always 0.
	 */
	static void tap(AdapterView<?> v, int pos) {
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, 0);
	}

	static String text(View v, int id) {
		// A view of another type under this id fails with ClassCastException, and an id that is
		// not found fails with NullPointerException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Runs the activity of a details tab from the tab's intent, under its CoinDetailActivity parent. */
	static View tab(Activity details, String tag, Class<? extends Activity> c) {
		// The spec is looked up by tag, so a wrong tag fails here; the assertion then checks that
		// the tab's intent names the expected activity class before that class is built.
		Intent i = shadowOf(shadowOf((TabHost) details.findViewById(R.id.tabhost)).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building from the spec's intent gives the tab activity the same intent and extras the
		// TabHost would pass it.
		ActivityController<? extends Activity> t = Robolectric.buildActivity(c, i);
		// The parent is set before setup(), which creates the tab activity, so code that calls
		// getParent() during creation already sees the details screen.
		shadowOf(t.get()).setParent(details);
		// Returning the decor view lets callers search every view the tab inflated.
		return t.setup().get().getWindow().getDecorView();
	}

	static ActivityController<CoinDetailActivity> details(String coinId) {
		// The coin is put into AppCtx before setup() runs, so the details screen is created for
		// that coin.
		AppCtx.get().setCoin(Coins.get().getCoinById(coinId));
		return Robolectric.buildActivity(CoinDetailActivity.class).setup();
	}

	/** Types a count into a grading field, leaves the details screen and opens the tab again. */
	static String grade(String coinId, int field, String count) {
		// Round trip for one grading field: the count is typed into the field, the details screen
		// is paused, and a new details screen and grading tab are built for the same coin; the
		// method returns what the new tab shows, so typing "3" into fineJ should give back "3".
		ActivityController<CoinDetailActivity> d = details(coinId);
		((TextView) tab(d.get(), "Grading", CoinDetailsCoinGradingActivity.class).findViewById(field)).setText(count);
		// Pause is the only lifecycle step run here, so the value has to be kept by then; no stop
		// or destroy follows.
		d.pause();
		return text(tab(details(coinId).get(), "Grading", CoinDetailsCoinGradingActivity.class), field);
	}

	/**
	 * Rows are matched by the text of their first cell, which holds the year, so column 1 is the
	 * first checkbox after the year label.
	 */
	static CheckBox box(View years, String year, int column) {
		TableLayout t = years.findViewById(R.id.maintable);
		for (int r = 0; r < t.getChildCount(); r++) {
			TableRow row = (TableRow) t.getChildAt(r);
			if (((TextView) row.getChildAt(0)).getText().equals(year))
				return (CheckBox) row.getChildAt(column);
		}
		// A year with no row fails the test with the year as its message instead of returning
		// null.
		throw new AssertionError(year);
	}

	@Test
	public void galleryOpensAtTappedCoinFollowsSelectionCollectsAndOpensDetails() {
		// Dashboard cell 1 opens the commemorative years, year cell 9 opens that year's coin list,
		// and list row 1 opens the gallery, which must open with that same row selected.
		EuroCoinsActivity dash = launch("en").get();
		tap((AdapterView<?>) dash.findViewById(R.id.gridview), 1);
		CommemorativeYearsActivity years = next(dash, CommemorativeYearsActivity.class);
		tap((AdapterView<?>) years.findViewById(R.id.gridview), 9);
		CoinsActivity list = next(years, CoinsActivity.class);
		tap((AdapterView<?>) list.findViewById(R.id.coinsListView), 1);
		CoinsGalleryActivity gal = next(list, CoinsGalleryActivity.class);
		Gallery g = gal.findViewById(R.id.gallery1);
		View page = g.getSelectedView();
		assertEquals(1, g.getSelectedItemPosition());
		assertEquals("2012", text(page, R.id.yearTextView));
		assertEquals("Luxembourg", text(page, R.id.countryTextView));
		assertEquals("about 500,000", text(page, R.id.issuingVolumeTextView));
		assertTrue(text(page, R.id.descriptionTextView).startsWith("The wedding"));

		// setSelection is followed by idle() before the navigation view and AppCtx's current coin
		// are checked against position 0.
		g.setSelection(0);
		idle();
		View navi = gal.findViewById(R.id.navi);
		// Reads the navigation view's field named position by reflection.
		assertEquals(0, (int) ReflectionHelpers.getField(navi, "position"));
		assertEquals("comm_2012_luxembourg", AppCtx.get().getCoin().getId());

		page = g.getSelectedView();
		View icon = page.findViewById(R.id.detailsIcon);
		// The details icon is hidden at first; ticking the checkbox must show a toast, make the
		// icon visible and mark the coin collected in Coins.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		page.findViewById(R.id.checkBox1).performClick();
		assertEquals("Coin collected.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(Coins.get().getCoinById("comm_2012_luxembourg").isCollected());

		// The icon, now visible, opens the details screen, whose Years, Grading and Note tabs must
		// each start their own activity class.
		icon.performClick();
		CoinDetailActivity details = next(gal, CoinDetailActivity.class);
		assertNotNull(tab(details, "Years", CoinDetailsYearsActivity.class).findViewById(R.id.bbb));
		assertNotNull(tab(details, "Grading", CoinDetailsCoinGradingActivity.class));
		assertNotNull(tab(details, "Note", CoinDetailsNoteActivity.class));
		details.findViewById(R.id.button_ok).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void detailsKeepYearsMintsGradingAndNoteOfAGermanCoin() throws Exception {
		EuroCoinsActivity dash = launch("en").get();
		// The German 2 euro coin is marked collected and saved before its details screen opens, so
		// it has stored data from the start.
		Coin coin = Coins.get().getCoinById("germany_2e");
		coin.setCollected(true);
		AppCtx.get().saveCollectedData(dash, coin);
		ActivityController<CoinDetailActivity> d = details("germany_2e");
		View years = tab(d.get(), "Years", CoinDetailsYearsActivity.class);
		TableRow head = (TableRow) ((TableLayout) years.findViewById(R.id.maintable)).getChildAt(0);
		// The header row has six cells, and the sixth is labelled (J).
		assertEquals(6, head.getChildCount());
		assertEquals("(J)", ((TextView) head.getChildAt(5)).getText());
		// Ticking 2010 in column 2 stores one year-mint pair through the screen, while the 2025/J
		// pair is saved straight through AppCtx; both must be read back after the reload.
		box(years, "2010", 2).performClick();
		AppCtx.get().saveYearMintData(dash, new YearMintIndex("2025", "J", coin), true);
		TextView note = tab(d.get(), "Note", CoinDetailsNoteActivity.class).findViewById(R.id.note);
		note.setText("from Berlin");
		// pause() is the last step before the reload, so the ticked box and the note typed just
		// before must be kept by then.
		d.pause();

		// After realoadCoins a new details screen must show the 2010 box in column 2 ticked and
		// the one in column 1 clear, so the tick counts for one mint column only.
		AppCtx.get().realoadCoins(dash);
		d = details("germany_2e");
		years = tab(d.get(), "Years", CoinDetailsYearsActivity.class);
		assertTrue(box(years, "2010", 2).isChecked());
		assertFalse(box(years, "2010", 1).isChecked());
		assertTrue(AppCtx.get().readYearMintData(dash, coin).isCollected("2025", "J"));
		assertEquals("from Berlin", text(tab(d.get(), "Note", CoinDetailsNoteActivity.class), R.id.note));
		assertEquals("3", grade("germany_2e", R.id.fineJ, "3"));
	}

	@Test
	public void yearsTabKeepsThisYearAndAnEarlierOne() {
		launch("en");
		// Ticks 2026 and 2010 in the first mint column; after pause and a rebuilt screen both must
		// still be ticked.
		ActivityController<CoinDetailActivity> d = details("austria_2e");
		View years = tab(d.get(), "Years", CoinDetailsYearsActivity.class);
		box(years, "2026", 1).performClick();
		box(years, "2010", 1).performClick();
		d.pause();
		years = tab(details("austria_2e").get(), "Years", CoinDetailsYearsActivity.class);
		assertTrue(box(years, "2026", 1).isChecked());
		assertTrue(box(years, "2010", 1).isChecked());
	}

	@Test
	public void germanGradingKeepsTheJColumnWithinTheWindow() {
		launch("en");
		// For each row, the right edge of the sixth cell, in window coordinates, must not pass the
		// width of the grading tab, so the J column stays visible.
		View grading = tab(details("germany_2e").get(), "Grading", CoinDetailsCoinGradingActivity.class);
		TableLayout t = grading.findViewById(R.id.tableLayout1);
		int[] at = new int[2];
		for (int r = 0; r < t.getChildCount(); r++) {
			View j = ((TableRow) t.getChildAt(r)).getChildAt(5);
			j.getLocationInWindow(at);
			assertTrue(at[0] + j.getWidth() <= grading.getWidth());
		}
	}

	@Test
	public void detailTabsFollowTheCoin() {
		launch("en");
		// Picks the German coin from the series coins of comm_2012_ie; if several have that
		// country id, the last one stays set.
		for (Coin c : Coins.get().getCoinById("comm_2012_ie").getSeriesCoins())
			if (c.getCountry().equals("germany"))
				AppCtx.get().setCoin(c);
		// Built directly rather than through details() because the coin is already set; its years
		// table must have two rows, one of them 2012 with a box in column 5.
		View years = tab(Robolectric.buildActivity(CoinDetailActivity.class).setup().get(), "Years", CoinDetailsYearsActivity.class);
		assertEquals(2, ((TableLayout) years.findViewById(R.id.maintable)).getChildCount());
		assertNotNull(box(years, "2012", 5));
		// Each grade call round-trips one field for a different coin, so the grading tab must bind
		// to whichever coin AppCtx holds; the Greek coin keeps proofM and proof apart and labels
		// its mint (S).
		assertEquals("4", grade("slovakia_2e", R.id.veryFine, "4"));
		assertEquals("5", grade("greece_2e", R.id.proofM, "5"));
		assertEquals("6", grade("greece_2e", R.id.proof, "6"));
		assertEquals("(S)", text(tab(details("greece_2e").get(), "Grading", CoinDetailsCoinGradingActivity.class), R.id.mintLabel));
	}

	@Test
	public void listComeBackToOpensTheGalleryOverItsOwnCoins() {
		EuroCoinsActivity dash = launch("en").get();
		tap((AdapterView<?>) dash.findViewById(R.id.gridview), 0);
		// The first coin list is built by hand from the started intent so that its controller can
		// be paused, stopped and restarted later.
		ActivityController<CoinsActivity> twoEuro = Robolectric.buildActivity(CoinsActivity.class, nextIntent(dash, CoinsActivity.class)).setup();
		shadowOf(twoEuro.get()).clickMenuItem(R.id.countriesMenuItem);
		CountriesActivity countries = next(twoEuro.get(), CountriesActivity.class);
		// The first list is stopped while the Austrian list of 14 coins is open; once restarted,
		// its row 5 must open a gallery over its own 23 coins with finland_2e selected.
		twoEuro.pause().stop();
		// The grid position is taken from Austria's index in the country list, so the tap follows
		// any change in that order.
		tap((AdapterView<?>) countries.findViewById(R.id.gridview), Countries.get().getCountries().indexOf(Countries.get().getCountryById("austria")));
		assertEquals(14, ((AdapterView<?>) next(countries, CoinsActivity.class).findViewById(R.id.coinsListView)).getCount());
		twoEuro.restart().start().resume();
		tap((AdapterView<?>) twoEuro.get().findViewById(R.id.coinsListView), 5);
		Gallery g = next(twoEuro.get(), CoinsGalleryActivity.class).findViewById(R.id.gallery1);
		assertEquals(23, g.getCount());
		assertEquals("finland_2e", ((Coin) g.getSelectedItem()).getId());
	}
}
