/*
 * Holds the app's shared coin state in a single lazily created instance and links it to the local
 * SQLite store and the app's resources. loadCoins builds the coin list from drawable names, adding
 * series variants and commemorative issues. It then fills in text from an XML resource chosen by
 * language and marks coins as collected from the eurocoins table. Every method that uses the
 * database opens a new helper, does its work and closes the helper in a finally block; errors are
 * printed, not thrown. saveYearMintDataWithCoinUpdate keeps a coin's collected flag, its variant
 * rows and the in-memory year and mint matrix in step when a cell is ticked or unticked. A second
 * pair of methods writes collected ids to a private file and reads them back.
 */
package sk.mibetia.android.eurocoins;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppCtx {
	/**
	 * Tag passed to every Log.d call in this class.
	 */
	public static final String TAG = "EuroCoins";
	
	/**
	 * The single shared instance, created on the first call to get() and reused afterwards.
	 */
	private static AppCtx me;
	/**
	 * Set at the start of loadCoins so that later calls return at once; only realoadCoins clears
	 * it.
	 */
	private boolean coinsLoaded;
	/**
	 * The filter pair is only stored and returned here; nothing in this class reads it.
	 */
	private String filter;
	private String filterValue;
	
	/**
	 * The selected coin and its position are only stored and returned here.
	 */
	private int coinPosition;
	private Coin coin;
	
	private EuroCoinsDatabaseHelper dbHelper;
	
	/**
	 * This is the last catalogue year. The years array in loadCoins ends at the same year but
	 * does not read this field.
	 */
	public final int YEAR = 2021;
	
	/**
	 * Private so that instances come only from get().
	 */
	private AppCtx() {
	}
	
	/**
	 * Creates the instance lazily with no locking; whichever call first finds it null creates it.
	 */
	public static AppCtx get() { 
		if (me == null) {
			me = new AppCtx();
		} 
		return me;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public Coin getCoin() {
		return coin;
	}

	public void setCoin(Coin coin) {
		this.coin = coin;
	}

	public int getCoinPosition() {
		return coinPosition;
	}

	public void setCoinPosition(int coinPosition) {
		this.coinPosition = coinPosition;
	}
	
	/**
	 * Writes the coin's collected state through insertOrDelete, using a helper opened and closed
	 * in this call. Any exception is printed and swallowed, so callers see no exception when the
	 * write fails.
	 */
	public void saveCollectedData(Context context, Coin coin) throws Exception {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			dbHelper.insertOrDelete(coin);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * Ticks or unticks one year and mint cell and keeps the owning coin's collected flag in line
	 * with the matrix. Coins with series variants go to handleInSeries, and the early return still
	 * runs the finally block that closes the helper. For other coins the order is: mark the coin
	 * first if needed, then write the cell row and the matrix, then unmark the coin if the matrix
	 * is now empty.
	 */
	public void saveYearMintDataWithCoinUpdate(Context context, YearMintIndex yearMintIndex, boolean collected) throws Exception {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			YearMintMatrix yearMintMatrix = yearMintIndex.getCoin().getYearMintMatrix();
			if (yearMintIndex.getCoin().getSeries() > 0) {
				handleInSeries(dbHelper, yearMintIndex, yearMintMatrix, collected);
				return;
			}  else {
				// Because && binds tighter than ||, the coin is marked when the first cell is
				// ticked on an empty matrix, or when the matrix already has cells but the coin's
				// flag is off. Example: empty matrix with collected true, so the coin becomes
				// collected and its row is written before the cell row.
				if ((yearMintMatrix.getCollectedCount() == 0 && collected) || 
						yearMintMatrix.getCollectedCount() > 0 && !yearMintIndex.getCoin().isCollected()) {
					yearMintIndex.getCoin().setCollected(true);
					dbHelper.insertOrDelete(yearMintIndex.getCoin());
				}
			}
			// Database row first, then matrix, both with the same flag, so the two stay in step.
			dbHelper.insertOrUpdateOrDelete(yearMintIndex, collected);
			yearMintMatrix.insertOrDelete(yearMintIndex, collected);
			
			// The count is read after the matrix change. Example: one cell collected and then
			// unticked gives a count of 0, so the coin is marked uncollected and written through
			// insertOrDelete.
			if (yearMintMatrix.getCollectedCount() == 0 && !collected) {
				if (yearMintIndex.getCoin().getSeries() > 0) {
					handleInSeries(dbHelper, yearMintIndex, yearMintMatrix, collected);
				} else {
					yearMintIndex.getCoin().setCollected(false);
					dbHelper.insertOrDelete(yearMintIndex.getCoin());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * Handles a tick or untick for a coin whose series value is above zero. It picks the variant
	 * that covers the cell's year and counts that variant's collected years before the change.
	 * That count decides whether the variant's own row must be written. The year text must parse
	 * as an integer, otherwise parseInt throws and the caller's catch handles it.
	 */
	private void handleInSeries(EuroCoinsDatabaseHelper dbHelper, YearMintIndex yearMintIndex, YearMintMatrix yearMintMatrix, boolean collected) {
		int year = Integer.parseInt(yearMintIndex.getYear());
		int collectedInRange = 0;
		// Picks the variant by country, value and year; for a country with no branch in
		// getSeriesCoint this is null.
		Coin seriesCoin =  getSeriesCoint(yearMintIndex.getCoin(), year);
		// With no collected cells, collectedInRange stays 0, so a first tick always marks the series coin.
		if (yearMintMatrix.getCollectedCount() > 0 ) {
			// Each country block maps the year to the same boundaries that getSeriesCoint uses to
			// pick the variant, so the count covers that variant's years. Example: spain 1e with
			// year 2012 counts 2010 to 2014 and uses variant index 1.
			if ("spain".equals(yearMintIndex.getCoin().getCountry())) {
				if (yearMintIndex.getCoin().getValue().equals("1e") || yearMintIndex.getCoin().getValue().equals("2e")) {
					if (year >= 2015) {
						collectedInRange = getCollectedCount(2015, YEAR, yearMintMatrix);
					} else if (year >= 2010) {
						collectedInRange = getCollectedCount(2010, 2014, yearMintMatrix);
					} else {
						collectedInRange = getCollectedCount(1999, 2009, yearMintMatrix);
					}
				} else {
					if (year >= 2010) {
						collectedInRange = getCollectedCount(2010, YEAR, yearMintMatrix);
					} else {
						collectedInRange = getCollectedCount(1999, 2009, yearMintMatrix);
					}
				}
			}	 
			// Example: monaco with year 2004 counts 1999 to 2005, which matches variant index 0.
			if ("monaco".equals(yearMintIndex.getCoin().getCountry())) {
				if (year >= 2006) {
					collectedInRange = getCollectedCount(2006, YEAR, yearMintMatrix);
				} else {
					collectedInRange = getCollectedCount(1999, 2005, yearMintMatrix);
				}
			}
			if ("netherlands".equals(yearMintIndex.getCoin().getCountry())) {
				if (year >= 2014) {
					collectedInRange = getCollectedCount(2014, YEAR, yearMintMatrix);
				} else {
					collectedInRange = getCollectedCount(1999, 2013, yearMintMatrix);
				}
			}
			if ("belgium".equals(yearMintIndex.getCoin().getCountry())) {
				if (year >= 2008) {
					collectedInRange = getCollectedCount(2008, YEAR, yearMintMatrix);
				} else {
					collectedInRange = getCollectedCount(1999, 2007, yearMintMatrix);
				}
			}
			// Vatican has four ranges, including 2005 on its own, which match variant indexes 3,
			// 2, 1 and 0.
			if ("vatican".equals(yearMintIndex.getCoin().getCountry())) {
				if (year >= 2014) {
					collectedInRange = getCollectedCount(2014, YEAR, yearMintMatrix);
				} else if (year >= 2006) {
					collectedInRange = getCollectedCount(2006, 2013, yearMintMatrix);
				} else if (year == 2005) {
					collectedInRange = getCollectedCount(2005, 2005, yearMintMatrix);
				} else  {
					collectedInRange = getCollectedCount(1999, 2004, yearMintMatrix);
				}
			}
			// For sanmarino the earlier range starts at 2002, not 1999.
			if ("sanmarino".equals(yearMintIndex.getCoin().getCountry())) {
				if (year >= 2017) {
					collectedInRange = getCollectedCount(2017, YEAR, yearMintMatrix);
				} else   {
					collectedInRange = getCollectedCount(2002, 2016, yearMintMatrix);
				}
			}
		}
		
		// collectedInRange was counted before the matrix update below. On a tick, 0 means this is the
		// first collected cell in the series coin's year range. On an untick, 1 means the last
		// such cell is going. Only in those two cases does the series coin's own row change.
		if (collectedInRange == 0 && collected) {
			yearMintIndex.getCoin().setCollected(true);
			seriesCoin.setCollected(true);
			dbHelper.insertOrDelete(seriesCoin);
		}
		// Database first, then matrix, as in saveYearMintDataWithCoinUpdate.
		dbHelper.insertOrUpdateOrDelete(yearMintIndex, collected);
		yearMintMatrix.insertOrDelete(yearMintIndex, collected);
		
		// Example: belgium with 2007 and 2010 collected, then 2010 unticked. The range 2008 to
		// YEAR counts 1, so the variant for 2008 onward is marked uncollected and written.
		if (collectedInRange == 1 && !collected) {
			seriesCoin.setCollected(false);
			dbHelper.insertOrDelete(seriesCoin);
		}	
		
		
		// Only the main coin's in-memory flag is cleared here; this method writes no row for the
		// main coin.
		if (yearMintMatrix.getCollectedCount() == 0) {
			yearMintIndex.getCoin().setCollected(false);
		}
	}
	
	/**
	 * Counts the years from start to stop, inclusive, that the matrix reports as collected,
	 * passing each year as text. A start above stop gives 0. Example: start 2005 and stop 2005
	 * checks only "2005".
	 */
	private int getCollectedCount(int start, int stop, YearMintMatrix yearMintMatrix) {
		int collectedCount = 0;
		int year = start;
		while (year <= stop) {
			if (yearMintMatrix.isCollected(""+year))
				collectedCount++;
			year++;
		}
		return collectedCount;
	}
	
	/**
	 * Returns a variant from the coin's series list by position, using fixed year boundaries for
	 * each country. The positions follow the order in which loadCoins added the variants. A
	 * country with no branch here gets null. Example: netherlands with year 2014 gives index 1;
	 * spain gives index 2 only for 1e and 2e.
	 */
	private Coin getSeriesCoint(Coin coin, int year) {
		if ("spain".equals(coin.getCountry())){
			if (coin.getValue().equals("1e") || coin.getValue().equals("2e")) {
				if (year >= 2015) {
					return coin.getSeriesCoins().get(2);
				} else if (year >= 2010) {
					return coin.getSeriesCoins().get(1);
				} else {
					return coin.getSeriesCoins().get(0);
				}
			} else {
				if (year >= 2010) {
					return coin.getSeriesCoins().get(1);
				} else {
					return coin.getSeriesCoins().get(0);
				}
			}
		} 
		if ("netherlands".equals(coin.getCountry())){
			if (year >= 2014) {
				return coin.getSeriesCoins().get(1);
			} else {
				return coin.getSeriesCoins().get(0);
			}
		}
		if ("belgium".equals(coin.getCountry())){
			if (year >= 2008) {
				return coin.getSeriesCoins().get(1);
			} else {
				return coin.getSeriesCoins().get(0);
			}
		}
		if ("monaco".equals(coin.getCountry())){
			if (year >= 2006) {
				return coin.getSeriesCoins().get(1);
			} else {
				return coin.getSeriesCoins().get(0);
			}
		}
		if ("vatican".equals(coin.getCountry())){
			if (year >= 2014) {
				return coin.getSeriesCoins().get(3);
			} else if (year >= 2006) {
				return coin.getSeriesCoins().get(2);
			} else if (year == 2005){
				return coin.getSeriesCoins().get(1);
			} else {
				return coin.getSeriesCoins().get(0);
			}
		}
		if ("sanmarino".equals(coin.getCountry())){
			if (year >= 2017) {
				return coin.getSeriesCoins().get(1);
			} else {
				return coin.getSeriesCoins().get(0);
			}
		}
		return null;
	}
	
	
	/**
	 * Stores one grading record through the helper's inserOrUpdate; errors are printed and the
	 * method returns normally.
	 */
	public void saveGrading(CoinGrading coinGrading, Context context) {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			dbHelper.inserOrUpdate(coinGrading);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * Writes only the database row for one cell; unlike saveYearMintDataWithCoinUpdate, it changes
	 * neither the matrix nor any coin flag.
	 */
	public void saveYearMintData(Context context, YearMintIndex yearMintIndex, boolean collected) throws Exception {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			dbHelper.insertOrUpdateOrDelete(yearMintIndex, collected);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * Stores the coin's note through updateCoinNote; errors are printed and swallowed.
	 */
	public void saveCoinNote(Context context, Coin coin) {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			dbHelper.updateCoinNote(coin);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	
	/**
	 * Writes the ids of collected coins and collected series variants to a private app file as id
	 * and semicolon pairs, for example belgium_2e_1;spain_1e_2; with a trailing semicolon.
	 * MODE_PRIVATE replaces any earlier content. Bytes use the platform default charset, as
	 * readCollectedData2 does when decoding.
	 */
	public void saveCollectedData2(Context context) throws Exception {
		FileOutputStream fos = context.openFileOutput("eurocoins_app.data", Context.MODE_PRIVATE);
		List<Coin> coins = Coins.get().getCoins();
		for (Coin coin: coins) {
			if (coin.isCollected()) {
				fos.write((coin.getId()+";").getBytes());
			}
			// Variants are checked even when the main coin is not collected, because each variant
			// has its own flag.
			if (coin.getSeries() > 0) {
				for (Coin seriesCoin : coin.getSeriesCoins()) {
					if (seriesCoin.isCollected()) {
						fos.write((seriesCoin.getId()+";").getBytes());
					}
				}
			} 
		}
		fos.close();
	}
	
	/**
	 * Builds a matrix of collected year and mint cells for one coin from the eurocoinsdetails rows
	 * that match its id. If reading fails, the matrix keeps the rows read before the failure, and
	 * the caller still gets a non-null result.
	 */
	public YearMintMatrix readYearMintData(Context context, Coin coin) {
		YearMintMatrix collectMatrix = new YearMintMatrix();
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			String whereText = "COIN_ID=?";
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("eurocoinsdetails", null, 
					whereText, new String[] {coin.getId()}, null, null, null);
			while (cursor.moveToNext()) {
				// Column 0 is read as the coin id and column 1 as the mint; the id is only logged.
				String coinId = cursor.getString(0);
				String mint = cursor.getString(1);
				Log.d(TAG,"readYearMintData -> "+coinId+" --- "+mint);
				// This reads columns YEAR_1999 to YEAR_2026 (1999 + 0..27), and a non-null value
				// marks that year and mint as collected. A missing column gives index -1, so
				// getString throws into the catch below.
				for (int i = 0; i < 28; i++) {
					int year = 1999 + i; 
					String yearText = cursor.getString(cursor.getColumnIndex("YEAR_"+year));
					Log.d(TAG,"readYearMintData -> YEAR_"+year+" "+yearText);
					if (yearText != null) {
						collectMatrix.setCollected(""+year, mint);
					}
				}
			}
			cursor.close(); 
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return collectMatrix;
	}
	
	/**
	 * Returns one CoinGrading per eurocoinsgradings row, with rows selected by coin id alone.
	 * Columns 0 and 1 give the id and mint, and the grade counts are read by column name. The list
	 * is empty when nothing matches, and partial if reading fails midway.
	 */
	public List<CoinGrading> readCoinGradings(Coin coin, String year, Context context) {
		List<CoinGrading> gradings = new ArrayList<>();
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			String whereText = "COIN_ID=?";
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("eurocoinsgradings", null, 
					whereText, new String[] {coin.getId()}, null, null, null);
			while (cursor.moveToNext()) {
				CoinGrading coinGrading = new CoinGrading();
				String coinId = cursor.getString(0);
				String mint = cursor.getString(1);
				coinGrading.setId(coinId);
				coinGrading.setMint(mint);
				// getColumnIndex gives -1 for a missing column, and getInt then throws into the
				// catch, which ends the read.
				coinGrading.setProof(cursor.getInt(cursor.getColumnIndex("PROOF")));
				coinGrading.setUncirculated(cursor.getInt(cursor.getColumnIndex("UNCIRCULATED")));
				coinGrading.setExtremelyFine(cursor.getInt(cursor.getColumnIndex("EXTREMELY_FINE")));
				coinGrading.setVeryFine(cursor.getInt(cursor.getColumnIndex("VERY_FINE")));
				coinGrading.setFine(cursor.getInt(cursor.getColumnIndex("FINE")));
				coinGrading.setVeryGood(cursor.getInt(cursor.getColumnIndex("VERY_GOOD")));
				coinGrading.setGood(cursor.getInt(cursor.getColumnIndex("GOOD")));
				coinGrading.setPoor(cursor.getInt(cursor.getColumnIndex("POOR")));
				gradings.add(coinGrading);
			}
			cursor.close(); 
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return gradings;
	}
	
	/**
	 * Marks coins as collected from the eurocoins table, where any row present means collected.
	 * Column 0 is the id, column 1 a date that is only logged, and column 3 a note. A row whose id
	 * matches no known coin is treated as a variant id, and both the variant and its main coin are
	 * flagged.
	 */
	public void readCollectedData(Context context) throws Exception {
		EuroCoinsDatabaseHelper dbHelper = null;
		try {
			dbHelper = new EuroCoinsDatabaseHelper(context);
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("eurocoins", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String coinId = cursor.getString(0);
				String date = cursor.getString(1);
				String note = cursor.getString(3);
				Log.d(TAG, "----------------------> "+coinId+" --- "+date);
				Coin coin = Coins.get().getCoinById(coinId);
				if (coin != null) {
					coin.setCollected(true);
					coin.setNote(note);
				} else {
					// The main coin id is everything before the last underscore, for example
					// spain_1e_2 gives spain_1e. An id with no underscore gives index -1, so
					// substring throws, and the catch stops processing the remaining rows.
					int separatorIndex = coinId.lastIndexOf("_");
					String masterCoinId = coinId.substring(0, separatorIndex);
					coin = Coins.get().getCoinById(masterCoinId);
					if (coin != null)  {
						for (Coin seriesCoin : coin.getSeriesCoins()) {
							if (seriesCoin.getId().equals(coinId)) {
								seriesCoin.setCollected(true);
								coin.setCollected(true);
							}
						}
					}
				}
			}
			cursor.close(); 
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	
	/**
	 * Reads the file written by saveCollectedData2 one byte at a time and applies each id. split
	 * drops the trailing empty piece, so belgium_2e_1;spain_1e_2; yields two ids. A missing file
	 * makes openFileInput throw to the caller. Unlike readCollectedData, a matched variant does
	 * not set its main coin's flag, and no note is read.
	 */
	public void readCollectedData2(Context context) throws Exception {
		FileInputStream fis = context.openFileInput("eurocoins_app.data");
		int input;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		input = fis.read();
		while (input != -1) {
			buffer.write(input);
			input = fis.read();
		}
		fis.close();
		String ids = new String(buffer.toByteArray());
		String[] idArray = ids.split(";");
		for (int i = 0; i < idArray.length; i++) {
			Coin coin = Coins.get().getCoinById(idArray[i]);
			if (coin != null) {
				coin.setCollected(true);
			} else {
				// Same main-id rule as in readCollectedData, but here a failing substring
				// propagates out of the method.
				int separatorIndex = idArray[i].lastIndexOf("_");
				String masterCoinId = idArray[i].substring(0, separatorIndex);
				coin = Coins.get().getCoinById(masterCoinId);
				if (coin != null)  {
					for (Coin seriesCoin : coin.getSeriesCoins()) {
						if (seriesCoin.getId().equals(idArray[i])) {
							seriesCoin.setCollected(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears the shared coins, countries, messages and statistics, then resets the loaded flag.
	 * The flag must be false before loadCoins runs, or loadCoins would return at once.
	 */
	public void realoadCoins(Context context) {
		Coins.get().reset();
		Countries.get().reset();
		Messages.get().reset();
		StatisticListener.get().reset();
		coinsLoaded = false;
		loadCoins(context);
	}
	
	/**
	 * Builds everything in a fixed order. First the countries, then the regular coins with
	 * variants and the commemorative coins, but only if the coin list is empty. Then it applies
	 * localized texts from XML, the exclusion filter, collected state from the database and a
	 * statistics sort. Whether a drawable exists decides which commemorative coins are created.
	 */
	public void loadCoins(Context context) {
		if (coinsLoaded) {
			return;
		}
		// Set before any work, so a second call, whether during loading or after a failure, still
		// returns early.
		coinsLoaded = true;
		
		// This order sets the order in which countries and coins are added; the final "ie" entry
		// gets only commemorative coins.
		String[] countries = {"slovakia", "estonia", "monaco", "belgium", "luxembourg", "austria", "vatican", 
				"netherlands", "sanmarino", "italy", "france", "cyprus", "ireland", "greece", "malta", "finland", 
				"portugal", "germany", "slovenia", "spain", "latvia", "andorra", "lithuania", "ie"};
		
		String[] values = {"2e", "1e", "50c", "20c", "10c", "5c", "2c", "1c"};
		// Only these years are probed for commemorative images in the country loop.
		String[] years = {"2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020", "2021"};
		
		Coins.get();
		
		
		// Countries are added on every run of this method, whatever the coin-list check below
		// decides.
		for (int i = 0; i < countries.length; i++) {
			Country country = new Country(countries[i], countries[i], 
					findFlagImageIndetifier(context, countries[i]));
			Countries.get().add(country);
		}
		
		
		// Coins are built only into an empty list, so a list that already holds coins keeps them,
		// and only the XML texts and collected state are applied.
		if (Coins.get().getCoins().size() == 0) {
			
			for (int i = 0; i < countries.length; i++) {
				for (int j = 0; j < values.length; j++) {
					if (i == countries.length - 1) // only ie commemorative coins
						continue;
					// Coin images are looked up by the name country_value, for example belgium_2e.
					String coinName = countries[i]+"_"+values[j];
					Coin coin = new Coin(values[j], 
							findCoinImageIndetifier(context, coinName), countries[i], findFlagImageIndetifier(context, countries[i]));
					
					// Here variant k uses the image country_value_k, except the last variant,
					// which uses the plain country_value image; ids are always country_value_k.
					// Example: belgium 2e gets images belgium_2e_1, belgium_2e_2 and belgium_2e,
					// and ids belgium_2e_1 to belgium_2e_3.
					if (coin.getCountry().equals("vatican") || coin.getCountry().equals("belgium") || coin.getCountry().equals("monaco")) {
						int series = 2;
						if (coin.getCountry().equals("vatican")) {
							series = 5;
						} else if (coin.getCountry().equals("belgium")) {
							series = 3;
						} else if (coin.getCountry().equals("monaco")) {
							series = 2;
						}
						coin.setSeries(series);
						
						for (int k = 1; k <= series; k++) {
							String seriesCoinName = coin.getCountry()+"_"+coin.getValue()+"_"+k;
							if (k == series) { // Last coin is default
								seriesCoinName = coin.getCountry()+"_"+coin.getValue();
							}
							Coin seriesCoin = new Coin(coin.getValue(), 
									findCoinImageIndetifier(context, seriesCoinName), 
									coin.getCountry(), coin.getCountryImageId());
							seriesCoin.setSerie(true);
							coin.addSeriesCoin(seriesCoin);
							seriesCoin.setId(coin.getCountry()+"_"+coin.getValue()+"_"+k);
							
							if (coin.getCountry().equals("belgium")) {
								// Runs on every pass of the loop with the same result: the main
								// coin's preferred image is the _2 variant for belgium and the _3
								// variant for vatican.
								coin.setCoinPreffedImageId(findCoinImageIndetifier(context, coin.getCountry()+"_"+coin.getValue()+"_2"));
							}
							if (coin.getCountry().equals("vatican")) {
								coin.setCoinPreffedImageId(findCoinImageIndetifier(context, coin.getCountry()+"_"+coin.getValue()+"_3"));
							}
						}
					} 
					
					// For spain, netherlands and sanmarino, the first variant uses the plain image
					// and variant k uses country_value_(k-1), while ids stay country_value_k.
					// Example: spain 1e gets images spain_1e, spain_1e_1 and spain_1e_2, and ids
					// spain_1e_1 to spain_1e_3, which match the three indexes used in
					// getSeriesCoint.
					if (coin.getCountry().equals("spain")) {
						int series = 2;
						if (coin.getValue().equals("2e") || coin.getValue().equals("1e")) {
							series = 3;
						}
						coin.setSeries(series);
						
						for (int k = 1; k <= series; k++) {
							String seriesCoinName = coin.getCountry()+"_"+coin.getValue()+"_"+(k-1);
							if (k == 1) { // First coin is default
								seriesCoinName = coin.getCountry()+"_"+coin.getValue();
							}
							Coin seriesCoin = new Coin(coin.getValue(), 
									findCoinImageIndetifier(context, seriesCoinName), 
									coin.getCountry(), coin.getCountryImageId());
							seriesCoin.setSerie(true);
							coin.addSeriesCoin(seriesCoin);
							seriesCoin.setId(coin.getCountry()+"_"+coin.getValue()+"_"+k);
						}
					}
					
					if (coin.getCountry().equals("netherlands")) {
						coin.setSeries(2);
						
						for (int k = 1; k <= 2; k++) {
							String seriesCoinName = coin.getCountry()+"_"+coin.getValue()+"_"+(k-1);
							if (k == 1) { // First coin is default
								seriesCoinName = coin.getCountry()+"_"+coin.getValue();
							}
							Coin seriesCoin = new Coin(coin.getValue(), 
									findCoinImageIndetifier(context, seriesCoinName), 
									coin.getCountry(), coin.getCountryImageId());
							seriesCoin.setSerie(true);
							coin.addSeriesCoin(seriesCoin);
							seriesCoin.setId(coin.getCountry()+"_"+coin.getValue()+"_"+k);
						}
					}
					
					if (coin.getCountry().equals("sanmarino")) {
						coin.setSeries(2);
						
						for (int k = 1; k <= 2; k++) {
							String seriesCoinName = coin.getCountry()+"_"+coin.getValue()+"_"+(k-1);
							if (k == 1) { // First coin is default
								seriesCoinName = coin.getCountry()+"_"+coin.getValue();
							}
							Coin seriesCoin = new Coin(coin.getValue(), 
									findCoinImageIndetifier(context, seriesCoinName), 
									coin.getCountry(), coin.getCountryImageId());
							seriesCoin.setSerie(true);
							coin.addSeriesCoin(seriesCoin);
							seriesCoin.setId(coin.getCountry()+"_"+coin.getValue()+"_"+k);
						}
					}
					
					
					Coins.get().add(coin);
				} 
	
				// Probes comm_year_country for each listed year and adds a 2e commemorative coin
				// only when that drawable exists, since getIdentifier gives 0 for a missing one.
				for (int j = 0; j < years.length; j++) {
					String coinName = "comm_"+years[j]+"_"+countries[i];
					if (findCoinImageIndetifier(context, coinName) > 0) {
						Coin coin = new Coin("2e", 
								findCoinImageIndetifier(context, coinName), countries[i], findFlagImageIndetifier(context, countries[i]));
						coin.setId(coinName);
						coin.setCommemorative(true);
						
						
						// Joint issues under the ie entry get one child coin per listed country,
						// each with id comm_year_ie_country, its year and a parent link. The main
						// coin's series becomes the child count, 18 here. Child images are not
						// checked, so a missing one gives image id 0.
						if ("comm_2012_ie".equals(coinName)) {
							String[] commCountries = {"slovakia", "belgium", "luxembourg", "austria", "netherlands", "italy", "france", 
									"ireland", "greece", "cyprus", "malta", "finland", "portugal", "germany", "slovenia", "sanmarino",
									"spain", "estonia"};
							for (int f = 0; f < commCountries.length; f++) {
								Coin commCoin = new Coin("2e", 
										findCoinImageIndetifier(context, coinName + "_" + commCountries[f]), commCountries[f], 
										findFlagImageIndetifier(context, commCountries[f]));
								commCoin.setId(coinName + "_" + commCountries[f]);
								commCoin.setCommemorative(true);
								commCoin.setYear("2012");
								coin.addSeriesCoin(commCoin);
								commCoin.setParent(coin);
							}
							coin.setSeries(coin.getSeriesCoins().size());
						}
						
						
						if ("comm_2009_ie".equals(coinName)) {
							String[] commCountries = {"slovakia", "belgium", "luxembourg", "austria", "netherlands", "italy", "france", 
									"ireland", "greece", "cyprus", "malta", "finland", "portugal", "germany", "slovenia",
									"spain"};
							for (int f = 0; f < commCountries.length; f++) {
								Coin commCoin = new Coin("2e", 
										findCoinImageIndetifier(context, coinName + "_" + commCountries[f]), commCountries[f], 
										findFlagImageIndetifier(context, commCountries[f]));
								commCoin.setId(coinName + "_" + commCountries[f]);
								commCoin.setCommemorative(true);
								commCoin.setYear("2009");
								coin.addSeriesCoin(commCoin);
								commCoin.setParent(coin);
							}
							coin.setSeries(coin.getSeriesCoins().size());
						}
						
						if ("comm_2007_ie".equals(coinName)) {
							String[] commCountries = {"belgium", "luxembourg", "austria", "netherlands", "italy", "france", 
									"ireland", "greece", "finland", "portugal", "germany", "slovenia",
									"spain"};
							for (int f = 0; f < commCountries.length; f++) {
								Coin commCoin = new Coin("2e", 
										findCoinImageIndetifier(context, coinName + "_" + commCountries[f]), commCountries[f], 
										findFlagImageIndetifier(context, commCountries[f]));
								commCoin.setId(coinName + "_" + commCountries[f]);
								commCoin.setCommemorative(true);
								commCoin.setYear("2007");
								coin.addSeriesCoin(commCoin);
								commCoin.setParent(coin);
							}
							coin.setSeries(coin.getSeriesCoins().size());
						}
						
						
						if ("comm_2015_ie".equals(coinName)) {
							String[] commCountries = {"lithuania", "netherlands", "italy", "austria", "ireland", "belgium", 
									"france", "latvia", "greece", "finland", "cyprus", "portugal", "germany", "slovenia",
									"slovakia", "spain", "malta", "luxembourg", "estonia"};
							for (int f = 0; f < commCountries.length; f++) {
								Coin commCoin = new Coin("2e", 
										findCoinImageIndetifier(context, coinName + "_" + commCountries[f]), commCountries[f], 
										findFlagImageIndetifier(context, commCountries[f]));
								commCoin.setId(coinName + "_" + commCountries[f]);
								commCoin.setCommemorative(true);
								commCoin.setYear("2015");
								coin.addSeriesCoin(commCoin);
								commCoin.setParent(coin);
							}
							coin.setSeries(coin.getSeriesCoins().size());
						}
						
						Coins.get().add(coin);
					}
				}
			} 
			
			// Second issues for a year and country use the suffix _1 and are added only when their
			// drawable exists; these explicit blocks do the same as addSecondCoin.
			if (findCoinImageIndetifier(context, "comm_2012_luxembourg_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2012_luxembourg_1"), "luxembourg", findFlagImageIndetifier(context, "luxembourg"));
				coin2e.setId("comm_2012_luxembourg_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_italy_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_italy_1"), "italy", findFlagImageIndetifier(context, "italy"));
				coin2e.setId("comm_2013_italy_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_germany_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_germany_1"), "germany", findFlagImageIndetifier(context, "germany"));
				coin2e.setId("comm_2013_germany_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_france_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_france_1"), "france", findFlagImageIndetifier(context, "france"));
				coin2e.setId("comm_2013_france_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_vatican_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_vatican_1"), "vatican", findFlagImageIndetifier(context, "vatican"));
				coin2e.setId("comm_2013_vatican_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_finland_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_finland_1"), "finland", findFlagImageIndetifier(context, "finland"));
				coin2e.setId("comm_2013_finland_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_monaco_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_monaco_1"), "monaco", findFlagImageIndetifier(context, "monaco"));
				coin2e.setId("comm_2013_monaco_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_greece_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_greece_1"), "greece", findFlagImageIndetifier(context, "greece"));
				coin2e.setId("comm_2013_greece_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			} 
			
			if (findCoinImageIndetifier(context, "comm_2013_netherlands_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2013_netherlands_1"), "netherlands", findFlagImageIndetifier(context, "netherlands"));
				coin2e.setId("comm_2013_netherlands_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}  
			
			if (findCoinImageIndetifier(context, "comm_2014_italy_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_italy_1"), "italy", findFlagImageIndetifier(context, "italy"));
				coin2e.setId("comm_2014_italy_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_portugal_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_portugal_1"), "portugal", findFlagImageIndetifier(context, "portugal"));
				coin2e.setId("comm_2014_portugal_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_belgium_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_belgium_1"), "belgium", findFlagImageIndetifier(context, "belgium"));
				coin2e.setId("comm_2014_belgium_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_greece_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_greece_1"), "greece", findFlagImageIndetifier(context, "greece"));
				coin2e.setId("comm_2014_greece_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_luxembourg_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_luxembourg_1"), "luxembourg", findFlagImageIndetifier(context, "luxembourg"));
				coin2e.setId("comm_2014_luxembourg_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_france_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_france_1"), "france", findFlagImageIndetifier(context, "france"));
				coin2e.setId("comm_2014_france_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			if (findCoinImageIndetifier(context, "comm_2014_malta_1") > 0) {
				Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, "comm_2014_malta_1"), "malta", findFlagImageIndetifier(context, "malta"));
				coin2e.setId("comm_2014_malta_1");
				coin2e.setCommemorative(true);
				Coins.get().add(coin2e);
			}
			
			// Each call adds comm_year_country_1 if that image exists; for example, 2016 and
			// latvia probes comm_2016_latvia_1.
			addSecondCoin(context, "2014", "finland");
			addSecondCoin(context, "2014", "spain");
			addSecondCoin(context, "2014", "sanmarino");
			
			addSecondCoin(context, "2015", "italy");
			addSecondCoin(context, "2015", "portugal");
			addSecondCoin(context, "2015", "germany");
			addSecondCoin(context, "2015", "malta");
			addSecondCoin(context, "2015", "france");
			addSecondCoin(context, "2015", "luxembourg");
			addSecondCoin(context, "2015", "finland");
			addSecondCoin(context, "2015", "latvia");
			addSecondCoin(context, "2015", "sanmarino");
			addSecondCoin(context, "2015", "andorra");
			
			addSecondCoin(context, "2016", "italy");
			addSecondCoin(context, "2016", "finland");
			addSecondCoin(context, "2016", "vatican");
			addSecondCoin(context, "2016", "sanmarino");
			addSecondCoin(context, "2016", "latvia");
			addSecondCoin(context, "2016", "belgium");
			addSecondCoin(context, "2016", "france");
			addSecondCoin(context, "2016", "portugal");
			addSecondCoin(context, "2016", "greece");
			addSecondCoin(context, "2016", "malta");
			addSecondCoin(context, "2016", "andorra");
			
			addSecondCoin(context, "2017", "italy");
			addSecondCoin(context, "2017", "greece");
			addSecondCoin(context, "2017", "andorra");
			addSecondCoin(context, "2017", "vatican");
			addSecondCoin(context, "2017", "finland");
			addSecondCoin(context, "2017", "france");
			addSecondCoin(context, "2017", "luxembourg");
			addSecondCoin(context, "2017", "belgium");
			addSecondCoin(context, "2017", "sanmarino");
			addSecondCoin(context, "2017", "portugal");
			addSecondCoin(context, "2017", "malta");
			addSecondCoin(context, "2017", "latvia");
			addSecondCoin(context, "2018", "italy");
			addSecondCoin(context, "2018", "lithuania");
			addSecondCoin(context, "2018", "spain");
			addSecondCoin(context, "2018", "estonia");
			addSecondCoin(context, "2018", "finland");
			addSecondCoin(context, "2018", "france");
			addSecondCoin(context, "2018", "greece");
			addSecondCoin(context, "2018", "portugal");
			addSecondCoin(context, "2018", "germany");
			addSecondCoin(context, "2018", "sanmarino");
			addSecondCoin(context, "2018", "vatican");
			addSecondCoin(context, "2018", "luxembourg");
			addSecondCoin(context, "2018", "andorra");
			addSecondCoin(context, "2018", "belgium");
			addSecondCoin(context, "2018", "latvia");			
			addSecondCoin(context, "2018", "malta");
			
			addSecondCoin(context, "2019", "belgium");
			addSecondCoin(context, "2019", "greece");
			addSecondCoin(context, "2019", "france");
			addSecondCoin(context, "2019", "portugal");			
			addSecondCoin(context, "2019", "germany");
			addSecondCoin(context, "2019", "vatican");
			addSecondCoin(context, "2019", "malta");			
			addSecondCoin(context, "2019", "luxembourg");
			addSecondCoin(context, "2019", "lithuania");
			addSecondCoin(context, "2019", "sanmarino");
			addSecondCoin(context, "2019", "andorra");			
			addSecondCoin(context, "2019", "estonia");			
			
			addSecondCoin(context, "2020", "italy");
			addSecondCoin(context, "2020", "estonia");
			addSecondCoin(context, "2020", "belgium");
			addSecondCoin(context, "2020", "andorra");
			addSecondCoin(context, "2020", "sanmarino");
			addSecondCoin(context, "2020", "vatican");
			addSecondCoin(context, "2020", "malta");
			addSecondCoin(context, "2020", "luxembourg");
			addSecondCoin(context, "2020", "portugal");
			addSecondCoin(context, "2020", "lithuania");
			addSecondCoin(context, "2020", "finland");
			addSecondCoin(context, "2020", "germany");
			addSecondCoin(context, "2020", "france");
			
			
			addSecondCoin(context, "2021", "italy");
			addSecondCoin(context, "2021", "luxembourg");
			addSecondCoin(context, "2021", "malta");
			addSecondCoin(context, "2021", "vatican");
			addSecondCoin(context, "2021", "finland");
			addSecondCoin(context, "2021", "france");
			addSecondCoin(context, "2021", "belgium");
			addSecondCoin(context, "2021", "portugal");
			addSecondCoin(context, "2021", "portugal");
			addSecondCoin(context, "2021", "lithuania");
			addSecondCoin(context, "2021", "andorra");
			
			
			// Only logs the setting; nothing in this method depends on it.
			Log.d(TAG, "Settings.get().isExpectedCoinsEnabled() "+Settings.get().isExpectedCoinsEnabled());
		}
		
		
		// Picks the description resource for the language setting and falls back to the English
		// one for any other value.
		XmlResourceParser xmlParser = null;	
		if ("sk".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_sk);
		} else if ("pt".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_pt);
		} else if ("de".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_de);
		} else if ("fr".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_fr);
		} else if ("it".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_it);
		} else if ("et".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_et);
		} else if ("es".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_es);
		} else if ("el".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_el);
		} else if ("pl".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_pl);
		} else if ("nl".equals(Settings.get().getLanguage())) {
			xmlParser = context.getResources().getXml(R.xml.allcoins_nl);
		} else {
			xmlParser = context.getResources().getXml(R.xml.allcoins_en);
		}

		// event starts at -1, so the first pass handles no tag and only advances to the first
		// parser event.
		int event = -1;
		Coin coin = null;
		String coinId = null;
		Country country = null;
		String countryId = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String elementName = xmlParser.getName();		
				// The two next() calls reach the text at a fixed offset after the start tag, so
				// the description read depends on the resource's exact layout. If next() fails,
				// the error is printed and getText reads wherever the parser stopped.
				if (elementName.equals("coin")) {
					coinId = xmlParser.getAttributeValue(null, "id");
					if (elementName.equals("coin")) {
						try {
							event = xmlParser.next();
							event = xmlParser.next();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} 
						String text = xmlParser.getText();
						coin = Coins.get().getCoinById(coinId);
						if (coin != null) {
							coin.setDescription(text);
						}
					} 
				} 
				if (elementName.equals("ccoin")) {
					coinId = xmlParser.getAttributeValue(null, "id");
					String oa = xmlParser.getAttributeValue(null, "oa");
					// Both indexes come from the first underscore. For comm_2015_italy it is 4,
					// the tail is 2015_italy, and its first 4 characters give 2015.
					int indexOfFirstSeparator = coinId.indexOf("_");
					String year = coinId.substring(indexOfFirstSeparator+1, coinId.length());
					int indexOfSecondSeparator = coinId.indexOf("_");
					year = year.substring(0, indexOfSecondSeparator);
					
					if (elementName.equals("ccoin")) {
						try {
							// Fixed offsets: the description is two events after the start tag,
							// then the feature, issuing volume and issuing date follow three
							// events apart each. Reordering or adding nodes in the XML shifts
							// which text lands in which field.
							event = xmlParser.next();
							event = xmlParser.next();
							String description = xmlParser.getText();
							event = xmlParser.next();
							event = xmlParser.next();
							event = xmlParser.next();
							String feature = xmlParser.getText();
							event = xmlParser.next();
							event = xmlParser.next();
							event = xmlParser.next();
							String issuingVolume = xmlParser.getText();
							event = xmlParser.next();
							event = xmlParser.next();
							event = xmlParser.next();
							String issuingDate = xmlParser.getText();
							
							coin = Coins.get().getCoinById(coinId);
							if (coin != null) {
								coin.setYear(year);
								coin.setDescription(description);
								coin.setFeature(feature);
								coin.setIssuingVolume(issuingVolume);
								coin.setIssuingDate(issuingDate);
								// oa="false" marks the coin as not officially announced and looks
								// up an id_exclamation image, which is 0 if absent; any other oa
								// value leaves the coin as it is.
								if (oa != null && "false".equals(oa)) {
									coin.setOffciallyAnnounced(false);
									coin.setCoinImageWithExclamationId(findCoinImageIndetifier(context, coin.getId()+"_exclamation"));
								}
							} 
							
							// Joint issues copy the same year and texts to every child coin.
							if (coin != null && coin.getSeries() > 0) {
								for (Coin seriesCoin : coin.getSeriesCoins()) {
									seriesCoin.setYear(year);
									seriesCoin.setDescription(description);
									seriesCoin.setFeature(feature);
									seriesCoin.setIssuingVolume(issuingVolume);
									seriesCoin.setIssuingDate(issuingDate);
								}
							} 
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} 
					} 
				}
				// Country and message text is taken one event after the start tag.
				if (elementName.equals("country")) {
					countryId = xmlParser.getAttributeValue(null, "id");
					if (elementName.equals("country")) {
						String text;
						try {
							event = xmlParser.next();
							text = xmlParser.getText();
							country = Countries.get().getCountryById(countryId);
							if (country != null) {
								country.setName(text);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}	
				if (elementName.equals("message")) {
					String msgId = xmlParser.getAttributeValue(null, "id");
					if (elementName.equals("message")) {
						String text;
						try {
							event = xmlParser.next();
							text = xmlParser.getText();
							Messages.get().put(msgId, text);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			// This shared advance also runs after a handled tag, moving past the last event that
			// the handler read.
			try {
				event = xmlParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		// Collected state is applied after the coins and texts exist, so database ids can be
		// matched to coin objects. Its errors are printed, and loading still finishes with the
		// statistics sort.
		Coins.get().removeCoinsFromExcludedCountries();
		try {
			readCollectedData(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		StatisticListener.get().sort();
	}
		
	/**
	 * Adds the _1 issue for the year and country, if its drawable exists.
	 */
	public void addSecondCoin(Context context, String year, String country) {
		addXCoin(context, year, country, "1");
	} 
	
	/**
	 * Adds the _2 issue for the year and country, if its drawable exists.
	 */
	public void addThirdCoin(Context context, String year, String country) {
		addXCoin(context, year, country, "2");
	}
	
	/**
	 * Adds one extra commemorative 2e coin with id comm_year_country_x, but only if its drawable
	 * exists; no year is set on it here.
	 */
	public void addXCoin(Context context, String year,String country,String x) {
		String coinName = "comm_"+year+"_"+country+"_"+x;
		if (findCoinImageIndetifier(context, coinName) > 0) {
			Coin coin2e = new Coin("2e", findCoinImageIndetifier(context, coinName), country, findFlagImageIndetifier(context, country));
			coin2e.setId(coinName);
			coin2e.setCommemorative(true);
			Coins.get().add(coin2e);
		}
	} 
	
	/**
	 * Resolves a drawable by name within this package and returns its resource id, or 0 when no
	 * drawable has that name; callers treat a result above 0 as proof that it exists.
	 */
	public int findCoinImageIndetifier(Context context, String imageName) {
		int identifier = context.getResources().getIdentifier("sk.mibetia.android.eurocoins:drawable/"+imageName, 
				"drawable", "sk.mibetia.android.eurocoins");
		return identifier;
	}
	
	/**
	 * Same lookup as findCoinImageIndetifier, used for flag images.
	 */
	private int findFlagImageIndetifier(Context context, String imageName) {
		return context.getResources().getIdentifier("sk.mibetia.android.eurocoins:drawable/"+imageName, 
				"drawable", "sk.mibetia.android.eurocoins");
	}
	
	/**
	 * Always returns false.
	 */
	public boolean isDebug() {
		return false;
	}
	
}
