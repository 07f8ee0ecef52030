// Part of the stand-in for the app's server (see StubServer): the data it keeps in memory. A fresh
// store knows nobody; everything here comes from what clients send (or from a seed it is given),
// but for the server's own settings (the lowest app version it serves, its support contacts), which
// start at the values below and which a seed may change.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accounts, sessions, media and the traffic between users. All access goes through the one lock
 * of this object (the server's callers synchronize on it).
 */
final class Store {

    static final class Account {
        String id;
        String email;
        String password;
        String login;
        String gender;
        LocalDate birthday;
        String location;
        String country;
        Double latitude;
        Double longitude;
        String description;
        String profession;
        final Map<String, String> properties = new LinkedHashMap<>();
        final List<Media> photos = new ArrayList<>();
        String primaryPhotoId;
        final List<Media> videos = new ArrayList<>();
        long createdAt;
        long lastSeen;
        String safeMode = "off";
        /** Per channel (push, email), each subscription's state: "1" on, "0" off. */
        final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<>();
        int lookingAgeFrom = 18;
        int lookingAgeTo = 99;
        String lookingGender;
        boolean deactivated;
        String pushRegistrationId;

        int age() {
            return birthday == null ? 0 : Period.between(birthday, LocalDate.now()).getYears();
        }

        Media primaryPhoto() {
            for (Media photo : photos) {
                if (photo.id.equals(primaryPhotoId)) {
                    return photo;
                }
            }
            return photos.isEmpty() ? null : photos.get(0);
        }
    }

    /** An uploaded photo or video. */
    static final class Media {
        String id;
        String ownerId;
        byte[] bytes;
        String contentType;
        String fileName;
        long createdAt;
        /** Uploaded to be sent in a message, not shown on the profile. */
        boolean forMessage;
        String sourceUrl;
        /** A video's preview picture. */
        String previewId;
    }

    static final class Mail {
        String id;
        String fromId;
        String toId;
        String subject;
        String body;
        /** chat, imbImage, imbVideo or sticker. */
        String type;
        String mediaId;
        long time;
        boolean read;
        final Set<String> deletedBy = new HashSet<>();
    }

    /** A wink, a profile view, a favourite or an ask-for-photo from one user to another. */
    static final class Activity {
        String id;
        String type;
        String fromId;
        String toId;
        long time;
        boolean isNew = true;
    }

    static final class Room {
        String id;
        String title;
        final Set<String> members = new HashSet<>();
        final List<RoomMessage> messages = new ArrayList<>();
    }

    static final class RoomMessage {
        String id;
        String roomId;
        String fromId;
        String body;
        long time;
    }

    static final class Report {
        String reporterId;
        String candidateId;
        String reasonId;
        String message;
        long time;
    }

    final AtomicInteger ids = new AtomicInteger(1000);
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    /** "from>to" for each like (with its time), and each skip. */
    final Map<String, Long> likes = new LinkedHashMap<>();
    final Set<String> skips = new HashSet<>();
    /** Sticker id to the PNG drawn for it. */
    final Map<String, byte[]> stickers = new LinkedHashMap<>();
    /** Remarketing banners by zone: each {address a tap opens, id of its picture in media}. */
    final Map<String, List<String[]>> banners = new LinkedHashMap<>();
    final Map<String, Set<String>> blocked = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<String> passwordReminders = new ArrayList<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final List<String[]> contactMessages = new ArrayList<>();
    final List<String[]> purchaseOrders = new ArrayList<>();
    /** The lowest version code of the app the server still serves (0: every version). */
    int minAppVersion;
    /** The support contacts /payapi/contactInfo gives, in its shape but for the asker's publicId. */
    final JsonObject contactInfo = Json.obj("supportContactUsEmail", "support@localhost",
            "phone", Json.obj("code", "+44", "phoneNumber", "2000000000"),
            "cancelRepeatPhone", Json.obj("code", "+44", "phoneNumber", "2000000001"),
            "descriptor", Json.obj("code", "+44", "phoneNumber", "2000000000", "descriptor", "DATING APP"));

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Account byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** A new access and refresh token pair for the account: {access, refresh}. */
    String[] openSession(Account account) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, account.id);
        refreshTokens.put(refresh, account.id);
        account.lastSeen = System.currentTimeMillis();
        return new String[]{access, refresh};
    }

    void closeSessions(Account account) {
        accessTokens.values().removeIf(account.id::equals);
        refreshTokens.values().removeIf(account.id::equals);
    }

    boolean isBlocked(String userId, String byUserId) {
        Set<String> set = blocked.get(byUserId);
        return set != null && set.contains(userId);
    }

    /** Either of the two blocked the other. */
    boolean isBlockedEitherWay(String a, String b) {
        return isBlocked(a, b) || isBlocked(b, a);
    }

    Activity addActivity(String type, String fromId, String toId) {
        Activity activity = new Activity();
        activity.id = nextId();
        activity.type = type;
        activity.fromId = fromId;
        activity.toId = toId;
        activity.time = System.currentTimeMillis();
        activities.add(activity);
        return activity;
    }

    boolean hasActivity(String type, String fromId, String toId) {
        for (Activity activity : activities) {
            if (activity.type.equals(type) && activity.fromId.equals(fromId) && activity.toId.equals(toId)) {
                return true;
            }
        }
        return false;
    }

    int countNew(String type, String toId) {
        int count = 0;
        for (Activity activity : activities) {
            if (activity.type.equals(type) && activity.toId.equals(toId) && activity.isNew) {
                count++;
            }
        }
        return count;
    }

    int countUnreadMail(String toId) {
        int count = 0;
        for (Mail mail : mails) {
            if (mail.toId.equals(toId) && !mail.read && !mail.deletedBy.contains(toId)) {
                count++;
            }
        }
        return count;
    }

    boolean liked(String fromId, String toId) {
        return likes.containsKey(fromId + ">" + toId);
    }
}
