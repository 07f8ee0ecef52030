/*
 * Stores the last chat read restriction of each conversation partner, per logged-in account, one
 * row per pair. Restrictions are written as enum ordinals and read back with
 * ChatReadRestriction.fromOrdinal. The account column always comes from the current session user.
 * getLastRestrictionState reads synchronously and falls back to FREE when no row exists.
 * setLastRestrictionState reads asynchronously and then either inserts a new row or updates the
 * existing one.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.model.MessengerRestrictionDBItem;
import com.apps.sdk.network.OperationCallback;

import java.util.List;

/**
 * Database service class responsible for storing the last read restriction state per user.
 */
public class MessengerRestrictionsDAO extends BasicDAO<MessengerRestrictionDBItem> {
    static final String TABLE_NAME = "messenger_restrictions_list";

    private static final String KEY_USER_ID = "_id";
    private static final String KEY_CURRENT_USER_ID = "current_user_id";
    private static final String KEY_LAST_RESTRICTION_STATE = "can_be_read";
    private static final ChatReadRestriction DEFAULT_READ_RESTRICTION_STATE = ChatReadRestriction.FREE;
    /**
     * The composite key (partner, account) allows at most one restriction row per pair. That is
     * why the first list element is the only match.
     */
    static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ( "
            + KEY_USER_ID + " TEXT, "
            + KEY_CURRENT_USER_ID + " TEXT, "
            + KEY_LAST_RESTRICTION_STATE + " INTEGER DEFAULT " + DEFAULT_READ_RESTRICTION_STATE + ", "
            + "PRIMARY KEY (" + KEY_USER_ID + ", " + KEY_CURRENT_USER_ID + "))";
    /**
     * The index of the single row that a lookup by partner and current account can return.
     */
    private final int singleItemIndex = 0;

    public MessengerRestrictionsDAO(SQLiteDatabase db, DatabaseManager databaseManager, Context context) {
        super(context, databaseManager, db, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(MessengerRestrictionDBItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_USER_ID, item.getUserId());
        contentValues.put(KEY_CURRENT_USER_ID, getCurrentUserId());
        // Stored as the enum ordinal, which parseValues maps back through fromOrdinal.
        contentValues.put(KEY_LAST_RESTRICTION_STATE, item.getLastRestrictionState().ordinal());
        return contentValues;
    }

    @Override
    protected MessengerRestrictionDBItem parseValues(ContentValues values) {
        MessengerRestrictionDBItem messengerRestrictionDBItem = new MessengerRestrictionDBItem();
        messengerRestrictionDBItem.setUserId(values.getAsString(KEY_USER_ID));
        // The account id comes from the session, not the row.
        messengerRestrictionDBItem.setCurrentUserId(getCurrentUserId());
        messengerRestrictionDBItem.setLastRestrictionState(ChatReadRestriction.fromOrdinal(values.getAsInteger(KEY_LAST_RESTRICTION_STATE)));
        return messengerRestrictionDBItem;
    }

    @Override
    public void readItems(OperationCallback<List<MessengerRestrictionDBItem>> callback) {
        readItems(null, null, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(MessengerRestrictionDBItem item) {
        deleteItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                new String[]{
                        item.getUserId(),
                        getCurrentUserId()
                });
    }

    @Override
    public void deleteItems() {
        deleteItems(null, null);
    }

    /**
     * Getter for report state of particular user
     *
     * @return The stored state for the user, or the default state if none is stored.
     */
    public ChatReadRestriction getLastRestrictionState(String userId) {
        // Uses the list-returning readItems overload on the calling thread. If no row exists for
        // this partner and account, FREE is returned.
        List<MessengerRestrictionDBItem> dbItems = readItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                new String[]{
                        userId,
                        getCurrentUserId()
                }, null, null, null);
        if (dbItems != null && !dbItems.isEmpty()) {
            return dbItems.get(singleItemIndex).getLastRestrictionState();
        } else {
            return DEFAULT_READ_RESTRICTION_STATE;
        }
    }

    public void setLastRestrictionState(final String userId, final ChatReadRestriction restrictionState) {
        final String[] selectionArgs = {
                userId,
                getCurrentUserId()
        };
        // Upsert: the read decides whether to insert or update, and both paths key on the same
        // partner and current-account arguments.
        readItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?",
                selectionArgs,
                null, null, null,
                new OperationCallback<List<MessengerRestrictionDBItem>>() {
                    @Override
                    public void callback(@android.support.annotation.NonNull ResultEntry<List<MessengerRestrictionDBItem>> result) {
                        if (result.item == null || result.item.isEmpty()) {
                            MessengerRestrictionDBItem item = new MessengerRestrictionDBItem();
                            item.setUserId(userId);
                            item.setLastRestrictionState(restrictionState);
                            // Insert path: createValues supplies the current account id, so only
                            // the partner and state need setting.
                            storeItem(item);
                        } else {
                            MessengerRestrictionDBItem item = result.item.get(singleItemIndex);
                            item.setLastRestrictionState(restrictionState);
                            // Update path: the row is rewritten with the new state ordinal under
                            // the same filter used for the read.
                            updateItem(createValues(item), KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?", selectionArgs);
                        }
                    }
                });
    }

    private String getCurrentUserId() {
        return application.getUserManager().getCurrentUserId();
    }

    /**
     * Remove restriction information about particular user.
     */
    public void removeRestrictionsById(String userId) {
        // Deletes only the current account's row for this partner. Afterwards
        // getLastRestrictionState returns the default again.
        deleteItems(
                KEY_USER_ID + "=? AND " + KEY_CURRENT_USER_ID + "=?", new String[]{
                        userId,
                        getCurrentUserId()
                }
        );
    }
}
