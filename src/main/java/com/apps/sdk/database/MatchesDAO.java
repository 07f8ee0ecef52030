/*
 * Caches the current user's matches in matches_cache, one row per pair of matched user id (sender)
 * and signed-in user id (recipient, taken when stored). The composite primary key makes BasicDAO's
 * replace-on-conflict insert overwrite an existing match's unread flag instead of adding a second
 * row. Reads rebuild each MatchesUser around a new Profile that holds only the stored id.
 * containsUser looks for an id on either side of any row, for every account.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.apps.sdk.network.OperationCallback;

import java.util.List;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.profile.Profile;

public class MatchesDAO extends BasicDAO<MatchesUser> {

    public static final String KEY_SENDER_ID = "sender_id";
    public static final String KEY_RECIPIENT_ID = "recipient_id";
    private static final String KEY_UNREAD = "unread";

    private static final String[] PRIMARY_KEYS = new String[]{KEY_SENDER_ID, KEY_RECIPIENT_ID};
    public static final String TABLE_NAME = "matches_cache";

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ( " + KEY_SENDER_ID + " TEXT not null" + "," + KEY_RECIPIENT_ID + " TEXT not null"
            + "," + KEY_UNREAD + " INTEGER"
            + ", PRIMARY KEY (" + PRIMARY_KEYS[0] + ", " + PRIMARY_KEYS[1] + ")"
            + " )";

    public MatchesDAO(SQLiteDatabase db, DatabaseManager manager, Context context) {
        super(context, manager, db, TABLE_NAME);
    }

    private String getCurrentUserId() {
        return application.getUserManager().getCurrentUserId();
    }

    @Override
    protected ContentValues createValues(MatchesUser data) {
        // Without a signed-in user id or a match id the result is null, and BasicDAO skips the
        // row.
        if (data != null && data.getId() != null && !TextUtils.isEmpty(getCurrentUserId())) {
            ContentValues cv = new ContentValues(4);
            cv.put(KEY_SENDER_ID, data.getId());
            // The recipient comes from the current user, not from the MatchesUser being stored.
            cv.put(KEY_RECIPIENT_ID, getCurrentUserId());
            cv.put(KEY_UNREAD, data.isUnread());
            return cv;
        } else {
            return null;
        }
    }

    @Override
    protected MatchesUser parseValues(ContentValues cv) {
        // Only a stored 1 reads as unread; any other value, for example 2, reads as false.
        boolean unread = cv.getAsInteger(KEY_UNREAD) == 1;
        MatchesUser user = new MatchesUser();
        // The Profile carries only the id; its other fields are whatever createNewProfile sets.
        Profile profile = application.getUserManager().createNewProfile();
        profile.setId(cv.getAsString(KEY_SENDER_ID));
        user.setProfile(profile);
        user.setUnread(unread);
        return user;
    }

    @Override
    public void readItems(OperationCallback<List<MatchesUser>> callback) {
        readItems(KEY_RECIPIENT_ID + "=?", new String[]{getCurrentUserId()}, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(MatchesUser item) {
        String whereClause = KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?";
        // Together, the two values form the table's primary key, so at most one row is removed.
        String[] whereArgs = new String[]{getCurrentUserId(), item.getId()};
        deleteItems(whereClause, whereArgs);
    }

    @Override
    public void deleteItems() {
        deleteItems(KEY_RECIPIENT_ID + "=?", new String[]{getCurrentUserId()});
    }

    public void setItemRead(MatchesUser data) {
        ContentValues cv = new ContentValues(1);
        cv.put(MatchesDAO.KEY_UNREAD, false);
        updateItem(data, cv);
    }

    private void updateItem(MatchesUser data, ContentValues cv) {
        String whereClause = KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?";
        String whereArgs[] = new String[]{getCurrentUserId(), data.getId()};
        updateItem(cv, whereClause, whereArgs);
    }

    public void containsUser(String userId, final OperationCallback<Boolean> callback) {
        // The query is not limited to the current user: it is true if the id appears as sender or
        // recipient in any row. The callback runs on an executor thread.
        readItems(KEY_RECIPIENT_ID + "=? or " + KEY_SENDER_ID + "=?", new String[]{userId, userId}, null, null, null, new OperationCallback<List<MatchesUser>>() {
            @Override
            public void callback(@NonNull ResultEntry<List<MatchesUser>> result) {
                callback.callback(new ResultEntry<>(result.item != null && !result.item.isEmpty()));
            }
        });
    }

}
