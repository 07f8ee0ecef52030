/*
 * Caches ask-for activities in the askfor_cache table. createValues and parseValues map each
 * AskForActivity to a row of sender, recipient, activity type, time and unread and deleted flags,
 * and BasicDAO calls them on its worker threads. Reads and bulk deletes cover only rows whose
 * recipient is the current user. Single-row deletes and updates match time, recipient and sender
 * together. The table declares no primary key or unique column, so BasicDAO's replace-on-conflict
 * insert finds nothing to replace, and storing the same activity again adds another row.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.network.OperationCallback;

import java.util.List;

public class AskForDAO extends BasicDAO<AskForActivity> {

    public static final String TABLE_NAME = "askfor_cache";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_RECIPIENT_ID = "recepient_id";
    private static final String KEY_ACTIVITY_TYPE = "activity_type";
    private static final String KEY_TIME = "time";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_DELETED = "deleted";

    /**
     * time holds a long as INTEGER. deleted defaults to 0, which is the value readNotDeletedItems
     * selects.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ( " + KEY_SENDER_ID + " TEXT"
            + "," + KEY_RECIPIENT_ID + " TEXT"
            + "," + KEY_ACTIVITY_TYPE + " TEXT"
            + "," + KEY_TIME + " INTEGER"
            + "," + KEY_UNREAD + " INTEGER"
            + "," + KEY_DELETED + " INTEGER DEFAULT 0" + " )";

    public AskForDAO(SQLiteDatabase db, DatabaseManager manager, Context context) {
        super(context, manager, db, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(AskForActivity object) {
        // Without both ids the result is null. BasicDAO then skips the insert, and storeItem does
        // not call its callback for that item.
        if (object != null && object.getSenderId() != null && object.getRecipientId() != null) {
            ContentValues cv = new ContentValues(6);
            cv.put(KEY_SENDER_ID, object.getSenderId());
            cv.put(KEY_RECIPIENT_ID, object.getRecipientId());
            cv.put(KEY_ACTIVITY_TYPE, object.getActivity());
            cv.put(KEY_TIME, object.getTime());
            // ContentValues stores these booleans as 1 or 0 in the INTEGER columns. parseValues
            // turns them back with a greater-than-zero test.
            cv.put(KEY_UNREAD, object.isUnread());
            cv.put(KEY_DELETED, object.isDeleted());
            return cv;
        } else {
            return null;
        }
    }

    @Override
    protected AskForActivity parseValues(ContentValues cv) {
        AskForActivity activity = new AskForActivity();
        long time = cv.getAsLong(KEY_TIME);
        // Any positive stored value counts as true; 0 counts as false.
        boolean unread = cv.getAsInteger(KEY_UNREAD) > 0;
        boolean isDeleted = cv.getAsInteger(KEY_DELETED) > 0;
        activity.setSenderId(cv.getAsString(KEY_SENDER_ID));
        activity.setRecipientId(cv.getAsString(KEY_RECIPIENT_ID));
        activity.setTime(time);
        activity.setUnread(unread);
        activity.setIsdeleted(isDeleted);
        activity.setActivityType(cv.getAsString(KEY_ACTIVITY_TYPE));
        return activity;
    }

    @Override
    public void readItems(OperationCallback<List<AskForActivity>> callback) {
        // Only the recipient is filtered here, so rows flagged as deleted are included. The
        // callback runs on an executor thread.
        readItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()}, null, null, null, callback);
    }

    public void readNotDeletedItems(OperationCallback<List<AskForActivity>> callback) {
        // The "0" argument is bound as text. SQLite applies the INTEGER affinity of the deleted
        // column to it, so it compares equal to a stored 0.
        readItems(KEY_RECIPIENT_ID + "=? and " + KEY_DELETED + "=?", new String[]{application.getUserManager().getCurrentUserId(), String.valueOf(0)}, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(AskForActivity item) {
        // deleteItemSync is already running in an executor task when called from deleteItem.
        // deleteItems schedules a second task, so the row is removed there.
        String whereClause = KEY_TIME + "=? and " + KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(item.getTime()), item.getRecipientId(), item.getSenderId()};
        deleteItems(whereClause, whereArgs);
    }

    @Override
    public void deleteItems() {
        deleteItems(KEY_RECIPIENT_ID + "=?", new String[]{application.getUserManager().getCurrentUserId()});
    }

    public void setItemRead(AskForActivity item) {
        ContentValues cv = new ContentValues(1);
        cv.put(KEY_UNREAD, false);
        updateItem(item, cv);
    }

    /**
     * This only sets the flag; the row stays and still appears in readItems.
     */
    public void setItemDeleted(AskForActivity item) {
        ContentValues cv = new ContentValues(1);
        cv.put(KEY_DELETED, true);
        updateItem(item, cv);
    }

    private void updateItem(AskForActivity item, ContentValues cv) {
        // As in deleteItemSync, time is matched, so only the exact activity is updated. The
        // update runs on the calling thread, not the executor.
        String whereClause = KEY_TIME + "=? and " + KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?";
        String whereArgs[] = new String[]{String.valueOf(item.getTime()), item.getRecipientId(), item.getSenderId()};
        updateItem(cv, whereClause, whereArgs);
    }

}
