/*
 * Creates and migrates the cache schema for DatabaseManager. onCreate runs every DAO's CREATE
 * TABLE IF NOT EXISTS statement. onUpgrade applies version-gated steps and then calls onCreate, so
 * any table dropped along the way, or introduced since the old version, is recreated empty. Steps
 * that keep data rebuild a table from its current CREATE_STATEMENT and copy over only the columns
 * both layouts share: dropped columns are discarded and new columns take their defaults. The
 * helpers read the schema from sqlite_master and from the column names of a one-row query.
 */
package com.apps.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        // The version comes from DatabaseManager. Opening a file stored with a lower version makes
        // the platform call onUpgrade with both numbers.
        super(context, DatabaseManager.DATABASE_NAME, null, DatabaseManager.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessagesDAO.CREATE_STATEMENT);
        db.execSQL(MessengerListDAO.CREATE_STATEMENT);
        db.execSQL(VisitorsDAO.CREATE_STATEMENT);
        db.execSQL(WinkDAO.CREATE_STATEMENT);
        db.execSQL(MatchesDAO.CREATE_STATEMENT);
        db.execSQL(WhoLikedMeDAO.CREATE_STATEMENT);
        db.execSQL(AskForDAO.CREATE_STATEMENT);
        db.execSQL(MessengerRestrictionsDAO.CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Debug.logI(TAG, "onUpgrade " + oldVersion + "->" + newVersion);
        // Below 30, every table except the wink and visitors caches is dropped. Later steps then
        // find the other tables missing, skip them through isTableExists, and onCreate rebuilds
        // them.
        if (oldVersion < 30) {
            List<String> tableList = getTablesList(db);
            tableList.remove(WinkDAO.TABLE_NAME);
            tableList.remove(VisitorsDAO.TABLE_NAME);
            dropTables(db, tableList.toArray(new String[tableList.size()]));
        }
        if (oldVersion < 32) {
            dropTables(db, MessagesDAO.TABLE_NAME);
        }
        // This step touches only the messenger list and restrictions tables, so running it before
        // the below-35 step on messages does not change the result. From 34, for example, the
        // restrictions table is first filled from the list's shared columns, and then the list is
        // trimmed to its current layout.
        if (oldVersion < 36) {
            if (isTableExists(db, MessengerListDAO.TABLE_NAME)) {
                // The destination table is created first, so getTableColumns can read its columns.
                // The messenger list then keeps only the columns in its own statement.
                copyColumnsToNewTable(db, MessengerListDAO.TABLE_NAME, MessengerRestrictionsDAO.TABLE_NAME, MessengerRestrictionsDAO.CREATE_STATEMENT);
                removeUnnecessaryColumnsInTable(db, MessengerListDAO.TABLE_NAME, MessengerListDAO.CREATE_STATEMENT);
            }
        }

        // From 34, the messages table is rebuilt at the 35, 37, 38 and 41 steps. Each pass uses
        // the same current statement and shared-column copy, so the data ends as it would after
        // one pass.
        if (oldVersion < 35) {
            if (isTableExists(db, MessagesDAO.TABLE_NAME)) {
                copyTableData(db, MessagesDAO.TABLE_NAME, MessagesDAO.CREATE_STATEMENT);
            }
        }

        if (oldVersion < 37) {
            if (isTableExists(db, MessagesDAO.TABLE_NAME)) {
                copyTableData(db, MessagesDAO.TABLE_NAME, MessagesDAO.CREATE_STATEMENT);
            }
        }

        if (oldVersion < 38) {
            if (isTableExists(db, MessengerListDAO.TABLE_NAME)) {
                // The existence check is on the messenger list; the messages table is rebuilt below
                // only when it exists.
                removeUnnecessaryColumnsInTable(db, MessengerRestrictionsDAO.TABLE_NAME, MessengerRestrictionsDAO.CREATE_STATEMENT);
                if (isTableExists(db, MessagesDAO.TABLE_NAME)) {
                    copyTableData(db, MessagesDAO.TABLE_NAME, MessagesDAO.CREATE_STATEMENT);
                }
            }
        }

        if (oldVersion < 41) {
            if (isTableExists(db, MessagesDAO.TABLE_NAME)) {
                copyTableData(db, MessagesDAO.TABLE_NAME, MessagesDAO.CREATE_STATEMENT);
            }
        }

        // Both conversation tables are keyed on the partner and the account together from 42 on.
        if (oldVersion < 42) {
            if (isTableExists(db, MessengerListDAO.TABLE_NAME)) {
                copyTableData(db, MessengerListDAO.TABLE_NAME, MessengerListDAO.CREATE_STATEMENT);
            }
            if (isTableExists(db, MessengerRestrictionsDAO.TABLE_NAME)) {
                copyTableData(db, MessengerRestrictionsDAO.TABLE_NAME, MessengerRestrictionsDAO.CREATE_STATEMENT);
            }
        }

        // Recreates every table dropped above or missing from the old file. Tables that exist are
        // left alone because each statement uses IF NOT EXISTS.
        onCreate(db);
    }

    private List<String> getTablesList(SQLiteDatabase db) {
        List<String> tableList = new ArrayList<>();
        // In sqlite_master, column 1 is the table name, which the loop reads.
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
        cursor.moveToFirst();
        String tableName;
        while (!cursor.isAfterLast()) {
            tableName = cursor.getString(1);
            // The platform's android_metadata and SQLite's sqlite_sequence are excluded, so the
            // below-30 step never drops them.
            if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence"))
                tableList.add(tableName);
            cursor.moveToNext();
        }
        cursor.close();
        return tableList;
    }

    private void dropTables(SQLiteDatabase database, String... tablesList) {
        for (String tableName : tablesList) {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * The old table is renamed aside, the current layout is created under the original name, and
     * the shared columns are copied back. Example: old columns a, b, c and new columns a, b, d
     * copy a and b; d gets its default.
     */
    private void copyTableData(SQLiteDatabase database, String tableSource, String createStatement) {
        String tempTableName = "temp_" + tableSource;
        database.execSQL("ALTER table " + tableSource + " RENAME TO '" + tempTableName + "'");
        database.execSQL(createStatement);
        List<String> columns = getTableColumns(database, tempTableName);
        // retainAll keeps the old table's column order but only the names the new table also has.
        // The same list is used for both the INSERT and SELECT column lists, so the positions line
        // up.
        columns.retainAll(getTableColumns(database, tableSource));
        String cols = convertTableColumnsToSqlString(columns);
        database.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s", tableSource, cols, cols, tempTableName));
        database.execSQL("DROP TABLE " + tempTableName);
    }

    /**
     * This is the reverse of copyTableData. The new layout is built under the temp name, which
     * replaces every occurrence of the table name in the statement text. Rows are copied into it,
     * then the original is dropped and the temp table takes its name.
     */
    private void removeUnnecessaryColumnsInTable(SQLiteDatabase database, String tableSource, String createStatement) {
        String tempTableName = "temp_" + tableSource;
        database.execSQL(createStatement.replace(tableSource, tempTableName));
        List<String> columns = getTableColumns(database, tableSource);
        columns.retainAll(getTableColumns(database, tempTableName));
        String cols = convertTableColumnsToSqlString(columns);
        database.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s", tempTableName, cols, cols, tableSource));
        dropTables(database, tableSource);
        database.execSQL("ALTER table " + tempTableName + " RENAME TO '" + tableSource + "'");
    }

    /**
     * The destination table is created only if absent. Rows are appended to whatever it already
     * holds.
     */
    private void copyColumnsToNewTable(SQLiteDatabase database, String tableSource, String tableDest, String createStatement) {
        database.execSQL(createStatement);
        List<String> columns = getTableColumns(database, tableSource);
        columns.retainAll(getTableColumns(database, tableDest));
        String cols = convertTableColumnsToSqlString(columns);
        database.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from %s", tableDest, cols, cols, tableSource));
    }

    private List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        List<String> columnList = null;
        try {
            // Only the column names are needed, and the cursor reports them even when the table
            // has no rows; limit 1 keeps the query small.
            cursor = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (cursor != null)
                columnList = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            // On a failed query, the exception is logged and null is returned.
            Debug.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return columnList;
    }

    /**
     * Joins names with commas, for example [a, b] becomes "a,b"; an empty list gives an empty
     * string.
     */
    private String convertTableColumnsToSqlString(List<String> columns) {
        StringBuilder sb = new StringBuilder();
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            if (i != 0)
                sb.append(",");
            sb.append(columns.get(i));
        }
        return sb.toString();
    }


    boolean isTableExists(SQLiteDatabase db, String tableName) {
        // A null name or a missing or closed database reports false without querying.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName}
        );
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        // COUNT(*) always yields one row; a count above zero means a table with that name exists.
        return count > 0;
    }

}
