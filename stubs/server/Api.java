// Part of the stand-in for the app's server (see StubServer): what each URL and each socket RPC
// does with the data in the Store, and the JSON it answers with, in the shapes the app's
// response classes and GsonConfig's deserializers read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Api {

    /** Property fields of a profile that /profile/update takes (the value sent is the id). */
    private static final String[] PROPERTY_FIELDS = {"sexual_orientation", "marital_status", "children",
            "living", "race", "religion", "height", "weight", "build", "hair_color", "eye_color", "tattoo",
            "pierced", "smoke", "drink", "education", "income"};

    /**
     * The options of each profile property (the id /profile/update sends, and its title); a
     * profile shows the title. Race ids follow the order SearchAction sends them in.
     */
    private static final Map<String, String[]> DICTIONARIES = new LinkedHashMap<>();

    /**
     * The option each property field of PROPERTY_FIELDS offers first, id "0": the property is not
     * given. The owner's profile carries every such field, an unset one with this option, so it
     * matches a dictionary entry and can be picked in the own profile; /profile/update with "0"
     * unsets the property.
     */
    private static final String NOT_GIVEN_ID = "0";
    private static final String NOT_GIVEN = "Not given";

    static {
        DICTIONARIES.put("gender", new String[]{"Man", "Woman"});
        DICTIONARIES.put("sexual_orientation", new String[]{"Straight", "Gay", "Bisexual"});
        DICTIONARIES.put("marital_status", new String[]{"Single", "Divorced", "Widowed", "Separated"});
        DICTIONARIES.put("children", new String[]{"No children", "Have children", "Want children"});
        DICTIONARIES.put("living", new String[]{"Alone", "With roommates", "With parents", "With children"});
        DICTIONARIES.put("education", new String[]{"High school", "College", "University", "Postgraduate"});
        DICTIONARIES.put("race", new String[]{"White / Caucasian", "Asian", "Black / African", "Indian",
                "Latino / Hispanic", "Middle Eastern", "Mixed / Other", "Rather not say"});
        DICTIONARIES.put("religion", new String[]{"None", "Christian", "Muslim", "Jewish", "Hindu", "Buddhist", "Other"});
        DICTIONARIES.put("height", new String[]{"Under 160 cm", "160-170 cm", "170-180 cm", "180-190 cm", "Over 190 cm"});
        DICTIONARIES.put("weight", new String[]{"Under 50 kg", "50-65 kg", "65-80 kg", "80-95 kg", "Over 95 kg"});
        DICTIONARIES.put("build", new String[]{"Slim", "Athletic", "Average", "Curvy", "Large"});
        DICTIONARIES.put("hair_color", new String[]{"Black", "Brown", "Blond", "Red", "Grey", "Other"});
        DICTIONARIES.put("eye_color", new String[]{"Brown", "Blue", "Green", "Grey", "Hazel"});
        DICTIONARIES.put("tattoo", new String[]{"None", "One", "Several"});
        DICTIONARIES.put("pierced", new String[]{"None", "Ears", "Other"});
        DICTIONARIES.put("smoke", new String[]{"Never", "Sometimes", "Often"});
        DICTIONARIES.put("drink", new String[]{"Never", "Socially", "Often"});
        DICTIONARIES.put("income", new String[]{"Rather not say", "Low", "Average", "High"});
        DICTIONARIES.put("naughty_mode", new String[]{"Off", "Flirty", "Naughty"});
    }

    /** The countries a profile can give (code, name). */
    private static final String[][] COUNTRIES = {{"GB", "United Kingdom"}, {"IE", "Ireland"}, {"US", "United States"},
            {"CA", "Canada"}, {"AU", "Australia"}, {"DE", "Germany"}, {"FR", "France"}, {"ES", "Spain"}};

    /** Notification channels and the subscriptions of each; every account starts with all on ("1"). */
    private static final String[] CHANNELS = {"push", "email"};
    private static final String[] SUBSCRIPTIONS = {"On site activity", "Matches", "Site offers", "Partner sites offers",
            "Service alerts"};

    /**
     * The products the payment page offers (Google Play SKUs, ending in the package's length in days, as
     * the app reads them); nothing is ever paid here.
     */
    private static final String[] STOCKS = {"membership.7", "membership.30", "membership.90"};

    /** The messages a flirtcast offers (sent to everyone a search finds). */
    private static final String[] FLIRTCAST_MESSAGES = {"Hi! How is your day going?",
            "You look like someone worth meeting. Fancy a chat?", "Hello from nearby! Coffee sometime?"};

    /** The profile videos an account may have, and the size (bytes) and length (seconds) of each. */
    private static final int VIDEO_LIMIT = 3;
    private static final int VIDEO_MAX_SIZE = 50 * 1024 * 1024;
    private static final int VIDEO_MIN_SECONDS = 6;
    private static final int VIDEO_MAX_SECONDS = 30;

    /** The paid features and the payment zone each is sold in. */
    private static final String[] PAYMENT_ZONES = {"search", "mysettings_upstatus", "sidebar_communbanner",
            "userprofile_communbanner", "userprofile_bigphoto", "userprofile_morephoto", "userprofile_lookingfor",
            "userprofile_uptoread", "userprofile_uptowrite", "full_member", "top_in_like_gallery", "special_delivery",
            "disable_adds", "who_liked_me", "safe_mode_full", "like_or_not", "status_read_messanger", "group_chat_pp",
            "photo_read", "photo_send", "video_read", "video_send", "hon_big_photo_more", "siteadmin_buy_features",
            "siteadmin_buy_subscription", "profile_video"};

    /** The contact-us categories and their subjects (id, title). */
    private static final String[][][] CONTACT_US = {
            {{"1", "Account"}, {"1", "Login problems"}, {"2", "Deleting my account"}},
            {{"2", "Payments"}, {"3", "Billing question"}, {"4", "Refund"}},
            {{"3", "Other"}, {"5", "Feedback"}, {"6", "Report a problem"}}};

    /** The reasons a profile can be reported for (id, title). */
    private static final String[][] REPORT_REASONS = {{"1", "Fake profile"}, {"2", "Offensive content"},
            {"3", "Scam or spam"}, {"4", "Underage"}, {"7", "Other"}};

    private final Store store;
    private final SocketHub sockets;
    private final StubServer server;

    Api(Store store, SocketHub sockets, StubServer server) {
        this.store = store;
        this.sockets = sockets;
        this.server = server;
        sockets.setApi(this);
    }

    /** An HTTP answer: its status code and JSON body. */
    static final class Answer {
        final int httpCode;
        final JsonObject body;

        Answer(int httpCode, JsonObject body) {
            this.httpCode = httpCode;
            this.body = body;
        }
    }

    static Answer ok(Object data) {
        return new Answer(200, Json.obj("status", "success", "data", data, "meta", Json.obj("code", 200)));
    }

    /** A refusal the client shows: status "error" with the message under the field it concerns. */
    static Answer fail(String field, String message) {
        return new Answer(200, error(400, field, message));
    }

    static JsonObject error(int code, String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject description = new JsonObject();
        description.add(field, messages);
        return Json.obj("status", "error", "data", null, "meta", Json.obj("code", code, "description", description));
    }

    // ---------------------------------------------------------------- HTTP

    Answer answer(StubServer.Request req) {
        synchronized (store) {
            String path = req.path.length() > 1 && req.path.endsWith("/")
                    ? req.path.substring(0, req.path.length() - 1) : req.path;
            Answer open = publicAnswer(path, req);
            if (open != null) {
                return open;
            }
            Store.Account me = req.token == null ? null : store.accounts.get(store.accessTokens.get(req.token));
            if (me == null || me.deactivated) {
                return new Answer(401, error(401, "general", "Not authorized"));
            }
            me.lastSeen = System.currentTimeMillis();
            Answer answer = sessionAnswer(path, req, me);
            return answer != null ? answer : new Answer(404, error(404, "general", "Unknown request " + path));
        }
    }

    private Answer publicAnswer(String path, StubServer.Request req) {
        switch (path) {
            case "/user/register":
                return req.param("scenario") != null ? validate(req) : register(req);
            case "/site/login":
                return login(req);
            case "/site/autologin":
            case "/site/refreshToken":
                return autoLogin(req);
            case "/account/remindPassword":
                return remindPassword(req);
            case "/app/getMinAppVersion":
                return ok(Json.obj("minVersion", store.minAppVersion));
            case "/track/installAndroid":
            case "/site/errorHandler":
            case "/crm/pushNotification/trackClick":
            case "/crm/pushNotification/trackDelivery":
            case "/mobApp/firebase/trackPrediction":
                return ok(null);
            case "/crm/pushNotification/registration":
                return pushRegistration(req);
            case "/geo/suggestLocation":
                return suggestLocation(req);
            case "/geo/locationExample":
                return locationExample();
            case "/site/contactUs":
                // Open to everyone: the form also serves people who can't log in.
                return contactUs(req);
            default:
                if (path.startsWith("/banner/app/zone/")) {
                    // The zone's banners are fetched apart, from the address given here; a zone without banners gets none.
                    String zone = path.substring("/banner/app/zone/".length());
                    return ok(store.banners.containsKey(zone) ? Json.obj("url", server.url() + "/banner/app/list/" + zone) : Json.obj());
                }
                if (path.startsWith("/banner/app/list/")) {
                    return ok(Json.obj("remarketingBannerList", banners(path.substring("/banner/app/list/".length()))));
                }
                return null;
        }
    }

    private Answer sessionAnswer(String path, StubServer.Request req, Store.Account me) {
        if (path.equals("/data/fetch") || path.startsWith("/data/fetch/userId/")) {
            String userId = path.startsWith("/data/fetch/userId/") ? path.substring("/data/fetch/userId/".length()) : null;
            return fetchProfile(me, userId);
        }
        if (path.startsWith("/user/trackActivity/userId/")) {
            return trackActivity(me, path);
        }
        switch (path) {
            case "/search":
                return search(me, req);
            case "/profile/update":
                return updateProfile(me, req);
            case "/funnel":
                return funnel(me, req);
            case "/photo/upload":
                return uploadPhoto(me, req);
            case "/photo/delete":
                return deletePhoto(me, req.data().has("file") ? Json.str(req.data(), "file") : req.param("file"));
            case "/photo/changeprimary":
                return changePrimary(me, Json.str(req.data(), "file"));
            case "/photo/uploadByUrls":
                return uploadByUrls(me, req);
            case "/photo/usersGallery":
                return usersGallery(me, req);
            case "/video/upload":
                return uploadVideo(me, req);
            case "/video/remove":
                return removeVideo(me, req.param("id"));
            case "/activity/addFavourite":
                return addFavourite(me, req.param("id"));
            case "/activity/removeFavourite":
                return removeFavourite(me, req.param("id"));
            case "/activity/addWink":
                return wink(me, req.param("toId"));
            case "/activity/askFor":
                return askFor(me, req.param("activityType"), req.param("toUserId"));
            case "/userLikes/addUserLike":
                return like(me, req.param("toUserId"));
            case "/userLikes/skipUserLike":
                return skip(me, req.param("toUserId"));
            case "/userLikes/getUserLikeGallery":
            case "/userLikes/getUsers":
                return ok(likeGallery(me));
            case "/mobApp/chat":
                return chatHistory(me, req.param("userId"), null, intParam(req, "offset", 0));
            case "/mobApp/chat/incoming":
                return chatHistory(me, null, true, intParam(req, "offset", 0));
            case "/mobApp/chat/outgoing":
                return chatHistory(me, null, false, intParam(req, "offset", 0));
            case "/mobApp/account/subscriptions":
                return subscriptions(me, req);
            case "/mobApp/account/location":
                return setLocation(me, req);
            case "/safeMode/set":
                me.safeMode = req.param("safeMode") != null ? req.param("safeMode") : me.safeMode;
                return ok(Json.obj("safeMode", me.safeMode));
            case "/account/requestEmailUpdate":
                return updateEmail(me, req);
            case "/account/updatePassword":
                return updatePassword(me, req);
            case "/reportProfile/show":
                return reportReasons(me, req.param("id"));
            case "/reportProfile/send":
                return report(me, req.data());
            case "/track/paymentVisit":
                return ok(null);
            case "/activity/block":
                return block(me, req.param("id"), true);
            case "/activity/unblock":
                return block(me, req.param("id"), false);
            case "/activity/blockedList":
                return blockedList(me);
            case "/activity/favourites":
                return favourites(me);
            case "/activity/views":
                return activities(me, "view");
            case "/activity/winks":
                return activities(me, "wink");
            case "/activity/askForList":
                return activities(me, "askForPhoto");
            case "/userLikes/matches":
                return matches(me);
            case "/userLikes/whoLikedMe":
                return whoLikedMe(me, intParam(req, "page", 0));
            case "/account/deactivate":
                me.deactivated = true;
                store.closeSessions(me);
                sockets.close(me.id);
                return ok(null);
            case "/sticker/list":
                return stickers();
            case "/payapi/paymentZones":
                return paymentZones(me);
            case "/payapi/gwStocks":
                return ok(Json.obj("packagesListData", Json.arr(java.util.Arrays.asList(STOCKS))));
            case "/payapi/contactInfo":
                JsonObject contactInfo = store.contactInfo.deepCopy();
                contactInfo.addProperty("publicId", me.id);
                return ok(contactInfo);
            case "/flirtcast/send":
                return flirtcast(me, req.data());
            case "/pay/mobile":
                store.purchaseOrders.add(new String[]{me.id, req.param("type"), req.param("data"), req.param("signature")});
                return fail("general", "The payment could not be verified.");
            default:
                return null;
        }
    }

    private static int intParam(StubServer.Request req, String key, int defaultValue) {
        try {
            return Integer.parseInt(req.param(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private Store.Account user(String id) {
        return id == null ? null : store.accounts.get(id);
    }

    // ---------------------------------------------------------------- accounts and sessions

    private Answer validate(StubServer.Request req) {
        String email = req.param("UserForm[email]");
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("email", "Email is not a valid email address.");
            }
            if (store.byEmail(email) != null) {
                return fail("email", "This email is already registered.");
            }
        }
        String password = req.param("UserForm[password]");
        if (password != null && password.length() < 6) {
            return fail("password", "Password is too short (minimum is 6 characters).");
        }
        LocalDate birthday = birthday(req);
        if (req.param("UserForm[year]") != null && (birthday == null || ageOf(birthday) < 18)) {
            return fail("birthday", "You must be at least 18 years old.");
        }
        return ok(Json.obj("scenario", req.param("scenario"), "valid", true));
    }

    private static LocalDate birthday(StubServer.Request req) {
        try {
            return LocalDate.of(Integer.parseInt(req.param("UserForm[year]")),
                    Integer.parseInt(req.param("UserForm[month]")), Integer.parseInt(req.param("UserForm[day]")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int ageOf(LocalDate birthday) {
        return java.time.Period.between(birthday, LocalDate.now()).getYears();
    }

    private Answer register(StubServer.Request req) {
        Answer invalid = validate(req);
        if (invalid.body.get("status").getAsString().equals("error")) {
            return invalid;
        }
        String email = req.param("UserForm[email]");
        String password = req.param("UserForm[password]");
        if (email == null || email.isEmpty()) {
            return fail("email", "Email cannot be blank.");
        }
        if (password == null || password.isEmpty()) {
            return fail("password", "Password cannot be blank.");
        }
        Store.Account account = new Store.Account();
        account.id = store.nextId();
        account.email = email;
        account.password = password;
        String login = req.param("UserForm[login]");
        if (login != null && !login.isEmpty()) {
            for (Store.Account other : store.accounts.values()) {
                if (login.equalsIgnoreCase(other.login)) {
                    return fail("login", "This screenname is already taken.");
                }
            }
        }
        account.login = login != null && !login.isEmpty() ? login : email.substring(0, email.indexOf('@'));
        String gender = req.param("UserForm[gender]");
        account.gender = "female".equalsIgnoreCase(gender) || "2".equals(gender) ? "female" : "male";
        account.lookingGender = account.gender.equals("male") ? "female" : "male";
        account.birthday = birthday(req);
        account.location = req.param("UserForm[location]");
        if (req.param("UserForm[sexual_orientation]") != null) {
            account.properties.put("sexual_orientation", req.param("UserForm[sexual_orientation]"));
        }
        account.createdAt = System.currentTimeMillis();
        subscribeAll(account);
        store.accounts.put(account.id, account);
        return ok(authData(account, store.openSession(account)));
    }

    private JsonObject authData(Store.Account account, String[] tokens) {
        return Json.obj("userId", account.id, "accessToken", tokens[0], "refreshToken", tokens[1],
                "funnelCompleted", true);
    }

    private Answer login(StubServer.Request req) {
        Store.Account account = store.byEmail(req.param("LoginForm[email]"));
        if (account == null || !account.password.equals(req.param("LoginForm[password]"))) {
            return fail("password", "Incorrect email or password.");
        }
        account.deactivated = false;
        return ok(authData(account, store.openSession(account)));
    }

    /** Auto-login and token refresh: the refresh token ("key") given at login opens a new session. */
    private Answer autoLogin(StubServer.Request req) {
        String key = req.param("key");
        Store.Account account = key == null ? null : user(store.refreshTokens.get(key));
        if (account == null || account.deactivated) {
            return new Answer(401, error(401, "general", "The session has expired, please log in again."));
        }
        String access = Store.newToken();
        store.accessTokens.put(access, account.id);
        account.lastSeen = System.currentTimeMillis();
        return ok(authData(account, new String[]{access, key}));
    }

    private Answer remindPassword(StubServer.Request req) {
        String email = req.param("RecoveryForm[email]");
        Store.Account account = store.byEmail(email);
        if (account == null) {
            return fail("email", "There is no user with this email.");
        }
        store.passwordReminders.add(account.email);
        return ok(Json.obj("message", "A link to restore your password has been sent to " + account.email + "."));
    }

    private Answer pushRegistration(StubServer.Request req) {
        Store.Account account = user(req.param("userId"));
        if (account != null) {
            account.pushRegistrationId = req.param("registrationId");
        }
        return ok(null);
    }

    private Answer updateEmail(Store.Account me, StubServer.Request req) {
        String email = req.param("AccountEmailForm[email]");
        if (!me.password.equals(req.param("AccountEmailForm[password]"))) {
            return fail("password", "Incorrect password.");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("email", "Email is not a valid email address.");
        }
        Store.Account other = store.byEmail(email);
        if (other != null && other != me) {
            return fail("email", "This email is already registered.");
        }
        me.email = email;
        return ok(Json.obj("email", email));
    }

    private Answer updatePassword(Store.Account me, StubServer.Request req) {
        if (!me.password.equals(req.param("AccountPasswordForm[oldPassword]"))) {
            return fail("oldPassword", "Incorrect password.");
        }
        String password = req.param("AccountPasswordForm[newPassword]");
        if (password == null || password.length() < 6) {
            return fail("newPassword", "Password is too short (minimum is 6 characters).");
        }
        me.password = password;
        return ok(null);
    }

    // ---------------------------------------------------------------- profiles

    private Answer fetchProfile(Store.Account me, String userId) {
        if (userId == null || userId.equals(me.id)) {
            return ok(profile(me, me));
        }
        Store.Account other = user(userId);
        if (other == null || other.deactivated) {
            return new Answer(404, error(404, "general", "The user does not exist."));
        }
        return ok(profile(other, me));
    }

    private Answer trackActivity(Store.Account me, String path) {
        String[] parts = path.split("/");
        // /user/trackActivity/userId/<id>/activityType/<type>
        String userId = parts.length > 4 ? parts[4] : null;
        String type = parts.length > 6 ? parts[6] : null;
        Store.Account other = user(userId);
        if (other != null && other != me && "profile".equals(type) && !store.isBlockedEitherWay(me.id, other.id)) {
            Store.Activity view = store.addActivity("view", me.id, other.id);
            sockets.send(other.id, "msg", activityMessage(view, "view"));
            sendCounters(other);
        }
        return ok(null);
    }

    private Answer updateProfile(Store.Account me, StubServer.Request req) {
        if (req.param("birthday") != null) {
            try {
                me.birthday = LocalDate.parse(req.param("birthday"));
            } catch (RuntimeException e) {
                return fail("birthday", "Birthday is not a valid date.");
            }
        }
        if (req.param("description") != null) {
            me.description = req.param("description");
        }
        if (req.param("profession") != null) {
            me.profession = req.param("profession");
        }
        for (String field : PROPERTY_FIELDS) {
            if (NOT_GIVEN_ID.equals(req.param(field))) {
                me.properties.remove(field);
            } else if (req.param(field) != null) {
                me.properties.put(field, req.param(field));
            }
        }
        return ok(profile(me, me));
    }

    /**
     * The funnel: the data sent (screenname, looking-for...) goes on the account; the answer is
     * the account's default search parameters.
     */
    private Answer funnel(Store.Account me, StubServer.Request req) {
        JsonObject data = req.data();
        JsonObject attributes = data.has("userAttributes") && data.get("userAttributes").isJsonObject()
                ? data.getAsJsonObject("userAttributes") : new JsonObject();
        String login = Json.str(attributes, "screenname");
        if (login != null && !login.trim().isEmpty()) {
            login = login.trim();
            for (Store.Account other : store.accounts.values()) {
                if (other != me && login.equalsIgnoreCase(other.login)) {
                    return fail("screenname", "This screenname is already taken.");
                }
            }
            me.login = login;
        }
        JsonObject params = data.has("defaultSearchParams") && data.get("defaultSearchParams").isJsonObject()
                ? data.getAsJsonObject("defaultSearchParams") : new JsonObject();
        String gender = Json.str(params, "gender");
        if (gender != null && !gender.isEmpty()) {
            me.lookingGender = "2".equals(gender) || "female".equalsIgnoreCase(gender) ? "female" : "male";
        }
        try {
            if (Json.str(params, "ageFrom") != null && Integer.parseInt(Json.str(params, "ageFrom")) > 0) {
                me.lookingAgeFrom = Integer.parseInt(Json.str(params, "ageFrom"));
            }
            if (Json.str(params, "ageTo") != null && Integer.parseInt(Json.str(params, "ageTo")) > 0) {
                me.lookingAgeTo = Integer.parseInt(Json.str(params, "ageTo"));
            }
        } catch (NumberFormatException e) {
            return fail("age", "Age is not a number.");
        }
        if (Json.str(params, "locationInput") != null && !Json.str(params, "locationInput").isEmpty()) {
            me.location = Json.str(params, "locationInput");
        }
        return ok(Json.obj("userAttributes", Json.obj("screenname", me.login),
                "defaultSearchParams", Json.obj("gender", me.lookingGender, "ageFrom", me.lookingAgeFrom,
                        "ageTo", me.lookingAgeTo, "country", me.country, "distance", 0, "locationInput", me.location),
                "labels", Json.obj("naughtyMode", new JsonArray(), "religion", new JsonArray(),
                        "race", new JsonArray(), "photoLevel", new JsonArray())));
    }

    private Answer setLocation(Store.Account me, StubServer.Request req) {
        try {
            me.latitude = Double.parseDouble(req.param("latitude"));
            me.longitude = Double.parseDouble(req.param("longitude"));
        } catch (RuntimeException e) {
            return fail("location", "Latitude and longitude are required.");
        }
        return ok(Json.obj("latitude", me.latitude, "longitude", me.longitude));
    }

    private Answer suggestLocation(StubServer.Request req) {
        String q = req.param("q") == null ? "" : req.param("q").trim().toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        for (Store.Account account : store.accounts.values()) {
            if (account.location != null && account.location.toLowerCase(Locale.ROOT).startsWith(q)) {
                found.add(account.location);
            }
        }
        return ok(Json.obj("locations", Json.arr(found)));
    }

    private Answer locationExample() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.Account account : store.accounts.values()) {
            if (account.location != null) {
                counts.merge(account.location, 1, Integer::sum);
            }
        }
        String best = null;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (best == null || entry.getValue() > counts.get(best)) {
                best = entry.getKey();
            }
        }
        return ok(Json.obj("location", best));
    }

    /**
     * Nominatim's reverse geocoding (format=json): the place of the nearest account that gave its
     * position, within 50 km; {"error":...} when there is none.
     */
    JsonObject reverseGeocode(String lat, String lon) {
        synchronized (store) {
            Store.Account here = new Store.Account();
            try {
                here.latitude = Double.parseDouble(lat);
                here.longitude = Double.parseDouble(lon);
            } catch (RuntimeException e) {
                return Json.obj("error", "Bad coordinates");
            }
            Store.Account nearest = null;
            // Unlike Nominatim, which reverse-geocodes a point from its own map data, this stub
            // only looks among the accounts. It picks the nearest account that has both
            // coordinates and a location, up to 50 km away, measured by distanceKm. The bound
            // starts at 50 and shrinks to each closer match, so a tie keeps the account met first.
            // When no account qualifies, it gives the {"error":...} shape that Nominatim uses for
            // a point it cannot place.
            double best = 50;
            for (Store.Account account : store.accounts.values()) {
                Double km = distanceKm(here, account);
                if (km != null && km <= best && account.location != null) {
                    best = km;
                    nearest = account;
                }
            }
            if (nearest == null) {
                return Json.obj("error", "Unable to geocode");
            }
            String country = nearest.country == null ? "" : nearest.country;
            // The lat and lon given back are the queried point, as JSON numbers. Nominatim instead
            // returns the coordinates of the place it found, as strings. The address holds only
            // city, country and country_code: the account's country value serves as the name and,
            // lower-cased, as the code, with an empty string when the account has none.
            return Json.obj("lat", here.latitude, "lon", here.longitude,
                    "display_name", nearest.location + (country.isEmpty() ? "" : ", " + country),
                    "address", Json.obj("city", nearest.location, "country", country,
                            "country_code", country.toLowerCase(Locale.ROOT)));
        }
    }

    // ---------------------------------------------------------------- search

    private Answer search(Store.Account me, StubServer.Request req) {
        int offset = intParam(req, "offset", 0);
        int limit = intParam(req, "limit", 20);
        String gender = req.param("gender");
        int ageFrom = intParam(req, "ageFrom", 0);
        int ageTo = intParam(req, "ageTo", 0);
        String tab = req.param("tab");
        boolean withVideo = "1".equals(req.param("withVideo"));
        int distance = intParam(req, "distance", 0);
        String location = req.param("location");
        String country = req.param("country");
        List<String> races = req.list("race");
        boolean photoRequired = false;
        for (Map.Entry<String, List<String>> entry : req.params.entrySet()) {
            // Photo levels are sent as "<level name>=on": any of them asks for users with photos.
            if (entry.getKey().toLowerCase(Locale.ROOT).contains("photo") && entry.getValue().contains("on")) {
                photoRequired = true;
            }
        }
        Store.Account from = location == null || location.isEmpty() ? me : place(location);
        List<Store.Account> found = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account == me || account.deactivated || store.isBlockedEitherWay(me.id, account.id)) {
                continue;
            }
            if (gender != null && !gender.equals(genderIndex(account.gender))) {
                continue;
            }
            if (ageFrom > 0 && account.age() < ageFrom || ageTo > 0 && account.age() > ageTo) {
                continue;
            }
            if (withVideo && visibleVideos(account).isEmpty()) {
                continue;
            }
            if (photoRequired && visiblePhotos(account).isEmpty()) {
                continue;
            }
            if (country != null && !country.isEmpty() && account.country != null && !country.equalsIgnoreCase(account.country)) {
                continue;
            }
            if (!races.isEmpty() && !races.contains(account.properties.get("race"))) {
                continue;
            }
            if ("online".equals(tab) && !isOnline(account)) {
                continue;
            }
            if (distance > 0 || "ios_geo".equals(tab)) {
                Double km = distanceKm(from, account);
                if (km == null ? !sameLocation(from, account) : distance > 0 && km > distance) {
                    continue;
                }
            } else if (location != null && !location.isEmpty()
                    && (account.location == null || !account.location.equalsIgnoreCase(location))) {
                continue;
            }
            found.add(account);
        }
        if ("new_members".equals(tab)) {
            found.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        } else if ("ios_geo".equals(tab)) {
            found.sort((a, b) -> Double.compare(orFar(distanceKm(me, a)), orFar(distanceKm(me, b))));
        }
        List<JsonElement> users = new ArrayList<>();
        for (int i = offset; i < found.size() && users.size() < limit; i++) {
            users.add(profile(found.get(i), me));
        }
        JsonObject answer = Json.obj("users", Json.arr(users), "offset", offset + users.size(), "total", found.size());
        if (!found.isEmpty()) {
            // The people found can be sent one of the flirtcast messages at once.
            List<String> messages = new ArrayList<>();
            Collections.addAll(messages, FLIRTCAST_MESSAGES);
            answer.add("flirtcastForm", Json.obj("messages", Json.arr(messages)));
        }
        return ok(answer);
    }

    /** A chosen place: where the first account there that gave its position is. */
    private Store.Account place(String name) {
        Store.Account place = new Store.Account();
        place.location = name;
        for (Store.Account account : store.accounts.values()) {
            if (sameLocation(place, account) && account.latitude != null && account.longitude != null) {
                place.latitude = account.latitude;
                place.longitude = account.longitude;
                break;
            }
        }
        return place;
    }

    private static double orFar(Double km) {
        return km == null ? Double.MAX_VALUE : km;
    }

    private static String genderIndex(String gender) {
        return "female".equals(gender) ? "2" : "1";
    }

    private static boolean sameLocation(Store.Account a, Store.Account b) {
        return a.location != null && a.location.equalsIgnoreCase(b.location);
    }

    private static Double distanceKm(Store.Account a, Store.Account b) {
        if (a.latitude == null || a.longitude == null || b.latitude == null || b.longitude == null) {
            return null;
        }
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    boolean isOnline(Store.Account account) {
        return sockets.isOnline(account.id) || System.currentTimeMillis() - account.lastSeen < 10 * 60 * 1000;
    }

    // ---------------------------------------------------------------- rendering

    /** The time of an activity as the app reads it (Utils.getLongTime): UTC, "yyyy-MM-dd'T'HH:mm:ss". */
    private static String activityTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String isoDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(time));
    }

    private List<Store.Media> visiblePhotos(Store.Account account) {
        List<Store.Media> photos = new ArrayList<>();
        for (Store.Media photo : account.photos) {
            if (!photo.forMessage) {
                photos.add(photo);
            }
        }
        return photos;
    }

    private List<Store.Media> visibleVideos(Store.Account account) {
        List<Store.Media> videos = new ArrayList<>();
        for (Store.Media video : account.videos) {
            if (!video.forMessage) {
                videos.add(video);
            }
        }
        return videos;
    }

    String mediaUrl(Store.Media media) {
        return server.url() + "/media/" + media.id;
    }

    /** A photo (Photo, UserPhoto). */
    JsonObject photo(Store.Account owner, Store.Media photo) {
        String url = mediaUrl(photo);
        boolean primary = owner != null && photo == owner.primaryPhoto();
        return Json.obj("id", photo.id, "avatarUrl", url, "previewUrl", url, "fullSizeUrl", url,
                "isPrimary", primary, "pendingDelete", false, "banned", false, "attributes", Json.obj("level", 0));
    }

    /** A profile video (Video): its preview picture, and its length in seconds as its file tells it. */
    JsonObject video(Store.Media video) {
        String url = mediaUrl(video);
        return Json.obj("id", video.id, "preview", server.url() + "/media/" + video.previewId, "video", url,
                "slideshow", url, "isApproved", true, "createdAt", video.createdAt, "duration", mp4Seconds(video.bytes));
    }

    /** A profile as the viewer sees it (the owner also sees e-mail, counters and settings). */
    JsonObject profile(Store.Account account, Store.Account viewer) {
        boolean own = account == viewer;
        JsonObject profile = Json.obj("id", account.id, "login", account.login,
                "birthday", account.birthday == null ? null : account.birthday.toString(),
                "age", account.age(), "gender", account.gender,
                "description", account.description, "about", account.description, "profession", account.profession,
                "looking", Json.obj("age_from", account.lookingAgeFrom, "age_to", account.lookingAgeTo,
                        "gender", account.lookingGender, "location", account.location, "country", account.country,
                        "distance", 0),
                "geo", geo(account),
                "statuses", Json.obj("online", isOnline(account),
                        "recentlyOnline", System.currentTimeMillis() - account.lastSeen < 24L * 3600 * 1000,
                        "isNew", System.currentTimeMillis() - account.createdAt < 7L * 24 * 3600 * 1000),
                "marks", Json.obj("freeCommunication", Json.obj("show", false)),
                "isSendPhotoAvailable", true, "isStickersAvailable", true, "isSendVideoAvailable", true,
                "isChatroomDisabled", false, "isIncomingDisabled", false);
        for (Map.Entry<String, String> property : account.properties.entrySet()) {
            profile.addProperty(property.getKey(), propertyTitle(property.getKey(), property.getValue()));
        }
        List<JsonElement> photos = new ArrayList<>();
        for (Store.Media photo : visiblePhotos(account)) {
            photos.add(photo(account, photo));
        }
        profile.add("photos", Json.arr(photos));
        profile.addProperty("photo_count", photos.size());
        Store.Media primary = account.primaryPhoto();
        if (primary != null && !primary.forMessage) {
            String url = mediaUrl(primary);
            profile.add("primary", Json.obj("id", primary.id, "url", url, "normal", url,
                    "attributes", Json.obj("level", 0)));
        }
        List<JsonElement> videos = new ArrayList<>();
        for (Store.Media video : visibleVideos(account)) {
            videos.add(video(video));
        }
        profile.add("videos", Json.arr(videos));
        if (own) {
            profile.addProperty("email", account.email);
            profile.add("activity_counters", activityCounters(account));
            profile.add("safeMode", Json.obj("available", true, "mode", account.safeMode));
            profile.add("user_attributes_dictionaries", dictionaries());
            for (String field : PROPERTY_FIELDS) {
                if (!profile.has(field)) {
                    profile.addProperty(field, NOT_GIVEN);
                }
            }
            profile.add("videoSettings", Json.obj("limit", VIDEO_LIMIT, "maxSize", VIDEO_MAX_SIZE,
                    "minLenght", VIDEO_MIN_SECONDS, "maxLenght", VIDEO_MAX_SECONDS));
        } else {
            boolean favourite = store.hasActivity("favourite", viewer.id, account.id);
            boolean winked = store.hasActivity("wink", viewer.id, account.id);
            profile.addProperty("blockedUser", store.isBlocked(account.id, viewer.id));
            profile.addProperty("blockedByUser", store.isBlocked(viewer.id, account.id));
            boolean reported = false;
            for (Store.Report report : store.reports) {
                reported |= report.reporterId.equals(viewer.id) && report.candidateId.equals(account.id);
            }
            profile.addProperty("reportedUser", reported);
            // Whether the user shows a main photo, or can be asked for one.
            profile.add("askFor", Json.obj("photoFlag", primary != null && !primary.forMessage));
            profile.add("buttons", Json.obj("wink", Json.obj("activated", winked),
                    "favorite", Json.obj("activated", favourite), "message", Json.obj("activated", true)));
        }
        return profile;
    }

    /**
     * A profile as lists of people carry it (matches, who liked me, like-or-not, activities): the
     * profile plus "name", "city", "country", "photo" and "createdAt" (the time of the event).
     */
    JsonObject userCard(Store.Account account, Store.Account viewer, long time) {
        JsonObject card = profile(account, viewer);
        card.addProperty("name", account.login);
        card.addProperty("city", account.location == null ? "" : account.location);
        card.addProperty("country", account.country == null ? "" : account.country);
        Store.Media primary = account.primaryPhoto();
        card.addProperty("photo", primary == null || primary.forMessage ? "" : mediaUrl(primary));
        card.addProperty("photoCount", visiblePhotos(account).size());
        card.addProperty("createdAt", isoDate(time));
        return card;
    }

    /** The title of a property id ("1" is the first option), or the value itself when it is none. */
    private static String propertyTitle(String field, String id) {
        String[] options = DICTIONARIES.get(field);
        try {
            return options[Integer.parseInt(id) - 1];
        } catch (RuntimeException e) {
            return id;
        }
    }

    /** Every property's options: {"fields":{"height":{"0":"Not given","1":"Under 160 cm",...},...},"availableCountries":{...}}. */
    private static JsonObject dictionaries() {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String[]> field : DICTIONARIES.entrySet()) {
            JsonObject options = new JsonObject();
            if (java.util.Arrays.asList(PROPERTY_FIELDS).contains(field.getKey())) {
                options.addProperty(NOT_GIVEN_ID, NOT_GIVEN);
            }
            for (int i = 0; i < field.getValue().length; i++) {
                options.addProperty(String.valueOf(i + 1), field.getValue()[i]);
            }
            fields.add(field.getKey(), options);
        }
        JsonObject countries = new JsonObject();
        for (String[] country : COUNTRIES) {
            countries.addProperty(country[0], country[1]);
        }
        return Json.obj("fields", fields, "availableCountries", countries);
    }

    /** The few profile fields a message carries about its sender. */
    private JsonObject summary(Store.Account account) {
        JsonObject summary = Json.obj("id", account.id, "login", account.login, "gender", account.gender,
                "age", account.age());
        Store.Media primary = account.primaryPhoto();
        if (primary != null && !primary.forMessage) {
            String url = mediaUrl(primary);
            summary.add("primary", Json.obj("id", primary.id, "url", url, "normal", url));
        }
        return summary;
    }

    private JsonObject geo(Store.Account account) {
        JsonObject geo = Json.obj("city", account.location, "country", account.country, "countryCode", account.country);
        if (account.latitude != null && account.longitude != null) {
            geo.addProperty("latitude", account.latitude);
            geo.addProperty("longitude", account.longitude);
        }
        return geo;
    }

    // ---------------------------------------------------------------- photos and videos

    MockResponse media(String id) {
        Store.Media media;
        synchronized (store) {
            media = store.media.get(id);
            if (media == null && id.startsWith("sticker-") && store.stickers.containsKey(id.substring(8))) {
                media = new Store.Media();
                media.bytes = store.stickers.get(id.substring(8));
                media.contentType = "image/png";
            }
        }
        if (media == null) {
            return StubServer.json(404, error(404, "general", "No such file"));
        }
        if (media.sourceUrl != null) {
            // A photo taken over by its address (upload by URLs) is still served from there.
            return new MockResponse().setResponseCode(302).setHeader("Location", media.sourceUrl);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", media.contentType)
                .setBody(new Buffer().write(media.bytes));
    }

    private Store.Media addMedia(Store.Account owner, StubServer.UploadedFile file, String contentType) {
        Store.Media media = new Store.Media();
        media.id = store.nextId();
        media.ownerId = owner.id;
        media.bytes = file.bytes;
        media.fileName = file.fileName;
        media.contentType = file.contentType != null ? file.contentType : contentType;
        media.createdAt = System.currentTimeMillis();
        store.media.put(media.id, media);
        return media;
    }

    private Answer uploadPhoto(Store.Account me, StubServer.Request req) {
        StubServer.UploadedFile file = req.files.get("PhotoUploadForm[file]");
        if (file == null || file.bytes.length == 0) {
            return fail("file", "Please choose a photo to upload.");
        }
        Store.Media photo = addMedia(me, file, "image/jpeg");
        photo.forMessage = "message_upload".equals(req.param("via"));
        me.photos.add(photo);
        if (me.primaryPhotoId == null && !photo.forMessage) {
            me.primaryPhotoId = photo.id;
        }
        return ok(photo(me, photo));
    }

    private Answer uploadByUrls(Store.Account me, StubServer.Request req) {
        List<JsonElement> photos = new ArrayList<>();
        for (String url : req.list("urls")) {
            StubServer.UploadedFile file = new StubServer.UploadedFile();
            file.fileName = url;
            file.bytes = new byte[0];
            Store.Media photo = addMedia(me, file, "image/jpeg");
            photo.sourceUrl = url;
            me.photos.add(photo);
            if (me.primaryPhotoId == null) {
                me.primaryPhotoId = photo.id;
            }
            photos.add(photo(me, photo));
        }
        return ok(Json.obj("photos", Json.arr(photos)));
    }

    private Answer deletePhoto(Store.Account me, String photoId) {
        Store.Media photo = store.media.get(photoId);
        if (photo == null || !me.photos.contains(photo)) {
            return fail("file", "The photo does not exist.");
        }
        me.photos.remove(photo);
        store.media.remove(photoId);
        if (photoId.equals(me.primaryPhotoId)) {
            me.primaryPhotoId = null;
            for (Store.Media other : me.photos) {
                if (!other.forMessage) {
                    me.primaryPhotoId = other.id;
                    break;
                }
            }
        }
        return ok(Json.obj("operationResult", "deleted"));
    }

    private Answer changePrimary(Store.Account me, String photoId) {
        Store.Media photo = photoId == null ? null : store.media.get(photoId);
        if (photo == null || !me.photos.contains(photo)) {
            return fail("file", "The photo does not exist.");
        }
        photo.forMessage = false;
        me.primaryPhotoId = photo.id;
        return ok(photo(me, photo));
    }

    private Answer usersGallery(Store.Account me, StubServer.Request req) {
        JsonObject gallery = new JsonObject();
        for (String userId : req.list("userIds")) {
            Store.Account account = user(userId);
            if (account == null || store.isBlockedEitherWay(me.id, account.id)) {
                continue;
            }
            List<JsonElement> photos = new ArrayList<>();
            for (Store.Media photo : visiblePhotos(account)) {
                photos.add(photo(account, photo));
            }
            gallery.add(userId, Json.arr(photos));
        }
        return ok(gallery);
    }

    private Answer uploadVideo(Store.Account me, StubServer.Request req) {
        StubServer.UploadedFile file = req.files.get("video-blob");
        if (file == null || file.bytes.length == 0) {
            return fail("file", "Please choose a video to upload.");
        }
        if (file.bytes.length > VIDEO_MAX_SIZE) {
            return fail("file", "The video is too large.");
        }
        boolean forMessage = "video_send".equals(req.param("via")) || "false".equals(req.param("attachToUser"));
        if (!forMessage && visibleVideos(me).size() >= VIDEO_LIMIT) {
            return fail("errors", "maximum user videos reached");
        }
        Store.Media video = addMedia(me, file, "video/mp4");
        video.forMessage = forMessage;
        // Its preview: a plain grey picture (no frame of the video is drawn here).
        Store.Media preview = addMedia(me, new StubServer.UploadedFile(), "image/png");
        preview.bytes = solidPng("#9e9e9e");
        video.previewId = preview.id;
        me.videos.add(video);
        return ok(Json.obj("id", video.id));
    }

    private Answer removeVideo(Store.Account me, String videoId) {
        Store.Media video = videoId == null ? null : store.media.get(videoId);
        if (video == null || !me.videos.contains(video)) {
            return fail("id", "The video does not exist.");
        }
        me.videos.remove(video);
        store.media.remove(videoId);
        store.media.remove(video.previewId);
        return ok(null);
    }

    // ---------------------------------------------------------------- activities

    private Answer addFavourite(Store.Account me, String userId) {
        Store.Account other = user(userId);
        if (other == null || other == me) {
            return fail("id", "The user does not exist.");
        }
        if (!store.hasActivity("favourite", me.id, other.id)) {
            Store.Activity favourite = store.addActivity("favourite", me.id, other.id);
            if (!store.isBlockedEitherWay(me.id, other.id)) {
                sockets.send(other.id, "msg", activityMessage(favourite, "favourite"));
                sendCounters(other);
            }
        }
        return ok(null);
    }

    private Answer removeFavourite(Store.Account me, String userId) {
        store.activities.removeIf(a -> a.type.equals("favourite") && a.fromId.equals(me.id) && a.toId.equals(userId));
        return ok(null);
    }

    private Answer wink(Store.Account me, String userId) {
        Store.Account other = user(userId);
        if (other == null || other == me) {
            return fail("toId", "The user does not exist.");
        }
        if (store.isBlockedEitherWay(me.id, other.id)) {
            return fail("toId", "You can't contact this user.");
        }
        if (store.hasActivity("wink", me.id, other.id)) {
            return fail("toId", "You have already winked at this user.");
        }
        Store.Activity wink = store.addActivity("wink", me.id, other.id);
        sockets.send(other.id, "msg", activityMessage(wink, "wink"));
        sendCounters(other);
        return ok(null);
    }

    private Answer askFor(Store.Account me, String type, String userId) {
        Store.Account other = user(userId);
        if (other == null || other == me) {
            return fail("toUserId", "The user does not exist.");
        }
        // Only a user who shows a photo may ask for one: the others are sent to upload theirs first.
        if (visiblePhotos(me).isEmpty()) {
            return ok(Json.obj("action", "redirect"));
        }
        if (!store.hasActivity(type, me.id, other.id) && !store.isBlockedEitherWay(me.id, other.id)) {
            Store.Activity activity = store.addActivity(type, me.id, other.id);
            sockets.send(other.id, "msg", activityMessage(activity, type));
        }
        return ok(Json.obj("action", "confirm"));
    }

    /** A server message telling of an activity (WinkMessage, ViewMessage, AskForPhotoMessage). */
    JsonObject activityMessage(Store.Activity activity, String type) {
        return Json.obj("type", type, "id", activity.id, "userId", activity.fromId, "time", activity.time);
    }

    private void sendCounters(Store.Account account) {
        sockets.send(account.id, "msg", counters(account));
    }

    /** The counters server message (CountersMessage): new favourites, unread mail, views, winks. */
    JsonObject counters(Store.Account account) {
        return Json.obj("type", "counters", "counters", activityCounters(account));
    }

    private JsonObject activityCounters(Store.Account account) {
        return Json.obj("favourite", store.countNew("favourite", account.id), "mail", store.countUnreadMail(account.id),
                "view", store.countNew("view", account.id), "wink", store.countNew("wink", account.id));
    }

    // ---------------------------------------------------------------- like or not

    private JsonObject likeGallery(Store.Account me) {
        List<JsonElement> users = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account == me || account.deactivated || store.isBlockedEitherWay(me.id, account.id)
                    || store.liked(me.id, account.id) || store.skips.contains(me.id + ">" + account.id)) {
                continue;
            }
            if (me.lookingGender != null && !me.lookingGender.equals(account.gender)) {
                continue;
            }
            users.add(userCard(account, me, account.createdAt));
        }
        return Json.obj("userGallery", Json.arr(users));
    }

    private Answer like(Store.Account me, String userId) {
        Store.Account other = user(userId);
        if (other == null || other == me) {
            return fail("toUserId", "The user does not exist.");
        }
        store.likes.put(me.id + ">" + other.id, System.currentTimeMillis());
        boolean matched = store.liked(other.id, me.id);
        if (matched && !store.isBlockedEitherWay(me.id, other.id)) {
            sockets.send(other.id, "msg", Json.obj("type", "match", "fromId", me.id, "user", profile(me, other)));
        }
        return ok(Json.obj("likeMatched", matched));
    }

    private Answer skip(Store.Account me, String userId) {
        if (user(userId) == null) {
            return fail("toUserId", "The user does not exist.");
        }
        store.skips.add(me.id + ">" + userId);
        return ok(likeGallery(me));
    }

    // ---------------------------------------------------------------- mail and chat

    JsonObject mail(Store.Mail mail, Store.Account viewer) {
        Store.Account from = user(mail.fromId);
        Store.Account to = user(mail.toId);
        JsonObject json = Json.obj("type", "mail", "id", mail.id, "msgType", mail.type,
                "subject", mail.subject, "message", mail.body, "time", mail.time,
                "from", from == null ? Json.obj("id", mail.fromId) : summary(from),
                "to", mail.toId, "isRead", mail.read);
        JsonObject resources = resources(mail);
        if (resources != null) {
            json.add("resources", resources);
        }
        return json;
    }

    /** The file a photo or video message carries: {"imbImage":{...}} or {"imbVideo":{...}}. */
    private JsonObject resources(Store.Mail mail) {
        Store.Media media = mail.mediaId == null ? null : store.media.get(mail.mediaId);
        if (media == null) {
            return null;
        }
        String url = mediaUrl(media);
        if ("imbVideo".equals(mail.type)) {
            return Json.obj("imbVideo", Json.obj("videoId", media.id, "previewUrl", server.url() + "/media/" + media.previewId,
                    "slideshowUrl", url, "url", url, "isApproved", true));
        }
        // The stand-in's moderator approves a photo message as it is sent (0 approved, 1 pending).
        return Json.obj("imbImage", Json.obj("smallSize", url, "fullSize", url, "photoApproveStatus", 0, "level", 0));
    }

    /**
     * The conversation with one user, or all incoming or outgoing mail; newest first, 20 a page.
     */
    private Answer chatHistory(Store.Account me, String userId, Boolean incoming, int offset) {
        List<Store.Mail> found = new ArrayList<>();
        for (Store.Mail mail : store.mails) {
            if (mail.deletedBy.contains(me.id)) {
                continue;
            }
            boolean mine = mail.fromId.equals(me.id);
            boolean toMe = mail.toId.equals(me.id);
            if (userId != null) {
                if (!(mine && mail.toId.equals(userId) || toMe && mail.fromId.equals(userId))) {
                    continue;
                }
            } else if (incoming == null ? !(mine || toMe) : incoming ? !toMe : !mine) {
                continue;
            }
            found.add(mail);
        }
        Collections.reverse(found);
        List<JsonElement> messages = new ArrayList<>();
        for (int i = offset; i < found.size() && messages.size() < 20; i++) {
            messages.add(mail(found.get(i), me));
        }
        return ok(Json.obj("messages", Json.arr(messages), "offset", offset + messages.size()));
    }

    // ---------------------------------------------------------------- settings, reports

    private static void subscribeAll(Store.Account account) {
        for (String channel : CHANNELS) {
            Map<String, String> states = new LinkedHashMap<>();
            for (String subscription : SUBSCRIPTIONS) {
                states.put(subscription, "1");
            }
            account.subscriptions.put(channel, states);
        }
    }

    /**
     * Notification subscriptions: {"push":{"On site activity":"1",...},"email":{...}}; a POST sends the
     * same shape ("1" on, "0" off, "" unchanged) and gets the stored state back.
     */
    private Answer subscriptions(Store.Account me, StubServer.Request req) {
        if ("POST".equals(req.method) && req.param("subscriptions") != null) {
            JsonElement sent = Json.parse(req.param("subscriptions"));
            if (sent == null || !sent.isJsonObject()) {
                return fail("subscriptions", "Subscriptions are not valid.");
            }
            for (Map.Entry<String, JsonElement> channel : sent.getAsJsonObject().entrySet()) {
                Map<String, String> states = me.subscriptions.get(channel.getKey());
                if (states == null || !channel.getValue().isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> entry : channel.getValue().getAsJsonObject().entrySet()) {
                    String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
                    if ("1".equals(value) || "0".equals(value)) {
                        states.put(entry.getKey(), value);
                    }
                }
            }
        }
        JsonObject subscriptions = new JsonObject();
        for (Map.Entry<String, Map<String, String>> channel : me.subscriptions.entrySet()) {
            JsonObject states = new JsonObject();
            for (Map.Entry<String, String> entry : channel.getValue().entrySet()) {
                states.addProperty(entry.getKey(), entry.getValue());
            }
            subscriptions.add(channel.getKey(), states);
        }
        return ok(Json.obj("subscriptions", subscriptions));
    }

    private Answer reportReasons(Store.Account me, String userId) {
        Store.Report existing = findReport(me.id, userId);
        List<JsonElement> reasons = new ArrayList<>();
        for (String[] reason : REPORT_REASONS) {
            // Each reason is a one-entry object, id to title (the app's PropertyDeserializer).
            reasons.add(Json.obj(reason[0], reason[1]));
        }
        return ok(Json.obj("reasonList", Json.arr(reasons), "alreadyReported", existing != null,
                "chosenReasonId", existing == null || existing.reasonId == null ? 0 : Integer.parseInt(existing.reasonId)));
    }

    private Store.Report findReport(String reporterId, String candidateId) {
        for (Store.Report report : store.reports) {
            if (report.reporterId.equals(reporterId) && report.candidateId.equals(candidateId)) {
                return report;
            }
        }
        return null;
    }

    private Answer report(Store.Account me, JsonObject data) {
        String candidateId = Json.str(data, "candidateId");
        String action = Json.str(data, "action");
        if (user(candidateId) == null) {
            return fail("candidateId", "The user does not exist.");
        }
        Store.Report existing = findReport(me.id, candidateId);
        if ("cancelScammerCandidate".equals(action)) {
            store.reports.remove(existing);
        } else if (existing != null) {
            existing.reasonId = Json.str(data, "reasonId");
            existing.message = Json.str(data, "message");
        } else {
            Store.Report report = new Store.Report();
            report.reporterId = me.id;
            report.candidateId = candidateId;
            report.reasonId = Json.str(data, "reasonId");
            report.message = Json.str(data, "message");
            report.time = System.currentTimeMillis();
            store.reports.add(report);
        }
        return reportReasons(me, candidateId);
    }

    private Answer flirtcast(Store.Account me, JsonObject data) {
        String text = Json.str(data, "message");
        if (text == null || text.trim().isEmpty()) {
            return fail("message", "Please write a message.");
        }
        int sent = 0;
        for (Store.Account other : store.accounts.values()) {
            if (other == me || other.deactivated || store.isBlockedEitherWay(me.id, other.id)
                    || me.lookingGender != null && !me.lookingGender.equals(other.gender)) {
                continue;
            }
            deliverMail(me, other, text, "chat", null);
            sent++;
        }
        return ok(Json.obj("message", "Your message was sent to " + sent + (sent == 1 ? " member." : " members.")));
    }

    private Answer contactUs(StubServer.Request req) {
        if ("GET".equals(req.method)) {
            return contactUsForm();
        }
        String message = req.param("message");
        if (message == null || message.trim().isEmpty()) {
            return fail("message", "Please write a message.");
        }
        String userId = req.token == null ? null : store.accessTokens.get(req.token);
        store.contactMessages.add(new String[]{userId, req.param("categoryId"), req.param("subjectId"), message});
        return ok(Json.obj("status", "send"));
    }

    private Answer contactUsForm() {
        JsonObject categories = new JsonObject();
        for (String[][] category : CONTACT_US) {
            JsonObject subjects = new JsonObject();
            for (int i = 1; i < category.length; i++) {
                subjects.add(category[i][0], Json.obj("title", category[i][1]));
            }
            categories.add(category[0][0], Json.obj("title", category[0][1], "subjects", subjects));
        }
        return ok(Json.obj("categories", categories, "selectedCategoryId", CONTACT_US[0][0][0]));
    }

    /** Every paid feature is offered: the account is never paid. */
    private Answer paymentZones(Store.Account me) {
        JsonObject banner = new JsonObject();
        for (String zone : PAYMENT_ZONES) {
            banner.add(zone, Json.obj("action", Json.arr(java.util.Arrays.asList(STOCKS)), "ppType", "google",
                    "via", zone, "url", server.url() + "/pay/page?via=" + zone));
        }
        return ok(Json.obj("behaviour_banner", banner));
    }

    private Answer block(Store.Account me, String userId, boolean block) {
        Store.Account other = user(userId);
        if (other == null || other == me) {
            return fail("id", "The user does not exist.");
        }
        Set<String> set = store.blocked.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        if (block) {
            set.add(other.id);
        } else {
            set.remove(other.id);
        }
        return ok(null);
    }

    private Answer blockedList(Store.Account me) {
        List<JsonElement> users = new ArrayList<>();
        for (String id : store.blocked.getOrDefault(me.id, Collections.<String>emptySet())) {
            Store.Account other = user(id);
            if (other != null) {
                users.add(profile(other, me));
            }
        }
        return ok(Json.obj("users", Json.arr(users)));
    }

    /** The users this one added to favourites, newest first. */
    private Answer favourites(Store.Account me) {
        List<JsonElement> users = new ArrayList<>();
        for (int i = store.activities.size() - 1; i >= 0; i--) {
            Store.Activity activity = store.activities.get(i);
            Store.Account to = user(activity.toId);
            if (activity.type.equals("favourite") && activity.fromId.equals(me.id) && to != null && !to.deactivated) {
                JsonObject profile = profile(to, me);
                profile.add("activity", Json.obj("action", "favourite", "activityType", "favourite",
                        "time", activityTime(activity.time), "isNew", false));
                users.add(profile);
            }
        }
        return ok(Json.obj("users", Json.arr(users)));
    }

    /**
     * Who winked at, viewed or asked for a photo of the user, newest first, one entry per user
     * (the latest), each profile with its "activity"; listing them marks them seen.
     */
    private Answer activities(Store.Account me, String type) {
        List<JsonElement> users = new ArrayList<>();
        Set<String> listed = new LinkedHashSet<>();
        boolean seen = false;
        for (int i = store.activities.size() - 1; i >= 0; i--) {
            Store.Activity activity = store.activities.get(i);
            Store.Account from = user(activity.fromId);
            if (!activity.type.equals(type) || !activity.toId.equals(me.id) || from == null || from.deactivated
                    || store.isBlockedEitherWay(me.id, from.id)) {
                continue;
            }
            if (!listed.add(from.id)) {
                seen |= activity.isNew;
                activity.isNew = false;
                continue;
            }
            JsonObject profile = profile(from, me);
            profile.add("activity", Json.obj("action", type.startsWith("askFor") ? "askFor" : type,
                    "activityType", type, "time", activityTime(activity.time), "isNew", activity.isNew));
            users.add(profile);
            seen |= activity.isNew;
            activity.isNew = false;
        }
        if (seen) {
            sendCounters(me);
        }
        return ok(Json.obj("users", Json.arr(users)));
    }

    private Answer matches(Store.Account me) {
        List<JsonElement> users = new ArrayList<>();
        for (Map.Entry<String, Long> like : store.likes.entrySet()) {
            String[] ids = like.getKey().split(">");
            Store.Account other = user(ids[1]);
            if (ids[0].equals(me.id) && other != null && !other.deactivated && store.liked(other.id, me.id)
                    && !store.isBlockedEitherWay(me.id, other.id)) {
                long time = Math.max(like.getValue(), store.likes.get(other.id + ">" + me.id));
                users.add(userCard(other, me, time));
            }
        }
        return ok(Json.obj("users", Json.arr(users)));
    }

    /** The users who liked this one, newest first, 20 a page (pages count from 0, as the app asks). */
    private Answer whoLikedMe(Store.Account me, int page) {
        List<JsonElement> all = new ArrayList<>();
        List<Map.Entry<String, Long>> likes = new ArrayList<>(store.likes.entrySet());
        Collections.reverse(likes);
        for (Map.Entry<String, Long> like : likes) {
            String[] ids = like.getKey().split(">");
            Store.Account other = user(ids[0]);
            if (ids[1].equals(me.id) && other != null && !other.deactivated && !store.isBlockedEitherWay(me.id, other.id)) {
                all.add(userCard(other, me, like.getValue()));
            }
        }
        int from = Math.max(0, page * 20);
        return ok(Json.obj("users", Json.arr(all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())))));
    }

    private Answer stickers() {
        JsonObject stickers = new JsonObject();
        for (String id : store.stickers.keySet()) {
            stickers.addProperty(id, server.url() + "/media/sticker-" + id);
        }
        return ok(stickers);
    }

    // ---------------------------------------------------------------- socket.io

    void onSocketConnected(String userId) {
        synchronized (store) {
            Store.Account account = user(userId);
            if (account != null) {
                account.lastSeen = System.currentTimeMillis();
                sendCounters(account);
            }
        }
    }

    void onSocketDisconnected(String userId) {
        synchronized (store) {
            Store.Account account = user(userId);
            if (account != null) {
                account.lastSeen = System.currentTimeMillis();
                for (Store.Room room : store.rooms.values()) {
                    if (room.members.remove(userId)) {
                        roomBroadcast(room, "leave", Json.obj("rid", room.id, "userId", userId));
                    }
                }
            }
        }
    }

    Store.Mail deliverMail(Store.Account from, Store.Account to, String text, String type, String mediaId) {
        Store.Mail mail = new Store.Mail();
        mail.id = store.nextId();
        mail.fromId = from.id;
        mail.toId = to.id;
        mail.subject = text;
        mail.body = text;
        mail.type = type;
        mail.mediaId = mediaId;
        mail.time = System.currentTimeMillis();
        store.mails.add(mail);
        sockets.send(to.id, "msg", mail(mail, to));
        sendCounters(to);
        return mail;
    }

    /**
     * One RPC call from a socket: {"id":n, "method":..., "params":{...}}; the answer is
     * {"id":n, "result":{"status":"success"|"error", "data":...}, "error":...}.
     */
    JsonObject rpc(String userId, JsonObject call) {
        synchronized (store) {
            JsonElement id = call.get("id");
            String method = Json.str(call, "method");
            JsonObject params = call.has("params") && call.get("params").isJsonObject()
                    ? call.getAsJsonObject("params") : new JsonObject();
            Store.Account me = user(userId);
            JsonObject result;
            String error = null;
            try {
                result = me == null ? rpcError("Not authorized") : rpcCall(me, method, params);
            } catch (RuntimeException e) {
                result = rpcError(e.toString());
            }
            if ("error".equals(Json.str(result, "status"))) {
                error = Json.str(result, "message");
            }
            return Json.obj("id", id, "result", result, "error", error);
        }
    }

    private static JsonObject rpcOk(Object data) {
        return Json.obj("status", "success", "data", data);
    }

    private static JsonObject rpcError(String message) {
        return Json.obj("status", "error", "message", message, "data", null);
    }

    private JsonObject rpcCall(Store.Account me, String method, JsonObject params) {
        if (method == null) {
            return rpcError("No method");
        }
        switch (method) {
            case "mail":
                return rpcMail(me, params);
            case "markAsRead":
                return rpcMarkAsRead(me, Json.str(params, "toId"));
            case "deleteConversation": {
                List<String> deleted = new ArrayList<>();
                for (JsonElement element : params.has("userIds") ? params.getAsJsonArray("userIds") : new JsonArray()) {
                    String other = element.getAsString();
                    for (Store.Mail mail : store.mails) {
                        if (mail.fromId.equals(me.id) && mail.toId.equals(other)
                                || mail.toId.equals(me.id) && mail.fromId.equals(other)) {
                            mail.deletedBy.add(me.id);
                        }
                    }
                    deleted.add(other);
                }
                return rpcOk(deleted);
            }
            case "wink": {
                Answer answer = wink(me, Json.str(params, "toId"));
                return answer.body.get("status").getAsString().equals("success")
                        ? rpcOk(null) : rpcError(firstMessage(answer.body));
            }
            case "ctrTracking":
                return rpcOk(null);
            case "roomsList":
                return rpcOk(roomsList(me));
            case "roomJoin":
                return rpcRoomJoin(me, Json.str(params, "rid"));
            case "roomLeave":
                return rpcRoomLeave(me, Json.str(params, "rid"));
            case "roomHistory": {
                Store.Room room = store.rooms.get(Json.str(params, "rid"));
                if (room == null) {
                    return rpcError("No such room");
                }
                List<JsonElement> messages = new ArrayList<>();
                for (Store.RoomMessage message : room.messages) {
                    messages.add(0, roomMessage(message)); // newest first: the app turns it round
                }
                return rpcOk(Json.arr(messages));
            }
            case "roomMessage":
                return rpcRoomMessage(me, params);
            case "vcard": {
                JsonObject cards = new JsonObject();
                JsonArray notFound = new JsonArray();
                for (JsonElement element : params.has("items") ? params.getAsJsonArray("items") : new JsonArray()) {
                    Store.Account account = user(element.getAsString());
                    if (account != null && !account.deactivated) {
                        cards.add(account.id, profile(account, me));
                    } else {
                        notFound.add(element.getAsString());
                    }
                }
                JsonObject result = rpcOk(cards);
                result.add("notFound", notFound);
                return result;
            }
            default:
                return rpcError("Unknown method " + method);
        }
    }

    private static String firstMessage(JsonObject body) {
        try {
            JsonObject description = body.getAsJsonObject("meta").getAsJsonObject("description");
            return description.entrySet().iterator().next().getValue().getAsJsonArray().get(0).getAsString();
        } catch (RuntimeException e) {
            return "error";
        }
    }

    private JsonObject rpcMail(Store.Account me, JsonObject params) {
        Store.Account to = user(Json.str(params, "toId"));
        if (to == null || to == me) {
            return rpcError("The user does not exist.");
        }
        if (store.isBlockedEitherWay(me.id, to.id)) {
            return rpcError("You can't contact this user.");
        }
        String text = Json.str(params, "message");
        String messageType = Json.str(params, "messageType");
        String type = messageType == null ? "chat" : messageType;
        String mediaId = null;
        if ("imbImage".equals(type) || "imbVideo".equals(type)) {
            // The message of a photo or video message is the id of the file uploaded before.
            Store.Media media = store.media.get(text);
            if (media == null || !media.ownerId.equals(me.id)) {
                return rpcError("The file does not exist.");
            }
            mediaId = media.id;
        }
        if (text == null || text.isEmpty()) {
            return rpcError("Please write a message.");
        }
        Store.Mail mail = deliverMail(me, to, text, type, mediaId);
        JsonObject data = Json.obj("id", mail.id);
        JsonObject resources = resources(mail);
        if (resources != null) {
            data.add("resources", resources);
        }
        return rpcOk(data);
    }

    private JsonObject rpcMarkAsRead(Store.Account me, String fromId) {
        List<String> ids = new ArrayList<>();
        for (Store.Mail mail : store.mails) {
            if (mail.toId.equals(me.id) && mail.fromId.equals(fromId) && !mail.read) {
                mail.read = true;
                ids.add(mail.id);
            }
        }
        if (!ids.isEmpty()) {
            // The sender hears that the reader has read them.
            sockets.send(fromId, "msg", Json.obj("type", "messagesRead", "fromUserId", me.id));
        }
        sendCounters(me);
        return rpcOk(Json.arr(ids));
    }

    private JsonArray roomsList(Store.Account me) {
        JsonArray rooms = new JsonArray();
        for (Store.Room room : store.rooms.values()) {
            rooms.add(room(room));
        }
        return rooms;
    }

    JsonObject room(Store.Room room) {
        return Json.obj("rid", room.id, "title", room.title, "count", room.members.size());
    }

    JsonObject roomMessage(Store.RoomMessage message) {
        return Json.obj("id", message.id, "rid", message.roomId, "userId", message.fromId,
                "body", message.body, "time", message.time);
    }

    private void roomBroadcast(Store.Room room, String type, JsonObject payload) {
        for (String member : room.members) {
            sockets.send(member, "rooms", Json.of(type), Json.of(payload.toString()));
        }
    }

    private JsonObject rpcRoomJoin(Store.Account me, String rid) {
        Store.Room room = rid == null ? null : store.rooms.get(rid);
        if (room == null) {
            return rpcError("No such room");
        }
        if (room.members.add(me.id)) {
            roomBroadcast(room, "join", Json.obj("rid", room.id, "userId", me.id));
        }
        return rpcOk(room(room));
    }

    private JsonObject rpcRoomLeave(Store.Account me, String rid) {
        Store.Room room = rid == null ? null : store.rooms.get(rid);
        if (room == null) {
            return rpcError("No such room");
        }
        if (room.members.remove(me.id)) {
            roomBroadcast(room, "leave", Json.obj("rid", room.id, "userId", me.id));
        }
        return rpcOk(room(room));
    }

    private JsonObject rpcRoomMessage(Store.Account me, JsonObject params) {
        Store.Room room = store.rooms.get(Json.str(params, "rid"));
        if (room == null) {
            return rpcError("No such room");
        }
        if (!room.members.contains(me.id)) {
            return rpcError("Join the room first.");
        }
        JsonElement message = params.get("message");
        String body = message != null && message.isJsonObject() ? Json.str(message.getAsJsonObject(), "body")
                : message != null && message.isJsonPrimitive() ? message.getAsString() : null;
        if (body == null || body.trim().isEmpty()) {
            return rpcError("Please write a message.");
        }
        Store.RoomMessage roomMessage = new Store.RoomMessage();
        roomMessage.id = store.nextId();
        roomMessage.roomId = room.id;
        roomMessage.fromId = me.id;
        roomMessage.body = body;
        roomMessage.time = System.currentTimeMillis();
        room.messages.add(roomMessage);
        // Every member hears it, the sender too: the app shows its own line when it comes back.
        for (String member : room.members) {
            sockets.send(member, "rooms", Json.of("message"), Json.of(roomMessage(roomMessage).toString()));
        }
        return rpcOk(Json.obj("id", roomMessage.id));
    }

    /** The remarketing banners of a zone (RemarketingBanner: zoneId and raw image and address). */
    private JsonArray banners(String zone) {
        List<String> zones = new ArrayList<>(store.banners.keySet());
        List<JsonElement> list = new ArrayList<>();
        for (String[] banner : store.banners.getOrDefault(zone, Collections.emptyList())) {
            list.add(Json.obj("zoneId", zones.indexOf(zone) + 1,
                    "raw", Json.obj("imageUrl", server.url() + "/media/" + banner[1], "url", banner[0])));
        }
        return Json.arr(list);
    }

    // ---------------------------------------------------------------- seed

    void loadSeed(String json) {
        JsonElement parsed = Json.parse(json);
        if (parsed == null || !parsed.isJsonObject()) {
            throw new IllegalArgumentException("The seed is not a JSON object");
        }
        JsonObject seed = parsed.getAsJsonObject();
        synchronized (store) {
            if (seed.has("users")) {
                for (JsonElement element : seed.getAsJsonArray("users")) {
                    JsonObject user = element.getAsJsonObject();
                    Store.Account account = new Store.Account();
                    account.id = store.nextId();
                    account.email = Json.str(user, "email");
                    account.password = Json.str(user, "password");
                    account.login = Json.str(user, "login");
                    account.gender = "female".equals(Json.str(user, "gender")) ? "female" : "male";
                    account.lookingGender = account.gender.equals("male") ? "female" : "male";
                    account.birthday = Json.str(user, "birthday") == null ? null : LocalDate.parse(Json.str(user, "birthday"));
                    account.location = Json.str(user, "location");
                    account.country = Json.str(user, "country");
                    account.description = Json.str(user, "description");
                    if (user.has("properties")) {
                        for (Map.Entry<String, JsonElement> property : user.getAsJsonObject("properties").entrySet()) {
                            account.properties.put(property.getKey(), property.getValue().getAsString());
                        }
                    }
                    if (user.has("latitude") && user.has("longitude")) {
                        account.latitude = user.get("latitude").getAsDouble();
                        account.longitude = user.get("longitude").getAsDouble();
                    }
                    account.createdAt = System.currentTimeMillis();
                    subscribeAll(account);
                    store.accounts.put(account.id, account);
                }
            }
            if (seed.has("stickers")) {
                for (JsonElement element : seed.getAsJsonArray("stickers")) {
                    JsonObject sticker = element.getAsJsonObject();
                    store.stickers.put(Json.str(sticker, "id"), solidPng(Json.str(sticker, "color")));
                }
            }
            if (seed.has("banners")) {
                for (JsonElement element : seed.getAsJsonArray("banners")) {
                    JsonObject b = element.getAsJsonObject();
                    Store.Media picture = new Store.Media();
                    picture.id = store.nextId();
                    picture.bytes = solidPng(Json.str(b, "color"));
                    picture.contentType = "image/png";
                    picture.createdAt = System.currentTimeMillis();
                    store.media.put(picture.id, picture);
                    store.banners.computeIfAbsent(Json.str(b, "zone"), zone -> new ArrayList<>())
                            .add(new String[]{Json.str(b, "url"), picture.id});
                }
            }
            if (seed.has("minAppVersion")) {
                store.minAppVersion = seed.get("minAppVersion").getAsInt();
            }
            if (seed.has("contactInfo")) {
                for (Map.Entry<String, JsonElement> field : seed.getAsJsonObject("contactInfo").entrySet()) {
                    store.contactInfo.add(field.getKey(), field.getValue());
                }
            }
            if (seed.has("rooms")) {
                for (JsonElement element : seed.getAsJsonArray("rooms")) {
                    JsonObject r = element.getAsJsonObject();
                    Store.Room room = new Store.Room();
                    room.id = Json.str(r, "id") != null ? Json.str(r, "id") : store.nextId();
                    room.title = Json.str(r, "title");
                    store.rooms.put(room.id, room);
                }
            }
        }
    }

    /**
     * A video's length in whole seconds, from the movie header (moov/mvhd) of its MP4 file; 0 when
     * the file has none.
     */
    private static int mp4Seconds(byte[] file) {
        try {
            java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(file);
            int end = file.length;
            while (in.position() + 8 <= end) {
                int start = in.position();
                long size = in.getInt() & 0xffffffffL;
                String type = new String(file, start + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
                in.getInt();
                size = size == 1 ? in.getLong() : size == 0 ? end - start : size;
                if ("moov".equals(type)) {
                    end = (int) Math.min(end, start + size);
                } else if ("mvhd".equals(type)) {
                    boolean wide = in.get() == 1;
                    in.position(in.position() + (wide ? 19 : 11));
                    long scale = in.getInt() & 0xffffffffL;
                    long length = wide ? in.getLong() : in.getInt() & 0xffffffffL;
                    return scale == 0 ? 0 : (int) Math.round((double) length / scale);
                } else if (size < 8) {
                    return 0;
                } else {
                    in.position((int) Math.min(end, start + size));
                }
            }
        } catch (RuntimeException e) {
            // A file cut short inside its header.
        }
        return 0;
    }

    /** A 64x64 PNG of one colour ("#rrggbb"): a sticker's, a banner's or a video preview's picture. */
    private static byte[] solidPng(String color) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(color.substring(1), 16);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException | RuntimeException e) {
            return new byte[0];
        }
    }
}
