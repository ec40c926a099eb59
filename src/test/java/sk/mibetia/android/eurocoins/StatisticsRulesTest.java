/*
 * Checks how statistic rows and totals respond to collected coins, with includeSeriesPref off and
 * on, and how countries, coins and statistic rows sort. collect writes the preference, launches,
 * ticks coins, then renders each listed StatisticListener.stats row and the Statistics totals into
 * one string, so a single comparison pins every count. The commemorative test builds its own coin
 * pair and runs once per preference value. The sort test relaunches in "et" and compares orders as
 * comma-joined ids.
 */
package sk.mibetia.android.eurocoins;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StatisticsRulesTest extends AppTestCase {

	/** Collects a series coin and its parent, as the series list does, then a single coin. */
	static String collect(boolean series) {
		// The preference must be stored before launch, which loads the catalogue under it, and
		// commit writes it synchronously.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("includeSeriesPref", series).commit();
		launch("en");
		for (String id : new String[] {"vatican_2e_1", "vatican_2e_2", "comm_2009_ie_slovakia", "comm_2009_ie_belgium"}) {
			// The parent id is the series id up to its last underscore: "comm_2009_ie_slovakia"
			// gives "comm_2009_ie" and "vatican_2e_1" gives "vatican_2e".
			Coin parent = Coins.get().getCoinById(id.substring(0, id.lastIndexOf('_')));
			for (Coin coin : parent.getSeriesCoins()) {
				if (coin.getId().equals(id)) {
					coin.setCollected(true);
				}
			}
			// The parent is ticked after its child, the same order the series list uses.
			parent.setCollected(true);
		}
		// slovakia_1e has no series, so it counts the same way in both modes.
		Coins.get().getCoinById("slovakia_1e").setCollected(true);
		String counts = "";
		for (String row : new String[] {"Coins", "2e", "2eComm", "vatican", "slovakia", "ie"}) {
			Statistic statistic = StatisticListener.stats.get(row);
			// Each row renders as, for example, "vatican 1/8 2.0": collected, total, and nominal
			// value as a float.
			counts += row + " " + statistic.getCollectedCoins() + "/" + statistic.getTotalCoins() + " " + statistic.getNominalValue().floatValue() + ", ";
		}
		Statistics statistics = Statistics.get();
		return counts + statistics.getCollectedCount() + "/" + statistics.getCoinsCount() + " " + statistics.getTotalValue() + " "
				+ statistics.getCollectedCount("2e") + "/" + statistics.getCommemorativeCoinsCount();
	}

	@Test
	public void withoutSeriesAParentCountsOnceForItsCollectedCoins() {
		// Without series, the Vatican and the 2009 joint parents each count once, plus
		// slovakia_1e: 3 coins worth 2 + 2 + 1 = 5.0.
		assertEquals("Coins 3/209 5.0, 2e 1/23 2.0, 2eComm 1/25 2.0, vatican 1/8 2.0, slovakia 2/11 3.0, ie 1/4 2.0, 3/209 5.0 1/25", collect(false));
	}

	/** A commemorative with series coins of its own counts them, or itself, in the commemorative row. */
	@Test
	public void aCommemorativeSeriesCountsInTheCommemorativeRow() throws Exception {
		// Each pass sets the preference and relaunches; freshProcess ends the pass before the next
		// value is tried.
		for (boolean series : new boolean[] {true, false}) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("includeSeriesPref", series).commit();
			launch("en");
			// The Maltese pair is built by hand and added to Coins, so no catalogue entry mixes
			// into the 2e rows.
			Coin parent = new Coin("2e", 0, "malta", 0);
			Coin variant = new Coin("2e", 0, "malta", 0);
			parent.setCommemorative(true);
			variant.setCommemorative(true);
			variant.setSerie(true);
			parent.addSeriesCoin(variant);
			parent.setSeries(1);
			Coins.get().add(parent);
			variant.setCollected(true);
			parent.setCollected(true);
			// In both modes the collected count lands in 2eComm and not in 2e; the message names
			// the mode that failed.
			assertEquals(series + "", "0 1", StatisticListener.stats.get("2e").getCollectedCoins() + " " + StatisticListener.stats.get("2eComm").getCollectedCoins());
			freshProcess();
		}
	}

	@Test
	public void withSeriesEachCollectedSeriesCoinCounts() {
		// With series, the four series coins count and their parents add nothing of their own: 4 ×
		// 2 + 1 = 9.0 over 5 coins.
		assertEquals("Coins 5/353 9.0, 2e 2/34 4.0, 2eComm 2/87 4.0, vatican 2/40 4.0, slovakia 2/11 3.0, ie 2/66 4.0, 5/353 9.0 2/87", collect(true));
	}

	/**
	 * Joins a coin's country or a country's id, each followed by a comma, so an order compares as
	 * one string.
	 */
	static String ids(Iterable<?> items) {
		String ids = "";
		for (Object item : items) {
			ids += (item instanceof Coin ? ((Coin) item).getCountry() : ((Country) item).getId()) + ",";
		}
		return ids;
	}

	@Test
	public void countriesAndCoinsSortByNameWithoutDiacriticsAndTheJointIssueLast() {
		// The expected order follows the names under "et", not the ids.
		launch("et");
		String order = "andorra,austria,belgium,estonia,spain,netherlands,ireland,italy,greece,cyprus,latvia,lithuania,luxembourg,malta,monaco,"
				+ "portugal,france,germany,sanmarino,slovakia,slovenia,finland,vatican,";
		// The joint issue "ie" comes after every country.
		assertEquals(order + "ie,", ids(Countries.get().getCountries()));
		assertEquals(order, ids(Coins.get().getCoins("value", "1e")));
		// Among the 2009 commemoratives the joint issue also sorts last, after portugal.
		assertEquals("portugal,ie,", ids(Coins.get().getCoins("comm", "2009")));
		Country ie = Countries.get().getCountryById("ie");
		// Comparing ie with itself still yields 0, so the last-place rule keeps equality intact.
		assertEquals(0, new CountryComparator().compare(ie, ie));
		// Rows 10 to 33 of the stats values are reversed, so the sort cannot pass by keeping input
		// order; the joint-issue row must end at the last index, 23.
		List<Statistic> rows = new ArrayList<>(StatisticListener.stats.values()).subList(10, 34);
		Collections.reverse(rows);
		Collections.sort(rows, new CountryStatiscticComparator());
		assertEquals("ie", rows.get(23).getTitle());
	}
}
