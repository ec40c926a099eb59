/*
 * Keeps the coin collection in a SQLite database of three tables: collected coins with an optional
 * note, year columns per coin and mint holding the time each year was marked collected, and
 * grading counts per coin and mint. SQLiteOpenHelper calls onCreate or onUpgrade when the database
 * is first opened. onCreate builds the tables and then reuses the upgrade steps. Most upgrade
 * branches test oldVersion < N, so an old database passes through every later step in ascending
 * order. The public write methods call getWritableDatabase for each write, build WHERE clauses
 * from coin ids and mints, and store times as epoch milliseconds from new Date().
 */
package sk.mibetia.android.eurocoins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class EuroCoinsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "eurocoinsdb";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each raise
     * needs a matching oldVersion < N branch there.
     */
    private static final int DATABASE_VERSION = 12;

    private static final String TAG = "EuroCoins";

    public static final String MAIN_TABLE = "eurocoins";

    public static final String DETAILS_TABLE = "eurocoinsdetails";

    public static final String GRADINGS_TABLE = "eurocoinsgradings";

    /**
     * One row per collected coin. COLLECTED holds epoch milliseconds despite its DATE type, and
     * the version 8 step adds NOTE to older databases.
     */
    private static final String MAIN_TABLE_CREATE = "CREATE TABLE " + MAIN_TABLE + " (COIN_ID TEXT, COLLECTED DATE, COINS_COUNT INT, NOTE TEXT);";

    /**
     * Each YEAR_n column holds the epoch millisecond time that year was marked collected for a
     * coin and mint, or null. Columns after 2020 come from onUpgrade, for new and upgraded
     * databases alike.
     */
    private static final String DETAILS_TABLE_CREATE = "CREATE TABLE " + DETAILS_TABLE + " (COIN_ID TEXT, MINT TEXT, " + "YEAR_1999 DATE, YEAR_2000 DATE, YEAR_2001 DATE, YEAR_2002 DATE, YEAR_2003 DATE, YEAR_2004 DATE, "
            + "YEAR_2005 DATE, YEAR_2006 DATE, YEAR_2007 DATE, YEAR_2008 DATE, YEAR_2009 DATE, YEAR_2010 DATE , " + "YEAR_2011 DATE, YEAR_2012 DATE, YEAR_2013 DATE, YEAR_2014 DATE, " + "YEAR_2015 DATE, YEAR_2016 DATE, YEAR_2017 DATE,"
            + " YEAR_2018 DATE, YEAR_2019 DATE, YEAR_2020 DATE);";

    /**
     * One row per coin and mint, with an integer count for each grade from PROOF down to POOR.
     */
    private static final String GRADINGS_TABLE_CREATE = "CREATE TABLE " + GRADINGS_TABLE + " (COIN_ID TEXT, MINT TEXT, NOTE TEXT, PROOF INT, UNCIRCULATED INT, EXTREMELY_FINE INT, VERY_FINE INT, FINE INT, "
            + "VERY_GOOD INT, GOOD INT, POOR INT);";

    /**
     * Package-private, so only classes of this package, such as Exporter, open the database
     * through it.
     */
    EuroCoinsDatabaseHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MAIN_TABLE_CREATE);
        db.execSQL(DETAILS_TABLE_CREATE);
        db.execSQL(GRADINGS_TABLE_CREATE);
        // A fresh database gets the later year columns by the same step as an upgraded one.
        onUpgrade(db, 10, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at exactly version 3 gets these columns; the branches below use <, so
        // each of them runs for every older version.
        if (oldVersion == 3) {
            // add the year columns missing in version 3
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_1999 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2000 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2001 DATE;");
        }

        // Renames the Spain ids in the main table, then creates the details table if it cannot be
        // read.
        if (oldVersion < 5) {
            updateSpainCoins(db);
            checkDetailsTable(db);
        }
        if (oldVersion < 6) {
            updateGrrecesCoins(db);
        }
        // Databases from before version 8 get both the note column and the gradings table here.
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE " + MAIN_TABLE + " ADD NOTE TEXT;");
            db.execSQL(GRADINGS_TABLE_CREATE);
        }
        if (oldVersion < 9) {
            updateNetherlandsCoins(db);
        }
        if (oldVersion < 10) {
            updateBelgiumCoins(db);
        }
        // SQLite ALTER TABLE adds one column per statement, so each year is appended on its own
        // line; the version 12 step adds the next year the same way.
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2021 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2022 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2023 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2024 DATE;");
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2025 DATE;");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE " + DETAILS_TABLE + " ADD YEAR_2026 DATE;");
        }
    }

    /**
     * Creates the details table if it can't be queried.
     * 
     * @param db
     */
    private void checkDetailsTable(SQLiteDatabase db) {
        // Any query failure is taken as a missing table. Creation errors are only printed, so the
        // upgrade carries on either way.
        try {
            db.query(DETAILS_TABLE, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                db.execSQL(DETAILS_TABLE_CREATE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Updates the grading row for this coin and mint and inserts one only when no row was updated.
     * With no mint, the row is stored and matched with MINT=' ', the value updateGrrecesCoins
     * writes for coins without a mint.
     */
    public void inserOrUpdate(CoinGrading grading) {
        ContentValues values = new ContentValues();
        values.put("COIN_ID", grading.getId());
        values.put("MINT", grading.getMint() != null ? grading.getMint() : " ");
        values.put("PROOF", grading.getProof());
        values.put("UNCIRCULATED", grading.getUncirculated());
        values.put("EXTREMELY_FINE", grading.getExtremelyFine());
        values.put("VERY_FINE", grading.getVeryFine());
        values.put("FINE", grading.getFine());
        values.put("VERY_GOOD", grading.getVeryGood());
        values.put("GOOD", grading.getGood());
        values.put("POOR", grading.getPoor());
        String where = "COIN_ID='" + grading.getId() + "'" + (grading.getMint() != null ? " and MINT='" + grading.getMint() + "'" : " and MINT=' '");
        // NOTE is not in values, so an update keeps the stored note and an insert leaves it null.
        if (getWritableDatabase().update(GRADINGS_TABLE, values, where, null) == 0) {
            getWritableDatabase().insert(GRADINGS_TABLE, null, values);
        }
    }

    /**
     * Moves each Greek details row stored without a mint to mint ' '. Years 1999 to 2011 are
     * copied where the stored time is above zero, YEAR_2012 is set to now, and the ' ' row is
     * updated, or inserted if none exists. The null-mint row is then deleted. For example, a row
     * with only YEAR_2005 set ends as a ' ' row with YEAR_2005 and YEAR_2012 set.
     */
    private void updateGrrecesCoins(SQLiteDatabase db) {
        try {
            Cursor c = db.query(DETAILS_TABLE, null, "COIN_ID like 'greece%' and MINT is null", null, null, null, null);
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("COIN_ID", c.getString(c.getColumnIndex("COIN_ID")));
                for (int y = 1999; y < 2012; y++) {
                    long value = c.getLong(c.getColumnIndex("YEAR_" + y));
                    if (value > 0) {
                        values.put("YEAR_" + y, value);
                    }
                }
                values.put("YEAR_2012", new Date().getTime());
                values.put("MINT", " ");
                if (db.update(DETAILS_TABLE, values, "COIN_ID='" + c.getString(c.getColumnIndex("COIN_ID")) + "' and MINT=' '", null) == 0) {
                    db.insert(DETAILS_TABLE, null, values);
                }

                // getString(0) is COIN_ID, the first column of the details table.
                db.delete(DETAILS_TABLE, "COIN_ID='" + c.getString(0) + "' and MINT is null", null);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends _1 to every main-table id starting with spain, so an id X becomes X_1. SQLite LIKE
     * ignores ASCII case here, and the details and gradings tables are left unchanged.
     */
    private void updateSpainCoins(SQLiteDatabase db) {
        try {
            Cursor c = db.query(MAIN_TABLE, null, "COIN_ID like 'spain%'", null, null, null, null);
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("COIN_ID", c.getString(0) + "_1");
                db.update(MAIN_TABLE, values, "COIN_ID='" + c.getString(0) + "'", null);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same renaming as updateSpainCoins, for ids starting with netherlands.
     */
    private void updateNetherlandsCoins(SQLiteDatabase db) {
        try {
            Cursor c = db.query(MAIN_TABLE, null, "COIN_ID like 'netherlands%'", null, null, null, null);
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("COIN_ID", c.getString(0) + "_1");
                db.update(MAIN_TABLE, values, "COIN_ID='" + c.getString(0) + "'", null);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no % in the pattern, LIKE matches only the id vatican itself, in any ASCII case, and
     * renames it by appending _3.
     */
    private void updateVaticanCoins(SQLiteDatabase db) {
        Log.d(TAG, "updateVaticanCoins");
        try {
            Cursor c = db.query(MAIN_TABLE, null, "COIN_ID like 'vatican'", null, null, null, null);
            while (c.moveToNext()) {
                Log.d(TAG, "  " + c.getString(0));
                ContentValues values = new ContentValues();
                values.put("COIN_ID", c.getString(0) + "_3");
                db.update(MAIN_TABLE, values, "COIN_ID='" + c.getString(0) + "'", null);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with the Vatican step, the pattern has no %, so only the id belgium itself is matched,
     * and it becomes belgium_2.
     */
    private void updateBelgiumCoins(SQLiteDatabase db) {
        Log.d(TAG, "updateBelgiumCoins");
        try {
            Cursor c = db.query(MAIN_TABLE, null, "COIN_ID like 'belgium'", null, null, null, null);
            while (c.moveToNext()) {
                Log.d(TAG, "  " + c.getString(0));
                ContentValues values = new ContentValues();
                values.put("COIN_ID", c.getString(0) + "_2");
                db.update(MAIN_TABLE, values, "COIN_ID='" + c.getString(0) + "'", null);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A collected coin gets a new main row stamped now, with COINS_COUNT 0, inserted without
     * looking for an existing row. An uncollected coin loses every row with its id.
     */
    public void insertOrDelete(Coin coin) {
        if (coin.isCollected()) {
            ContentValues values = new ContentValues();
            values.put("COIN_ID", coin.getId());
            values.put("COLLECTED", new Date().getTime());
            values.put("COINS_COUNT", 0);
            getWritableDatabase().insert(MAIN_TABLE, null, values);
        } else {
            getWritableDatabase().delete(MAIN_TABLE, "COIN_ID='" + coin.getId() + "'", null);
        }
    }

    /**
     * Writes the note to every main row of the coin. When the coin has no row, nothing is stored,
     * since update inserts nothing.
     */
    public void updateCoinNote(Coin coin) {
        ContentValues values = new ContentValues();
        values.put("NOTE", coin.getNote());
        String where = "COIN_ID='" + coin.getId() + "'";
        getWritableDatabase().update(MAIN_TABLE, values, where, null);
    }

    /**
     * Marks or clears one year of a coin in the details table, optionally for one mint. With a
     * null mint the filter is the coin id alone, so every details row of that coin changes,
     * whatever its mint.
     */
    public void insertOrUpdateOrDelete(YearMintIndex index, boolean collect) {
        if (collect) {
            ContentValues values = new ContentValues();
            values.put("YEAR_" + index.getYear(), new Date().getTime());
            Log.d(TAG, "Collected YEAR_" + index.getYear());
            String where = "COIN_ID='" + index.getCoin().getId() + "'";
            if (index.getMint() != null) {
                where += " AND MINT='" + index.getMint() + "'";
                values.put("MINT", index.getMint());
            }
            // update returns the number of rows changed; zero means this coin and mint have no row
            // yet.
            int updated = getWritableDatabase().update(DETAILS_TABLE, values, where, null);
            Log.d(TAG, "UPDATE DONE (" + updated + ") with where: " + where + ".");
            if (updated == 0) {
                // Fills in the key columns for the new row; a null mint is stored as SQL null.
                values.put("COIN_ID", index.getCoin().getId());
                values.put("YEAR_" + index.getYear(), new Date().getTime());
                values.put("MINT", index.getMint());
                long rowId = getWritableDatabase().insert(DETAILS_TABLE, null, values);
                Log.d(TAG, "INSERT DONE (" + rowId + ") where: " + where + ".");
            }
        } else {
            // Clearing sets the year column to null and keeps the row; when no row matches,
            // nothing happens.
            ContentValues values = new ContentValues();
            values.putNull("YEAR_" + index.getYear());
            Log.d(TAG, "Uncollected YEAR_" + index.getYear());
            String where = "COIN_ID='" + index.getCoin().getId() + "'";
            if (index.getMint() != null) {
                where += " AND MINT='" + index.getMint() + "'";
                values.put("MINT", index.getMint());
            }
            getWritableDatabase().update(DETAILS_TABLE, values, where, null);
        }
    }

}
