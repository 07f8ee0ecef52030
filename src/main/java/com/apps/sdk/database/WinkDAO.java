/*
 * Caches winks in a SQLite table and converts each Wink to and from ContentValues for BasicDAO.
 * Reads, bulk deletes and flag updates filter on the current user's id as recipient. A deleted
 * flag hides a row from readNotDeletedItems, while deleteItemSync removes a matching row. Unlike
 * the visitors table, this one has no primary key and no not-null constraints, so one sender and
 * recipient pair can have several rows.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.apps.sdk.model.Wink;
import com.apps.sdk.network.OperationCallback;

import java.util.List;

public class WinkDAO extends BasicDAO<Wink> {

    /**
     * Package-private, like CREATE_STATEMENT, so only code in this package can reach the table
     * name.
     */
    final static String TABLE_NAME = "winks_cache";

    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_RECIPIENT_ID = "recepient_id";

    private static final String KEY_TIME = "time";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_DELETED = "deleted";

    /**
     * With no primary key, repeated winks from one sender are kept as separate rows that differ by
     * time.
     */
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ( "
            + KEY_SENDER_ID + " TEXT,"
            + KEY_RECIPIENT_ID + " TEXT,"
            + KEY_TIME + " INTEGER,"
            + KEY_UNREAD + " INTEGER,"
            + KEY_DELETED + " INTEGER DEFAULT 0"
            + " )";

    public WinkDAO(SQLiteDatabase database, DatabaseManager databaseManager, Context context) {
        super(context, databaseManager, database, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(Wink item) {
        ContentValues values = null;

        // Returns null for a missing item or a missing id, so incomplete winks are not turned into
        // values.
        if (item == null
                || item.getSenderId() == null
                || item.getRecipientId() == null) {
            return values;
        }

        values = new ContentValues(4);

        values.put(KEY_SENDER_ID, item.getSenderId());
        values.put(KEY_RECIPIENT_ID, item.getRecipientId());
        values.put(KEY_TIME, item.getTime());
        values.put(KEY_UNREAD, item.isUnread());
        values.put(KEY_DELETED, item.isDeleted());

        return values;
    }

    @Override
    protected Wink parseValues(ContentValues values) {
        Wink item = new Wink();

        long time = values.getAsLong(KEY_TIME);
        // Any positive stored value counts as true. For example, 2 reads as true and 0 reads as
        // false, unlike the == 1 test in the other DAOs.
        boolean isUnread = values.getAsInteger(KEY_UNREAD) > 0;
        boolean isDeleted = values.getAsInteger(KEY_DELETED) > 0;

        item.setSenderId(values.getAsString(KEY_SENDER_ID));
        item.setRecipientId(values.getAsString(KEY_RECIPIENT_ID));
        item.setTime(time);
        item.setUnread(isUnread);
        item.setIsdeleted(isDeleted);

        return item;
    }

    @Override
    public void readItems(final OperationCallback<List<Wink>> callback) {
        readItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()}, null, null, null, callback);
    }

    public void readNotDeletedItems(final OperationCallback<List<Wink>> callback) {
        readItems(KEY_RECIPIENT_ID + "=?" + " and " + KEY_DELETED + "=?", new String[]{application.getUserManager().getCurrentUserId(), String.valueOf(0)}, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(Wink item) {
        // Matching on time picks out one wink among several rows from the same sender.
        deleteItems(KEY_TIME + "=? and " + KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?", new String[]{String.valueOf(item.getTime()), item.getRecipientId(), item.getSenderId()});
    }

    @Override
    public void deleteItems() {
        // Clears only rows whose recipient is the current user.
        deleteItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()});
    }

    public void setItemRead(Wink item) {
        ContentValues values = new ContentValues(1);

        values.put(KEY_UNREAD, false);

        updateItem(item, values);
    }

    public void setItemDeleted(Wink item) {
        ContentValues values = new ContentValues(1);

        values.put(KEY_DELETED, true);

        updateItem(item, values);
    }

    private void updateItem(Wink item, ContentValues values) {
        // Time is not matched and the table has no key, so every row for this pair changes. Three
        // winks from one sender all become read or deleted together.
        updateItem(values, KEY_RECIPIENT_ID + "=?" + " and " + KEY_SENDER_ID + "=?", new String[]{item.getRecipientId(), item.getSenderId()});
    }

}
