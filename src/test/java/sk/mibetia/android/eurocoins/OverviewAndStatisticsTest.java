/*
 * Exercises the common coins overview table and the statistics list. The overview test opens the
 * table with a long press on dashboard cell 4, reads its flag row and its 50 cent row, and follows
 * a flag to that country's coin list and a coin cell to the gallery. The statistics test collects
 * one coin from a list opened by a statistics row, restarts the statistics screen and reads the
 * recounted rows through row().
 */
package sk.mibetia.android.eurocoins;

import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OverviewAndStatisticsTest extends AppTestCase {

	@Test
	public void overviewFlagOpensTheCountryAndACoinTheGalleryAtThatCoin() {
		EuroCoinsActivity dashboard = launch("en").get();
		((GridView) dashboard.findViewById(R.id.gridview)).getChildAt(4).performLongClick();
		CommonCoinsOverviewActivity overview = next(dashboard, CommonCoinsOverviewActivity.class);

		TableLayout table = (TableLayout) overview.findViewById(R.id.maintable);
		// Nine rows of 23 cells each; cell 1 of the flag row carries Austria as its tag.
		assertEquals(9, table.getChildCount());
		TableRow flags = (TableRow) table.getChildAt(0);
		TableRow fiftyCents = (TableRow) table.getChildAt(3);
		assertEquals(23, flags.getChildCount());
		assertEquals(23, fiftyCents.getChildCount());
		assertEquals("austria", ((Country) flags.getChildAt(1).getTag()).getId());
		// The Austrian 50 cent image is drawn at alpha 100, below the full 255.
		assertEquals(100, ((ImageView) fiftyCents.getChildAt(1)).getDrawable().getAlpha());

		flags.getChildAt(1).performClick();
		ListView list = (ListView) next(overview, CoinsActivity.class).findViewById(R.id.coinsListView);
		assertEquals("austria_2e", ((Coin) list.getAdapter().getItem(0)).getId());

		fiftyCents.getChildAt(1).performClick();
		Gallery gallery = (Gallery) next(overview, CoinsGalleryActivity.class).findViewById(R.id.gallery1);
		assertEquals("austria_50c", ((Coin) gallery.getSelectedItem()).getId());
	}

	static String row(ListView list, int position) {
		// idle() runs first so the rows have been built; getChildAt counts only child views on
		// screen, so the position must be visible.
		idle();
		View row = list.getChildAt(position);
		// Joins title, percentage and nominal with single spaces, giving strings such as "1 / 23
		// 4.347 % 2.0 €".
		return ((TextView) row.findViewById(R.id.titleTextView)).getText() + " " + ((TextView) row.findViewById(R.id.percentageTextView)).getText()
				+ " " + ((TextView) row.findViewById(R.id.nominalTextView)).getText();
	}

	@Test
	public void statisticsCountACollectedCoinAndRowsOpenTheirLists() {
		EuroCoinsActivity dashboard = launch("en").get();
		shadowOf(dashboard).clickMenuItem(R.id.statisticsMenuItem);
		ActivityController<StatisticsActivity> controller = Robolectric.buildActivity(StatisticsActivity.class, nextIntent(dashboard, StatisticsActivity.class)).setup();
		StatisticsActivity statistics = controller.get();
		ListView list = (ListView) statistics.findViewById(R.id.listView1);
		// Row 1 starts at 0 of 23. After one coin it must read 4.347 %, which is 1/23 = 0.043478
		// cut to three decimals, and row 0 counts the same coin among 209 as 0.478 %.
		assertEquals("0 / 23 0.0 % 0.0 \u20ac", row(list, 1));

		list.performItemClick(list.getChildAt(1), 1, 1);
		CoinsActivity coins = next(statistics, CoinsActivity.class);
		ListView coinList = (ListView) coins.findViewById(R.id.coinsListView);
		assertEquals("andorra_2e", ((Coin) coinList.getAdapter().getItem(0)).getId());
		coinList.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		// The screen goes through a full stop and restart before its rows are read again, and they
		// must show the new counts.
		controller.pause().stop().restart().start().resume();
		assertEquals("1 / 23 4.347 % 2.0 \u20ac", row(list, 1));
		assertEquals("1 / 209 0.478 % 2.0 \u20ac", row(list, 0));

		list.performItemClick(list.getChildAt(2), 2, 2);
		next(statistics, CommemorativeYearsActivity.class);
		// Row 10 may be off screen, so its view is built from the adapter instead of taken with
		// getChildAt.
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
		coinList = (ListView) next(statistics, CoinsActivity.class).findViewById(R.id.coinsListView);
		assertEquals("andorra_1e", ((Coin) coinList.getAdapter().getItem(1)).getId());
	}
}
