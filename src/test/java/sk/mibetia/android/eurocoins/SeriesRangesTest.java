/*
 * Checks how a tick in a country's coin matrix maps to the series coin whose range covers that
 * year. Cases build one matrix per country, tick a box, check that only the expected series coin
 * is stored and marked collected, and untick it again. The box, matrix and stored helpers come
 * from CountriesTest; stored is given a query on the eurocoins table.
 */
package sk.mibetia.android.eurocoins;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static sk.mibetia.android.eurocoins.CountriesTest.box;
import static sk.mibetia.android.eurocoins.CountriesTest.matrix;
import static sk.mibetia.android.eurocoins.CountriesTest.stored;

/** A ticked box of the country matrix marks the series coin of its year, and unticking clears it. */
public class SeriesRangesTest extends AppTestCase {

	static boolean collected(String id) {
		// True when a eurocoins row has this COIN_ID.
		return stored("select 1 from eurocoins where COIN_ID=?", id);
	}

	@Test
	public void eachYearMarksTheSeriesCoinOfItsRange() {
		// Each case reads country, matrix row, year and expected series coin: "spain 1 2014
		// spain_2e_2" means row 1 in 2014 falls in Spain's second 2 euro series.
		String[] cases = {"spain 1 2009 spain_2e_1", "spain 1 2010 spain_2e_2", "spain 1 2014 spain_2e_2", "spain 1 2015 spain_2e_3",
				"spain 1 2021 spain_2e_3", "spain 2 2010 spain_1e_2", "spain 3 2009 spain_50c_1", "spain 3 2010 spain_50c_2",
				"spain 3 2021 spain_50c_2", "vatican 1 2004 vatican_2e_1", "vatican 1 2005 vatican_2e_2", "vatican 1 2006 vatican_2e_3",
				"vatican 1 2013 vatican_2e_3", "vatican 1 2014 vatican_2e_4", "vatican 1 2021 vatican_2e_4",
				"belgium 1 2007 belgium_2e_1", "belgium 1 2008 belgium_2e_2", "belgium 1 2021 belgium_2e_2",
				"monaco 1 2005 monaco_2e_1", "monaco 1 2006 monaco_2e_2", "monaco 1 2021 monaco_2e_2",
				"netherlands 1 2013 netherlands_2e_1", "netherlands 1 2014 netherlands_2e_2", "netherlands 1 2021 netherlands_2e_2",
				"sanmarino 1 2016 sanmarino_2e_1", "sanmarino 1 2017 sanmarino_2e_2", "sanmarino 1 2021 sanmarino_2e_2"};
		Map<String, CountryCoinsActivity> matrices = new HashMap<>();
		for (String c : cases) {
			String[] p = c.split(" ");
			// One matrix per country is built and then reused by all of that country's cases.
			if (!matrices.containsKey(p[0]))
				matrices.put(p[0], matrix(p[0]));
			CountryCoinsActivity m = matrices.get(p[0]);
			box(m, Integer.parseInt(p[1]), Integer.parseInt(p[2])).performClick();
			// The expected id without its last two characters is the base coin, and its last digit
			// minus one indexes getSeriesCoins(): spain_2e_2 gives spain_2e and index 1.
			assertTrue(c, collected(p[3]) && Coins.get().getCoinById(p[3].substring(0, p[3].length() - 2)).getSeriesCoins()
					.get(p[3].charAt(p[3].length() - 1) - '1').isCollected());
			// No other coin may be stored, and unticking must leave the table empty before the
			// next case runs.
			assertFalse(c, stored("select 1 from eurocoins where COIN_ID<>?", p[3]));
			box(m, Integer.parseInt(p[1]), Integer.parseInt(p[2])).performClick();
			assertFalse(c, stored("select 1 from eurocoins"));
		}
	}

	@Test
	public void seriesCoinStaysWhileAnotherYearOfItsRangeIsTicked() {
		// 2011 and 2013 both fall in the spain_2e_2 range, so that coin stays stored after 2013 is
		// unticked while 2011 is still ticked; unticking 2011 removes it, and the tick at 2009
		// keeps spain_2e_1 and the base spain_2e collected.
		CountryCoinsActivity m = matrix("spain");
		box(m, 1, 2011).performClick();
		box(m, 1, 2013).performClick();
		box(m, 1, 2013).performClick();
		assertTrue(collected("spain_2e_2"));
		box(m, 1, 2009).performClick();
		box(m, 1, 2011).performClick();
		assertFalse(collected("spain_2e_2"));
		assertTrue(collected("spain_2e_1"));
		assertTrue(Coins.get().getCoinById("spain_2e").isCollected());
	}
}
