/*
 * Caches visitor records in a SQLite table and converts each Visitor to and from ContentValues for
 * BasicDAO. Each row is keyed by its sender and recipient pair. Reads, bulk deletes and flag
 * updates all filter on the current user's id as recipient. That id comes from the user manager
 * each time a call is made. Marking a visitor deleted only sets the deleted column, which
 * readNotdeletedItems then skips, while deleteItemSync removes the row itself.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.apps.sdk.model.Visitor;
import com.apps.sdk.network.OperationCallback;

import java.util.List;

public class VisitorsDAO extends BasicDAO<Visitor> {

    public static final String TABLE_NAME = "visitors_cache";

    public static final String KEY_SENDER_ID = "sender_id";
    /**
     * This is the stored column name, spelled as it stands. CREATE TABLE IF NOT EXISTS keeps an
     * existing table as it is, so renaming this constant would stop it matching a column that is
     * already there.
     */
    public static final String KEY_RECIPIENT_ID = "recepient_id";

    private static final String KEY_TIME = "time";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_DELETED = "deleted";

    private static final String[] PRIMARY_KEYS = {KEY_SENDER_ID, KEY_RECIPIENT_ID};

    /**
     * The composite primary key allows one row per sender and recipient pair. Deleted defaults to
     * 0, so a row inserted without it counts as not deleted.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ( "
            + KEY_SENDER_ID + " TEXT not null,"
            + KEY_RECIPIENT_ID + " TEXT not null,"
            + KEY_TIME + " INTEGER,"
            + KEY_UNREAD + " INTEGER,"
            + KEY_DELETED + " INTEGER DEFAULT 0,"
            + " PRIMARY KEY (" + PRIMARY_KEYS[0] + ", " + PRIMARY_KEYS[1] + ")"
            + " )";

    public VisitorsDAO(SQLiteDatabase database,
                       DatabaseManager databaseManager,
                       Context context) {

        super(context, databaseManager, database, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(Visitor item) {
        ContentValues values = null;

        // Returns null for a missing item or a missing id, because both key columns are declared
        // not null.
        if (item == null
                || item.getSenderId() == null
                || item.getRecipientId() == null) {
            return values;
        }

        values = new ContentValues(4);

        values.put(KEY_SENDER_ID, item.getSenderId());
        values.put(KEY_RECIPIENT_ID, item.getRecipientId());
        values.put(KEY_TIME, item.getTime());
        // Booleans are stored by SQLite as 1 or 0, which parseValues compares with 1.
        values.put(KEY_UNREAD, item.isUnread());
        values.put(KEY_DELETED, item.isDeleted());

        return values;
    }

    @Override
    protected Visitor parseValues(ContentValues values) {
        Visitor item = new Visitor();

        // Time, unread and deleted must be non-null in the row, because unboxing a null Long or
        // Integer would throw.
        long time = values.getAsLong(KEY_TIME);
        // Only a stored 1 reads as true, so a value such as 2 reads as false.
        boolean isUnread = values.getAsInteger(KEY_UNREAD) == 1;
        boolean isDeleted = values.getAsInteger(KEY_DELETED) == 1;

        item.setSenderId(values.getAsString(KEY_SENDER_ID));
        item.setRecipientId(values.getAsString(KEY_RECIPIENT_ID));
        item.setTime(time);
        item.setUnread(isUnread);
        item.setIsdeleted(isDeleted);

        return item;
    }

    @Override
    public void readItems(final OperationCallback<List<Visitor>> callback) {
        // Returns only visitors addressed to the current user.
        readItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()}, null, null, null, callback);
    }

    public void readNotdeletedItems(final OperationCallback<List<Visitor>> callback) {
        // The "0" argument is bound as text, and the INTEGER affinity of the column lets it match
        // rows stored as 0.
        readItems(KEY_RECIPIENT_ID + "=?" + " and " + KEY_DELETED + "=?", new String[]{application.getUserManager().getCurrentUserId(), String.valueOf(0)}, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(Visitor item) {
        // Time is matched as well as both ids. A row stored with time 1000 is left in place if
        // item.getTime() is 1001.
        deleteItems(KEY_TIME + "=? and " + KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?", new String[]{String.valueOf(item.getTime()), item.getRecipientId(), item.getSenderId()});
    }

    @Override
    public void deleteItems() {
        // Removes only rows whose recipient is the current user; rows for other recipients stay.
        deleteItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()});
    }

    public void setItemRead(Visitor item) {
        ContentValues values = new ContentValues(1);

        // False is stored as 0, so the row stops counting as unread.
        values.put(KEY_UNREAD, false);

        updateItem(item, values);
    }

    public void setItemDeleted(Visitor item) {
        ContentValues values = new ContentValues(1);

        // Stores 1, so readNotdeletedItems skips the row while readItems still returns it.
        values.put(KEY_DELETED, true);

        updateItem(item, values);
    }

    private void updateItem(Visitor item, ContentValues values) {
        // Matches the two key columns but not time, so the primary key limits the change to at
        // most one row.
        updateItem(values, KEY_RECIPIENT_ID + "=?" + " and " + KEY_SENDER_ID + "=?", new String[]{item.getRecipientId(), item.getSenderId()});
    }

}
