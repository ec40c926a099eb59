/*
 * Backs up the three collection tables to numbered text files in a EuroCoins folder under the
 * app's external files directory, and restores them. doExport writes, for each table, a header
 * line naming the columns, then one line of comma-separated values per row. doImport reads such a
 * file, takes the table and columns from the most recent header, parses each data line and inserts
 * it. A restore first empties all three tables inside one transaction, and any error leaves that
 * transaction unmarked, so endTransaction rolls the database back to its earlier content. Results
 * are reported to the user with toasts.
 */
package sk.mibetia.android.eurocoins;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Exporter {

    /**
     * Matches a whole header line such as INSERT INTO eurocoins (COIN_ID, NOTE ) VALUES (, with
     * group 1 the table and group 2 the column list.
     */
    private static final Pattern INSERT_HEADER = Pattern.compile("INSERT INTO (\\w+) \\((.*)\\) VALUES \\(");

    private static final Pattern COLUMN_NAME = Pattern.compile("\\w+");

    /**
     * The constructor overwrites both static paths, shared by all instances, with paths under the
     * app's external files directory.
     */
    private static String EXPORT_FILE_NAME = Environment.getExternalStorageDirectory() + "/EuroCoins/eurocoins_db_";

    private static String EXPORT_DIR = Environment.getExternalStorageDirectory() + "/EuroCoins/";

    private Context context;

    public Exporter(Context context) {
        this.context = context;
        EXPORT_FILE_NAME = context.getExternalFilesDir(null).getAbsolutePath() + "/EuroCoins/eurocoins_db_";
        EXPORT_DIR = context.getExternalFilesDir(null).getAbsolutePath() + "/EuroCoins/";
    }

    /**
     * Returns bare file names, not paths, of the files in the backup folder that end in
     * _backup.txt. Returns an empty array when the folder is missing or cannot be listed.
     */
    public String[] getExistingBackupFiles() {

        File folder = new File(EXPORT_DIR);
        if (folder.exists()) {
            String[] lfiles = folder.list();
            if (lfiles != null) {
                ArrayList<String> backupFiles = new ArrayList<String>();
                for (int i = 0; i < lfiles.length; i++) {
                    if (lfiles[i].endsWith("_backup.txt")) {
                        backupFiles.add(lfiles[i]);
                    }
                }
                return backupFiles.toArray(new String[backupFiles.size()]);
            }
        }
        return new String[0];
    }

    /**
     * Picks one more than the largest number found between ( and ) in existing backup names,
     * starting from 0. With eurocoins_db_(1)_backup.txt and eurocoins_db_(3)_backup.txt present it
     * returns a path ending in eurocoins_db_(4)_backup.txt; with no backups, (1).
     */
    private String createBackupFileName() {
        String[] existingBackupFiles = getExistingBackupFiles();
        ArrayList<Long> boundNumbers = new ArrayList<Long>();
        for (int i = 0; i < existingBackupFiles.length; i++) {
            // > 0 skips names that have no ( as well as names that start with it.
            if (existingBackupFiles[i].indexOf("(") > 0) {
                String boundNumberStr = existingBackupFiles[i].substring(existingBackupFiles[i].indexOf("(") + 1, existingBackupFiles[i].indexOf(")"));
                try {
                    boundNumbers.add(Long.parseLong(boundNumberStr));
                } catch (Exception e) {
                    // ignore files with other names
                }
            }
        }
        long largestNumber = 0;
        for (Long number : boundNumbers) {
            if (number > largestNumber) {
                largestNumber = number;
            }
        }

        return EXPORT_FILE_NAME + "(" + (largestNumber + 1) + ")_backup.txt";
    }

    /**
     * Creates the backup folder if needed and returns its absolute path.
     */
    public String getBackupDirectoryPath() {
        File folder = new File(EXPORT_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public void doExport() {
        long time = System.currentTimeMillis();
        File file = null;
        BufferedOutputStream w = null;
        EuroCoinsDatabaseHelper dbHelper = null;
        try {

            File folder = new File(EXPORT_DIR);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The number is one past every existing one, so an existing backup is not overwritten.
            file = new File(createBackupFileName());
            file.createNewFile();
            w = new BufferedOutputStream(new FileOutputStream(file));

            dbHelper = new EuroCoinsDatabaseHelper(context);

            // Tables are written in this order, but restore does not depend on it, since each data
            // line follows its own table's header.
            exportTable(EuroCoinsDatabaseHelper.MAIN_TABLE, dbHelper, w);
            exportTable(EuroCoinsDatabaseHelper.DETAILS_TABLE, dbHelper, w);
            exportTable(EuroCoinsDatabaseHelper.GRADINGS_TABLE, dbHelper, w);

            dbHelper.close();
            w.close();

            Toast.makeText(context, "Backup file " + file.getName() + " created.", Toast.LENGTH_SHORT).show();
            Toast.makeText(context, "Backup duration: " + (System.currentTimeMillis() - time) + " ms", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // A partial backup would be offered for restore, so it is removed.
            if (file != null) {
                file.delete();
            }
            Toast.makeText(context, "Backup has not been completed. Unexpected error occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (w != null) {
                try {
                    w.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void exportTable(String tableName, EuroCoinsDatabaseHelper dbHelper, BufferedOutputStream w) throws Exception {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + tableName + ")", null);
        cursor.moveToFirst();
        Map<String, String> typeMap = new HashMap<String, String>();
        int namePos = cursor.getColumnIndexOrThrow("name");
        int typePos = cursor.getColumnIndexOrThrow("type");
        while (cursor.getPosition() < cursor.getCount()) {
            typeMap.put(cursor.getString(namePos), cursor.getString(typePos));
            cursor.moveToNext();
        }
        cursor.close();

        String sql = "SELECT * FROM " + tableName;
        cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] {});
        int columnCount = cursor.getColumnCount();
        cursor.moveToFirst();
        // The header is written even for an empty table, so a restore then sees a header with no
        // data lines after it. Names are joined by ', ' and the last separator is cut, giving for
        // example INSERT INTO eurocoins (COIN_ID, NOTE ) VALUES (.
        String insertStatementBase = "INSERT INTO " + tableName + " (";
        for (int i = 0; i < columnCount; i++) {
            insertStatementBase += cursor.getColumnName(i) + ", ";
        }
        insertStatementBase = insertStatementBase.substring(0, insertStatementBase.length() - 2) + " ) VALUES (";
        w.write((insertStatementBase + "\n").getBytes());

        while (cursor.getPosition() < cursor.getCount()) {
            String insertStatement = "";
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                String val = cursor.getString(i);
                String value = toValue(val, typeMap.get(columnName));
                insertStatement += value + ", ";
            }
            // Every value is followed by ', ', so the last comma is always that trailing
            // separator, even when a text value holds commas: a row ('a,b', 5) becomes 'a,b', 5).
            insertStatement = insertStatement.substring(0, insertStatement.lastIndexOf(',')) + ")";
            w.write((insertStatement + "\n").getBytes());
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Null becomes Java null, which string concatenation writes as null; parseValues reads that
     * back as SQL null. TEXT values are quoted, with newlines written as backslash-n and quotes
     * doubled, so a value a'b, newline, c becomes 'a''b\nc' on one line. INT and DATE values are
     * written as stored.
     */
    private String toValue(String val, String type) {
        if (val == null) {
            return null;
        }
        if ("text".equalsIgnoreCase(type)) {
            return "'" + val.replaceAll("\n", "\\\\n").replaceAll("'", "''") + "'";
        } else if ("int".equalsIgnoreCase(type)) {
            return val;
        }
        return val;
    }

    /**
     * Returns the table name followed by the column names, for example [eurocoins, COIN_ID, NOTE].
     * Tables other than the three of EuroCoinsDatabaseHelper, and column names with non-word
     * characters, raise IllegalArgumentException, which aborts the import.
     */
    private String[] parseInsertHeader(String line) {
        Matcher m = INSERT_HEADER.matcher(line.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Unexpected header line: " + line);
        }
        String table = m.group(1);
        if (!EuroCoinsDatabaseHelper.MAIN_TABLE.equals(table) && !EuroCoinsDatabaseHelper.DETAILS_TABLE.equals(table)
                && !EuroCoinsDatabaseHelper.GRADINGS_TABLE.equals(table)) {
            throw new IllegalArgumentException("Unknown table: " + table);
        }
        String[] columns = m.group(2).split(",");
        String[] result = new String[columns.length + 1];
        result[0] = table;
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i].trim();
            if (!COLUMN_NAME.matcher(column).matches()) {
                throw new IllegalArgumentException("Invalid column name: " + column);
            }
            result[i + 1] = column;
        }
        return result;
    }

    /**
     * Splits one data line written by exportTable into strings, unescaping quoted values and
     * mapping an unquoted null, in any case, to Java null: 'a''b', 5, null) gives a'b, 5 and null.
     * Each value must be followed by , or ), and only whitespace may follow the ). An empty line
     * fails as unterminated.
     */
    private List<String> parseValues(String line) {
        List<String> values = new ArrayList<String>();
        int n = line.length();
        int i = 0;
        while (true) {
            while (i < n && line.charAt(i) == ' ') {
                i++;
            }
            if (i < n && line.charAt(i) == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalArgumentException("Unterminated text value: " + line);
                    }
                    char ch = line.charAt(i++);
                    if (ch == '\'') {
                        if (i < n && line.charAt(i) == '\'') {
                            sb.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                // Undoes toValue's newline escape once the quoted text is complete.
                values.add(sb.toString().replace("\\n", "\n"));
            } else {
                int start = i;
                while (i < n && line.charAt(i) != ',' && line.charAt(i) != ')') {
                    i++;
                }
                String token = line.substring(start, i).trim();
                // An empty token, as in , ,, is kept as an empty string.
                values.add("null".equalsIgnoreCase(token) ? null : token);
            }
            while (i < n && line.charAt(i) == ' ') {
                i++;
            }
            if (i >= n) {
                throw new IllegalArgumentException("Unterminated data line: " + line);
            }
            char sep = line.charAt(i++);
            if (sep == ')') {
                if (line.substring(i).trim().length() > 0) {
                    throw new IllegalArgumentException("Unexpected data after values: " + line);
                }
                return values;
            }
            if (sep != ',') {
                throw new IllegalArgumentException("Unexpected character in data line: " + line);
            }
        }
    }

    /**
     * file is a bare name as returned by getExistingBackupFiles, resolved inside the backup
     * folder.
     */
    public void doImport(String file) {
        long time = System.currentTimeMillis();
        // table and columns of the data lines, taken from the last INSERT header line
        String[] insertHeader = null;
        SQLiteDatabase db = null;
        EuroCoinsDatabaseHelper dbHelper = null;
        BufferedReader reader = null;
        try {
            File sdCardFile = new File(EXPORT_DIR + file);

            reader = new BufferedReader(new FileReader(sdCardFile));
            dbHelper = new EuroCoinsDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            // Deletes and inserts share this transaction, so a failure on any line leaves all
            // three tables as they were.
            db.beginTransaction();
            db.execSQL("delete from " + EuroCoinsDatabaseHelper.MAIN_TABLE, new String[] {});
            db.execSQL("delete from " + EuroCoinsDatabaseHelper.DETAILS_TABLE, new String[] {});
            db.execSQL("delete from " + EuroCoinsDatabaseHelper.GRADINGS_TABLE, new String[] {});
            String currentLine = reader.readLine();
            while (currentLine != null) {
                if (currentLine.startsWith("INSERT")) {
                    insertHeader = parseInsertHeader(currentLine);
                    currentLine = reader.readLine();
                    continue;
                }
                if (insertHeader == null) {
                    throw new IllegalArgumentException("Data line without header: " + currentLine);
                }
                List<String> parsedValues = parseValues(currentLine);
                // Each data line must carry exactly one value per header column.
                if (parsedValues.size() != insertHeader.length - 1) {
                    throw new IllegalArgumentException("Column count mismatch: " + currentLine);
                }
                ContentValues values = new ContentValues();
                for (int i = 0; i < parsedValues.size(); i++) {
                    String value = parsedValues.get(i);
                    if (value == null) {
                        values.putNull(insertHeader[i + 1]);
                    } else {
                        // Values are put as strings; SQLite column affinity stores numeric text in
                        // INT and DATE columns as numbers.
                        values.put(insertHeader[i + 1], value);
                    }
                }
                // insertOrThrow turns a failed insert into an exception, which rolls back the
                // whole restore.
                db.insertOrThrow(insertHeader[0], null, values);
                currentLine = reader.readLine();
            }

            // Reached only when every line was read and inserted; without this call,
            // endTransaction discards all changes.
            db.setTransactionSuccessful();

            Toast.makeText(context, "Restore duration: " + (System.currentTimeMillis() - time) + " ms", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Restore has bean not completed. Unexpected error occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
