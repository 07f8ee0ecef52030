/*
 * Records which users each logged-in account has messenger activity with, as one row per pair
 * marked incoming or outgoing. The row's account column is always filled from the current session
 * user, both when a row is written and when it is parsed. storeIncoming and storeOutgoing check
 * containsUser first and insert only when no row exists yet. The partner lookups and removals are
 * limited to the current account, but readItems, deleteItems and clearIncomingMessenger span every
 * account.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.apps.sdk.model.ActivityDbItem;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.network.OperationCallback.ResultEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per conversation partner of each logged-in account, marked incoming or outgoing.
 */
public class MessengerListDAO extends BasicDAO<ActivityDbItem> {
    static final String TABLE_NAME = "messenger_list";
    private static final String KEY_USER_ID = "_id";
    private static final String KEY_CURRENT_USER_ID = "current_user_id";
    public static final String KEY_DIRECTION = "direction";
    public static final String ACTIVITY_DIRECTION_INCOMING = "incoming";
    public static final String ACTIVITY_DIRECTION_OUTGOING = "outgoing";

    /**
     * The composite primary key allows one row per partner per account, so the same partner can
     * appear under several accounts.
     */
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ( "
            + KEY_USER_ID + " TEXT, "
            + KEY_CURRENT_USER_ID + " TEXT, "
            + KEY_DIRECTION + " TEXT, "
            + "PRIMARY KEY (" + KEY_USER_ID + ", " + KEY_CURRENT_USER_ID + "))";

    public MessengerListDAO(SQLiteDatabase db, DatabaseManager databaseManager, Context context) {
        super(context, databaseManager, db, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(ActivityDbItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USER_ID, item.getUserId());
        // The account column is filled from the session, not from the item, so storing always
        // attributes the row to the logged-in user.
        contentValues.put(KEY_CURRENT_USER_ID, getCurrentUserId());
        contentValues.put(KEY_DIRECTION, item.getDirection());
        return contentValues;
    }

    @Override
    protected ActivityDbItem parseValues(ContentValues values) {
        ActivityDbItem activityDbItem = new ActivityDbItem();
        activityDbItem.setUserId(values.getAsString(KEY_USER_ID));
        // The current user id is set from the session rather than read from the row, so rows of
        // other accounts returned by readItems() also carry the current user's id.
        activityDbItem.setCurrentUserId(getCurrentUserId());
        activityDbItem.setDirection(values.getAsString(KEY_DIRECTION));
        return activityDbItem;
    }

    @Override
    public void readItems(OperationCallback<List<ActivityDbItem>> callback) {
        // No selection is applied, so rows of every account are returned.
        readItems(null, null, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(ActivityDbItem item) {
        deleteItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                new String[]{
                        item.getUserId(),
                        getCurrentUserId()
                });
    }

    @Override
    public void deleteItems() {
        // Empties the table for all accounts.
        deleteItems(null, null);
    }

    /**
     * Removes all incoming entries
     */
    public void clearIncomingMessenger() {
        // Deletes incoming rows of every account, since the filter is on direction only.
        deleteItems(
                KEY_DIRECTION + "=?", new String[]{ACTIVITY_DIRECTION_INCOMING}
        );
    }

    public void storeIncomingMessengerItem(String userId) {
        storeMailActivityItem(userId, ACTIVITY_DIRECTION_INCOMING);
    }

    public void storeOutgoingMessengerItem(String userId) {
        storeMailActivityItem(userId, ACTIVITY_DIRECTION_OUTGOING);
    }

    /**
     * Stores base info about messenger activity with user.
     */
    private void storeMailActivityItem(final String userId,
                                       final String direction) {
        // Inserts only when the partner has no row for this account. An existing row keeps the
        // direction it was first stored with.
        containsUser(userId, new OperationCallback<Boolean>() {
            @Override
            public void callback(@android.support.annotation.NonNull ResultEntry<Boolean> result) {
                // A null result, such as from a failed read, stores nothing.
                if (result.item != null && !result.item) {
                    ActivityDbItem activityDbItem = new ActivityDbItem();
                    activityDbItem.setUserId(userId);
                    activityDbItem.setDirection(direction);
                    storeItem(activityDbItem);
                }
            }
        });

    }


    /**
     * Get list of user ids for current logged user
     */
    public void getUserIdsList(final OperationCallback<List<String>> callback) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                // Returns the partner ids for the current account only, read on the async executor
                // with a raw cursor walked from first to after-last.
                String sql = "SELECT " + KEY_USER_ID + " FROM " + TABLE_NAME +
                        " WHERE " + KEY_CURRENT_USER_ID + "=?";
                Cursor cur = db.rawQuery(sql, new String[]{getCurrentUserId()});
                cur.moveToFirst();
                List<String> result = new ArrayList<>(cur.getCount());
                while (!cur.isAfterLast()) {
                    result.add(cur.getString(0));
                    cur.moveToNext();
                }
                cur.close();
                callback.callback(new ResultEntry<>(result));
            }
        });
    }

    /**
     * Verify is user already added to db
     */
    public void containsUser(String userId, final OperationCallback<Boolean> callback) {
        readItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                new String[]{
                        userId,
                        getCurrentUserId()
                },
                null, null, null,
                new OperationCallback<List<ActivityDbItem>>() {
                    @Override
                    public void callback(@android.support.annotation.NonNull ResultEntry<List<ActivityDbItem>> result) {
                        // An empty or failed read both report false.
                        callback.callback(new ResultEntry<>(result.item != null && !result.item.isEmpty()));
                    }
                });
    }

    private String getCurrentUserId() {
        return application.getUserManager().getCurrentUserId();
    }

    /**
     * Remove record about conversation with user
     */
    public void removeConversationById(String userId) {
        deleteItems(KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                new String[]{
                        userId,
                        getCurrentUserId()
                });
    }
}
