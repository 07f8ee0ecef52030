/*
 * Caches mail messages in SQLite and maps them to and from MailMessage objects, including the
 * video and image subtypes. createValues flattens a message into a row, and parseValues rebuilds
 * it by reusing or creating the in-memory item through the mail manager. Every write stamps the
 * row with the mail session id from preferences. The session queries use that stamp:
 * getMaxMailSessionByUser finds a conversation's newest session, and getLastSessionMails and
 * removeOldSessionMails read or delete around it. Most reads and deletes are limited to rows where
 * the logged-in user is the sender or the recipient.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.network.OperationCallback.ResultEntry;
import com.apps.sdk.util.GsonUtil;

import java.util.List;

import tn.network.core.models.data.ImbImage;
import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.payment.BehaviourBannerData;

public class MessagesDAO extends BasicDAO<MailMessage> {
    public static final String TABLE_NAME = "messages_cache";
    public static final String KEY_TYPE = "type";
    private static final String KEY_MESSAGE_ID = "id";
    private static final String KEY_FROM_ID = "from_id";
    private static final String KEY_TO_ID = "to_id";
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_BODY = "body";
    private static final String KEY_BEHAVIOUR_BANNER = "behaviour_banner";
    private static final String KEY_TIME = "time";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_FROM_ADMIN = "from_admin";
    /**
     * Holds the preference mail session id in force when the row was last written or updated. The
     * session queries compare it per conversation.
     */
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_CAN_BE_READ = "can_be_read";
    private static final String KEY_VIDEO_PREVIEW = "KEY_VIDEO_PREVIEW";
    private static final String KEY_VIDEO_SLIDE_SHOW = "KEY_VIDEO_SLIDE_SHOW";
    private static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    private static final String KEY_PHOTO_SMALL_SIZE = "PHOTO_SMALL_SIZE";
    private static final String KEY_PHOTO_FULL_SIZE = "PHOTO_FULL_SIZE";
    private static final String KEY_PHOTO_APPROVE_STATUS = "PHOTO_APPROVE_STATUS";
    /**
     * The id is the primary key. The type and folder columns are declared TEXT but receive enum
     * ordinals. The media columns stay empty for plain messages, and the defaults apply only when
     * a write omits the column.
     */
    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ( "
            + KEY_MESSAGE_ID + " TEXT PRIMARY KEY,"
            + KEY_FROM_ID + " TEXT,"
            + KEY_TO_ID + " TEXT,"
            + KEY_FOLDER + " TEXT,"
            + KEY_TYPE + " TEXT,"
            + KEY_SUBJECT + " TEXT,"
            + KEY_BODY + " TEXT,"
            + KEY_BEHAVIOUR_BANNER + " TEXT,"
            + KEY_TIME + " INTEGER,"
            + KEY_UNREAD + " INTEGER,"
            + KEY_FROM_ADMIN + " INTEGER, "
            + KEY_SESSION_ID + " INTEGER, "
            + KEY_CAN_BE_READ + " INTEGER DEFAULT 1, "
            + KEY_PHOTO_SMALL_SIZE + " TEXT, "
            + KEY_PHOTO_FULL_SIZE + " TEXT, "
            + KEY_PHOTO_APPROVE_STATUS + " INTEGER DEFAULT 3, "
            + KEY_VIDEO_PREVIEW + " TEXT, "
            + KEY_VIDEO_SLIDE_SHOW + " TEXT, "
            + KEY_VIDEO_URL + " TEXT, "
            + KEY_VIDEO_ID + " TEXT "
            + ")";

    private static final String TAG = "MessagesDAO";

    public MessagesDAO(SQLiteDatabase db, DatabaseManager databaseManager, Context context) {
        super(context, databaseManager, db, TABLE_NAME);
    }

    @Override
    protected ContentValues createValues(MailMessage item) {
        // A message without an id yields null rather than a row, so no column is built for it.
        ContentValues values = null;
        if (item.getId() != null) {
            values = new ContentValues();
            values.put(KEY_MESSAGE_ID, item.getId());
            values.put(KEY_FROM_ID, item.getSenderId());
            values.put(KEY_TO_ID, item.getRecipientId());
            // Folder and type are stored as enum ordinals, and parseValues indexes values() with
            // them. Reordering either enum's constants would remap rows already on disk.
            values.put(KEY_FOLDER, item.getFolder().ordinal());
            values.put(KEY_TYPE, item.getType().ordinal());
            values.put(KEY_SUBJECT, item.getSubject());
            values.put(KEY_BODY, item.getBody());
            values.put(KEY_TIME, item.getTime());
            values.put(KEY_UNREAD, item.isUnread());
            values.put(KEY_FROM_ADMIN, item.isFromAdmin());
            // The session comes from the current preferences, not from the item. Rewriting an old
            // message therefore moves it into the current session.
            values.put(KEY_SESSION_ID, application.getPreferenceManager().getMailSessionId());
            values.put(KEY_CAN_BE_READ, item.isCanBeRead());

            // Subtype columns are filled only when the attachment object is present. Otherwise
            // they keep their null or default values.
            if (item instanceof VideoMailMessage) {
                VideoMailMessage videoMessage = (VideoMailMessage) item;
                if (videoMessage.getImbVideo() != null) {
                    values.put(KEY_VIDEO_PREVIEW, videoMessage.getImbVideo().getVideoPreviewUrl());
                    values.put(KEY_VIDEO_SLIDE_SHOW, videoMessage.getImbVideo().getSlideshowUrl());
                    values.put(KEY_VIDEO_URL, videoMessage.getImbVideo().getVideoUrl());
                    values.put(KEY_VIDEO_ID, videoMessage.getImbVideo().getVideoId());
                }
            } else if (item instanceof ImageMailMessage) {
                ImageMailMessage imageMessage = (ImageMailMessage) item;
                if (imageMessage.getImbImage() != null) {
                    values.put(KEY_PHOTO_SMALL_SIZE, imageMessage.getImbImage().getSmallSize());
                    values.put(KEY_PHOTO_FULL_SIZE, imageMessage.getImbImage().getFullSize());
                    values.put(KEY_PHOTO_APPROVE_STATUS, imageMessage.getImbImage().getPhotoApproveStatus());
                }
            }

            // The banner data is stored as a JSON string through the shared Gson instance, and
            // parseValues turns it back into BehaviourBannerData.
            BehaviourBannerData data = item.getBehaviourBanners();
            String jsonBehBanners = GsonUtil.getGson().toJson(data);
            values.put(KEY_BEHAVIOUR_BANNER, jsonBehBanners);
        }
        return values;
    }

    @Override
    protected MailMessage parseValues(ContentValues values) {
        // The stored ordinal picks the MailType, which decides the subclass created below when no
        // cached item exists.
        MailType type = MailType.values()[values.getAsInteger(KEY_TYPE)];
        // An item the mail manager already holds is updated in place, so holders of that object
        // see the cached fields. Otherwise a new item of the stored type is created, so the
        // instanceof checks below match the right subclass.
        MailMessage item = application.getMailManager().getItemById(values.getAsString(KEY_MESSAGE_ID));
        if (item == null) {
            item = application.getMailManager().createItemByType(type);
        }
        item.setId(values.getAsString(KEY_MESSAGE_ID));
        item.setSenderId(values.getAsString(KEY_FROM_ID));
        item.setRecipientId(values.getAsString(KEY_TO_ID));
        item.setFolder(MailMessage.MailFolder.values()[values.getAsInteger(KEY_FOLDER)]);
        item.setSubject(values.getAsString(KEY_SUBJECT));
        item.setBody(values.getAsString(KEY_BODY));
        item.setTime(values.getAsLong(KEY_TIME));
        // Boolean flags come back as integers, and any positive value counts as true.
        item.setUnread(values.getAsInteger(KEY_UNREAD) > 0);
        item.setFromAdmin(values.getAsInteger(KEY_FROM_ADMIN) > 0);
        item.setSessionId(values.getAsInteger(KEY_SESSION_ID));
        item.setCanBeRead(values.getAsInteger(KEY_CAN_BE_READ) > 0);

        // Video messages always get a fresh ImbVideo, even when all four video columns are null.
        if (item instanceof VideoMailMessage) {
            VideoMailMessage videoMailMessage = (VideoMailMessage) item;
            ImbVideo imbVideo = new ImbVideo();
            imbVideo.setPreviewUrl(values.getAsString(KEY_VIDEO_PREVIEW));
            imbVideo.setSlideshowUrl(values.getAsString(KEY_VIDEO_SLIDE_SHOW));
            imbVideo.setUrl(values.getAsString(KEY_VIDEO_URL));
            imbVideo.setVideoId(values.getAsString(KEY_VIDEO_ID));
            videoMailMessage.setImbVideo(imbVideo);
        } else if (item instanceof ImageMailMessage && values.containsKey(KEY_PHOTO_SMALL_SIZE) && values.containsKey(KEY_PHOTO_FULL_SIZE)) {
            ImbImage imbImage = new ImbImage();
            imbImage.setSmallSize(values.getAsString(KEY_PHOTO_SMALL_SIZE));
            imbImage.setFullSize(values.getAsString(KEY_PHOTO_FULL_SIZE));
            if (values.containsKey(KEY_PHOTO_APPROVE_STATUS) && values.getAsInteger(KEY_PHOTO_APPROVE_STATUS) != null) {
                imbImage.setPhotoApproveStatus(values.getAsInteger(KEY_PHOTO_APPROVE_STATUS));
            }
            ((ImageMailMessage) item).setImbImage(imbImage);
        }
        String data = values.getAsString(KEY_BEHAVIOUR_BANNER);
        BehaviourBannerData behaviourBannerData = GsonUtil.getGson().fromJson(data, BehaviourBannerData.class);
        item.setBehaviourBanners(behaviourBannerData);
        return item;
    }

    @Override
    public void readItems(OperationCallback<List<MailMessage>> callback) {
        // Reads every cached message where the current user is the sender or the recipient, using
        // the same id for both placeholders.
        String currentUserId = application.getUserManager().getCurrentUserId();
        readItems(KEY_FROM_ID + "=? or " + KEY_TO_ID + "=?", new String[]{currentUserId, currentUserId},
                null, null, null, callback);
    }

    /**
     * Adapts the list read to a single message. With rows, the first is delivered; with an
     * exception, it is forwarded; with no rows and no error, an empty ResultEntry is delivered.
     */
    public void readItemById(String id, final OperationCallback<MailMessage> callback) {
        readItems(KEY_MESSAGE_ID + "=?", new String[]{id}, null, null, null, new OperationCallback<List<MailMessage>>() {
            @Override
            public void callback(@NonNull ResultEntry<List<MailMessage>> result) {
                if (result.item != null && result.item.size() > 0) {
                    callback.callback(new ResultEntry<>(result.item.get(0)));
                } else if (result.exception != null) {
                    callback.callback(new ResultEntry<MailMessage>(result.exception));
                } else {
                    callback.callback(new ResultEntry<MailMessage>());
                }
            }
        });
    }

    /**
     * Rewrites every column from createValues for the row matching the message id, and that
     * includes restamping the session.
     */
    public void updateItem(MailMessage item) {
        String[] filterParams = {
                String.valueOf(item.getId())
        };
        ContentValues values = createValues(item);
        updateItem(values, KEY_MESSAGE_ID + "=?", filterParams);
    }

    /**
     * Changes only the unread flag. The overload below also restamps the session id.
     */
    public void setItemRead(MailMessage message) {
        ContentValues values = new ContentValues();
        values.put(KEY_UNREAD, 0);
        updateItem(message, values);
    }

    /**
     * Partial update: the caller's values plus the current session id are written to the row
     * matching the item id. A message touched here counts as part of the current session, so
     * removeOldSessionMails keeps it.
     */
    public void updateItem(MailMessage item, ContentValues values) {
        String[] filterParams = {
                String.valueOf(item.getId())
        };
        values.put(KEY_SESSION_ID, application.getPreferenceManager().getMailSessionId());
        updateItem(values, KEY_MESSAGE_ID + "=?", filterParams);
    }

    @Override
    protected void deleteItemSync(MailMessage item) {
        // Deletes the single row whose primary key equals the item's id.
        deleteItems(KEY_MESSAGE_ID + "=?", new String[]{item.getId()});
    }

    @Override
    public void deleteItems() {
        // Clears only the current user's mail, meaning rows they sent or received, and leaves
        // other accounts' rows alone.
        final String currentUserId = application.getUserManager().getCurrentUserId();
        deleteItems(KEY_FROM_ID + "=? or " + KEY_TO_ID + "=?", new String[]{currentUserId, currentUserId});
    }

    /**
     * Chains two steps: find the highest session stamped on this conversation, then read the mails
     * carrying exactly that session. The callback is invoked only when a session number arrives.
     */
    public void getLastSessionMails(final String userId, final OperationCallback<List<MailMessage>> callback) {
        getMaxMailSessionByUser(userId, new OperationCallback<Integer>() {
            @Override
            public void callback(@NonNull ResultEntry<Integer> result) {
                if (result.item != null) {
                    getMailsBySession(userId, result.item, callback);
                }
            }
        });
    }

    public void getMailsBySession(String userId, int session,
                                  final OperationCallback<List<MailMessage>> callback) {
        String currentUserId = application.getUserManager().getCurrentUserId();
        // Matches both directions of the conversation between userId and the current user, limited
        // to one session. For example, userId "A", current user "B" and session 5 match A→B or B→A
        // rows with session_id 5.
        readItems("( ( " + KEY_FROM_ID + "=? AND " + KEY_TO_ID + "=? ) OR ( " + KEY_FROM_ID + "=? AND " + KEY_TO_ID + "=? )) AND " + KEY_SESSION_ID + "=?",
                new String[]{userId, currentUserId, currentUserId, userId, String.valueOf(session)},
                null, null, null, callback);
    }


    /**
     * Runs off the caller's thread through executeAsync and always reports an Integer. The value
     * is 0 when no cursor is returned.
     */
    public void getMaxMailSessionByUser(final String userId, final OperationCallback<Integer> callback) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentUserId = application.getUserManager().getCurrentUserId();
                String[] args = new String[]{userId, currentUserId, currentUserId, userId};
                String sql = "SELECT MAX(" + KEY_SESSION_ID + ") FROM " + TABLE_NAME + " WHERE (" +
                        " ( " + KEY_FROM_ID + "=? AND " + KEY_TO_ID + "=? ) or ( " + KEY_FROM_ID + "=? and " + KEY_TO_ID + "=? )" +
                        ")";
                Cursor cur = db.rawQuery(sql, args);
                int session = 0;
                if (cur != null) {
                    // An aggregate query without GROUP BY returns exactly one row, so moving to
                    // the first row and reading column 0 gets the maximum.
                    cur.moveToFirst();
                    session = cur.getInt(0);
                    cur.close();
                }
                callback.callback(new ResultEntry<>(session));
            }
        });
    }

    /**
     * Keeps only the newest session of a conversation. For example, rows stamped 3, 4 and 5 give a
     * maximum of 5, and the delete with session_id < 5 removes the rows stamped 3 and 4.
     */
    public void removeOldSessionMails(final String userId) {
        getMaxMailSessionByUser(userId, new OperationCallback<Integer>() {
            @Override
            public void callback(@NonNull ResultEntry<Integer> callbackResult) {
                if (callbackResult.item != null) {
                    int maxSessionId = callbackResult.item;
                    String currentUserId = application.getUserManager().getCurrentUserId();
                    String[] args = new String[]{userId, currentUserId, currentUserId, userId, String.valueOf(maxSessionId)};
                    String where = "( ( " + KEY_FROM_ID + "=? and " + KEY_TO_ID + "=? ) or ( " + KEY_FROM_ID + "=? and " + KEY_TO_ID + "=? ))" + "and " + KEY_SESSION_ID + "<?";
                    deleteItems(where, args);
                }
            }
        });
    }

    /**
     * Drops the whole conversation with userId in both directions, whatever the session.
     */
    public void removeMailsByUserId(String userId) {
        String currentUserId = application.getUserManager().getCurrentUserId();
        deleteItems(
                " ( " + KEY_FROM_ID + "=? and " + KEY_TO_ID + "=? ) or ( " + KEY_FROM_ID + "=? and " + KEY_TO_ID + "=? )",
                new String[]{userId, currentUserId, currentUserId, userId});
    }

    /**
     * Removes rows whose primary key is null. The empty argument array matches the
     * placeholder-free clause.
     */
    public void removeMailsWithoutMessageId() {
        deleteItems(KEY_MESSAGE_ID + " is null ", new String[]{});
    }

    /**
     * Reports true when at least one of the given server message ids is already cached. For
     * example, three mails build "(?,?,?)", so the query becomes id IN (?,?,?) with their three
     * ids bound.
     */
    public void checkMessagesExist(List<MailMessagePhoenix> mails, final OperationCallback<Boolean> callback) {
        StringBuilder mailIds = new StringBuilder("(");
        String[] mailIdArgs = new String[mails.size()];

        for (int i = 0; i < mails.size(); i++) {
            MailMessagePhoenix mail = mails.get(i);
            mailIdArgs[i] = String.valueOf(mail.getId());
            mailIds.append("?");
            if (i < mails.size() - 1) {
                mailIds.append(",");
            }
        }

        readItems(KEY_MESSAGE_ID + " IN ".concat(mailIds.append(")").toString()),
                mailIdArgs, null, null, null, new OperationCallback<List<MailMessage>>() {
                    @Override
                    public void callback(@NonNull ResultEntry<List<MailMessage>> result) {
                        if (result.item != null && result.item.size() > 0) {
                            callback.callback(new ResultEntry<>(true));
                        } else {
                            callback.callback(new ResultEntry<>(false));
                        }
                    }
                });
    }

    /**
     * Uses the same filter as readItems(): every message the current user sent or received.
     */
    public void getAllMails(OperationCallback<List<MailMessage>> callback) {
        final String currentUserId = application.getUserManager().getCurrentUserId();
        readItems(KEY_FROM_ID + "=? OR " + KEY_TO_ID + " =?",
                new String[]{currentUserId, currentUserId},
                null, null, null, callback);
    }
}
