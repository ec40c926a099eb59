/*
 * Launches the main activity with no language chosen and checks that the dashboard grid and the
 * country and coin catalogues loaded at start hold the expected entries.
 */
package sk.mibetia.android.eurocoins;

import android.widget.GridView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsTheDashboardAndLoadsTheCatalogue() {
		EuroCoinsActivity activity = launch(null).get();

		assertEquals(9, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("Slovakia", Countries.get().getCountryById("slovakia").getName());
		// The joint-issue id "ie" resolves to a country of its own, named "Euro area".
		assertEquals("Euro area", Countries.get().getCountryById("ie").getName());
		assertEquals(5, Coins.get().getCoinById("vatican_2e").getSeriesCoins().size());
		assertEquals("2012", Coins.get().getCoinById("comm_2012_luxembourg_1").getYear());
		assertEquals("2009", Coins.get().getCoinById("comm_2009_ie").getSeriesCoins().get(0).getYear());
	}
}
