/*
 * Caches the users who liked the current user, converting each WhoLikedMeUser to a row and back
 * for BasicDAO. The recipient column is filled from the current user id at write time, not from
 * the item. Every read, delete and update filters on that same id. A parsed item carries a new
 * profile holding only the sender id, plus the time and the unread flag.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.apps.sdk.network.OperationCallback;

import java.util.Date;
import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class WhoLikedMeDAO extends BasicDAO<WhoLikedMeUser> {

    public static final String TABLE_NAME = "who_liked_me_cache";

    public static final String KEY_SENDER_ID = "sender_id";
    /**
     * Spelled "recipient_id" here, unlike the "recepient_id" column of the visitors and winks
     * tables.
     */
    public static final String KEY_RECIPIENT_ID = "recipient_id";

    private static final String KEY_TIME = "time";
    private static final String KEY_UNREAD = "unread";

    private static final String[] PRIMARY_KEYS = {KEY_SENDER_ID, KEY_RECIPIENT_ID};

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ( "
            + KEY_SENDER_ID + " TEXT not null,"
            + KEY_RECIPIENT_ID + " TEXT not null,"
            + KEY_TIME + " INTEGER,"
            + KEY_UNREAD + " INTEGER,"
            + " PRIMARY KEY (" + PRIMARY_KEYS[0] + ", " + PRIMARY_KEYS[1] + ")"
            + " )";

    public WhoLikedMeDAO(SQLiteDatabase database,
                                   DatabaseManager databaseManager,
                                   Context context) {
        super(context, databaseManager, database, TABLE_NAME);
    }

    /**
     * Read from the user manager on every call, so each query follows whichever user is current at
     * that moment.
     */
    private String getCurrentUserId() {
        return application.getUserManager().getCurrentUserId();
    }

    @Override
    protected ContentValues createValues(WhoLikedMeUser item) {

        ContentValues values = null;

        // Returns null when there is no item or no current user id, since recipient_id is declared
        // not null.
        if (item == null || TextUtils.isEmpty(getCurrentUserId())) {
            return values;
        }

        values = new ContentValues(4);

        values.put(KEY_SENDER_ID, item.getId());
        values.put(KEY_RECIPIENT_ID, getCurrentUserId());

        // The Date is stored as epoch milliseconds, so getTime() must not return null. For
        // example, one and a half seconds past the epoch is stored as 1500.
        values.put(KEY_TIME, item.getTime().getTime());
        values.put(KEY_UNREAD, item.isUnread());

        return values;
    }

    @Override
    protected WhoLikedMeUser parseValues(ContentValues values) {
        long time = values.getAsLong(KEY_TIME);
        // Only a stored 1 reads as true.
        boolean isUnread = values.getAsInteger(KEY_UNREAD) == 1;

        WhoLikedMeUser item = new WhoLikedMeUser();

        // The profile comes from the user manager and gets only its id from the row. Its other
        // fields stay as createNewProfile left them.
        Profile profile = application.getUserManager().createNewProfile();
        profile.setId(values.getAsString(KEY_SENDER_ID));
        item.setProfile(profile);

        // Rebuilds the Date from the stored milliseconds, undoing the conversion in createValues.
        item.setTime(new Date(time));
        item.setUnread(isUnread);

        return item;
    }

    @Override
    public void readItems(final OperationCallback<List<WhoLikedMeUser>> callback) {
        readItems(KEY_RECIPIENT_ID + "=?", new String[]{getCurrentUserId()}, null, null, null, callback);
    }

    @Override
    protected void deleteItemSync(WhoLikedMeUser item) {
        // The time argument is the millisecond count as a string, so it must equal the stored
        // value exactly for the row to be deleted.
        deleteItems(KEY_TIME + "=? and " + KEY_RECIPIENT_ID + "=? and " + KEY_SENDER_ID + "=?", new String[]{String.valueOf(item.getTime().getTime()), getCurrentUserId(), item.getId()});
    }

    @Override
    public void deleteItems() {
        deleteItems(KEY_RECIPIENT_ID + "=?", new String[]{getCurrentUserId()});
    }

    public void setItemRead(WhoLikedMeUser item) {
        ContentValues values = new ContentValues(1);
        values.put(KEY_UNREAD, false);
        updateItem(item, values);
    }

    private void updateItem(WhoLikedMeUser item, ContentValues values) {
        // The recipient is the current user, not a value on the item, which matches how
        // createValues wrote the row.
        updateItem(values, KEY_RECIPIENT_ID + "=?" + " and " + KEY_SENDER_ID + "=?", new String[]{getCurrentUserId(), item.getId()});
    }

}
