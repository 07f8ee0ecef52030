/*
 * Debug hook driven by broadcast intents: onReceive switches on the intent action to toggle test
 * modes, open screens or a user profile, force or remove split-test groups, add test store stock,
 * post fake match or push events, and seed several managers with fake data built from search
 * results. Most commands read a string extra and log an error when it is missing. The fake-data
 * helpers share one Random and one Calendar, so every generated flag and timestamp comes from
 * those two fields. Fetching the app key spans two calls: onReceive registers for
 * VersionCheckAction and requests a version check, and onServerAction later logs the derived key
 * and unregisters.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventTestMatches;
import com.apps.sdk.events.payment.BusEventTurnOnTestPaymentMode;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.BaseNotification;
import com.apps.sdk.model.TestPushMessage;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.model.Wink;
import com.apps.sdk.mvp.search.SearchResultView;
import com.apps.sdk.payment.GoogleWalletStrategy;
import com.apps.sdk.payment.IPaymentStrategy;
import com.apps.sdk.ui.FragmentMediator;
import com.apps.sdk.util.Debug;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.VersionCheckAction;
import tn.phoenix.api.utilities.PhoenixUtils;

public class ADBReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "ADB";
    /**
     * 86,400,000 ms, which still fits in an int; it is the exclusive bound for the random offsets
     * in getRandomDate.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Upper bound on how many search results are turned into fake data.
     */
    private static final int USERS_FROM_SEARCH_OFFSET = 20;
    public static final String ACTION_CHANGE_IP_ADDRESS = "com.apps.sdk.CHANGE_IP_ADDRESS";
    public static final String ACTION_FILL_SECTIONS_WITH_FAKE_DATA = "com.apps.sdk.FILL_FAKE_DATA";
    public static final String ACTION_SHOW_SCREEN = "com.apps.sdk.SHOW_SCREEN";
    public static final String ACTION_SHOW_USER_PROFILE = "com.apps.sdk.SHOW_USER";
    public static final String ACTION_GET_BUILD_TIME = "com.apps.sdk.GET_BUILD_TIME";
    public static final String ACTION_GET_APP_KEY = "com.apps.sdk.GET_APP_KEY";
    public static final String ACTION_ENABLE_RM_BANNERS_DEV = "com.apps.sdk.ENABLE_RM_BANNERS";
    public static final String ACTION_BLOCK_INCOMING = "com.apps.sdk.ACTION_BLOCK_INCOMING";
    public static final String ACTION_ADD_TEST_STOCK = "com.apps.sdk.ADD_TEST_STOCK";
    public static final String ACTION_TEST_MATCHES = "com.apps.sdk.TEST_MATCHES";
    public static final String ACTION_SHOW_TEST_PUSH = "com.apps.sdk.SHOW_TEST_PUSH";
    public static final String ACTION_FORCE_SPLIT = "com.apps.sdk.FORCE_SPLIT";
    public static final String ACTION_TEST_PAYMENT_MODE = "com.apps.sdk.TEST_PAYMENT_MODE";

    // Extras
    public static final String EXTRA_KEY_IP_ADDRESS = "ip_address";
    private static final String EXTRA_KEY_MATCHES_COUNT = "matches_count";
    private static final String EXTRA_KEY_SHOW_SCREEN = "screen_name";
    private static final String EXTRA_KEY_USER_ID = "user_id";
    private static final String EXTRA_KEY_GET_APP_KEY_PASSWORD = "password";
    private static final String EXTRA_KEY_TEST_STOCK_DATA = "stock_data";
    private static final String EXTRA_KEY_PUSH_DATA = "push_data";
    private static final String EXTRA_KEY_ENABLE_RM_BANNERS = "enable_rm";
    private static final String EXTRA_KEY_SPLIT_NAME = "split_name";
    private static final String EXTRA_KEY_SPLIT_GROUP = "split_group";

    // Screens
    private static final String SCREEN_SEARCH = "search";
    private static final String SCREEN_LON = "like_or_not";
    private static final String SCREEN_PRIVATE_CHATS = "private_chats";
    private static final String SCREEN_CHAT_ROOMS = "chat_rooms";
    private static final String SCREEN_MATCHES = "matches";
    private static final String SCREEN_ACTIVITIES = "activities";
    private static final String SCREEN_FRIENDS = "friends";
    private static final String SCREEN_SETTINGS = "settings";
    private static final String SCREEN_OWN_PROFILE = "own_profile";
    private static final String SCREEN_OWN_PHOTOS_PAGER = "own_photos_pager";
    private static final String ASK_FOR_PHOTO_UPLOADED = "askForPhotoUploaded";
    private static final String ASK_FOR_A_PHOTO_REQUEST = "askForPhoto";

    private DatingApplication application;
    private Random random = new Random();
    /**
     * Reused by every getRandomDate call; each getTime call still returns a new Date.
     */
    private Calendar calendar = Calendar.getInstance();

    public ADBReceiver(DatingApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.logD(LOG_TAG, "Received intent " + intent.getAction());
        String action = intent.getAction();
        // Each case reads its own extras; an action not listed falls to default and is only
        // logged.
        switch (action) {
            case ACTION_TEST_PAYMENT_MODE:
                application.getEventBus().post(new BusEventTurnOnTestPaymentMode());
                break;
            case ACTION_BLOCK_INCOMING:
                application.getUserManager().setForceBlockIncomingEnabled(true);
                break;
            case ACTION_CHANGE_IP_ADDRESS:
                if (intent.hasExtra(EXTRA_KEY_IP_ADDRESS)) {
                    String ipAddress = intent.getStringExtra(EXTRA_KEY_IP_ADDRESS);
                    application.getNetworkManager().setIpAddressCookie(ipAddress);
                } else {
                    Debug.logE(LOG_TAG, "Missed extra \"" + EXTRA_KEY_IP_ADDRESS + "\"");
                }
                break;
            case ACTION_SHOW_SCREEN:
                if (intent.hasExtra(EXTRA_KEY_SHOW_SCREEN)) {
                    String name = intent.getStringExtra(EXTRA_KEY_SHOW_SCREEN);
                    showFragment(name);
                } else {
                    Debug.logE(LOG_TAG, "Missed extra \"" + EXTRA_KEY_SHOW_SCREEN + "\"");
                }
                break;
            case ACTION_SHOW_USER_PROFILE:
                // Showing a profile needs a foreground UI; without one the intent is dropped and
                // logged.
                if (!application.isHaveUI()) {
                    Debug.logE(LOG_TAG, "Attempt to showProfile while app is not foreground");
                    return;
                }
                if (intent.hasExtra(EXTRA_KEY_USER_ID)) {
                    String userId = intent.getStringExtra(EXTRA_KEY_USER_ID);
                    // Only the ID is set on the newly created profile before it is handed to the
                    // mediator.
                    Profile profile = application.getUserManager().createNewProfile();
                    profile.setId(userId);
                    application.getFragmentMediator().showUserProfile(profile);
                } else {
                    Debug.logE(LOG_TAG, "Missed extra \"" + EXTRA_KEY_USER_ID + "\"");
                }
                break;
            case ACTION_GET_BUILD_TIME:
                Log.d(LOG_TAG, "Current build time = 2019.09.10 09:26:18"
                        + " for package " + application.getPackageName());
                break;
            case ACTION_ENABLE_RM_BANNERS_DEV:
                // Only the exact value "enable" turns the flag on; any other value turns it off,
                // and a missing extra leaves it unchanged.
                if (intent.hasExtra(EXTRA_KEY_ENABLE_RM_BANNERS)) {
                    application.getPreferenceManager()
                            .setRMBannersDEV(intent.getStringExtra(EXTRA_KEY_ENABLE_RM_BANNERS).equals("enable"));
                }
                break;
            case ACTION_FORCE_SPLIT:
                // The split name must be present and non-empty; an empty or missing group falls
                // back to group "1".
                if (intent.hasExtra(EXTRA_KEY_SPLIT_NAME) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_KEY_SPLIT_NAME))) {
                    String splitName = intent.getStringExtra(EXTRA_KEY_SPLIT_NAME);
                    String splitGroup = intent.getStringExtra(EXTRA_KEY_SPLIT_GROUP);
                    if (TextUtils.isEmpty(splitGroup)) {
                        splitGroup = "1";
                    }
                    String foundSplitName = null;
                    // Maps the serialized split name to the enum constant name: among SplitType's
                    // public fields of its own type, the one whose @SerializedName value equals
                    // splitName supplies its field name, which SplitType.valueOf then accepts.
                    Class splitClass = SplitType.class;
                    Field[] fields = splitClass.getFields();
                    for (Field field : fields) {
                        if (field.getType().isAssignableFrom(splitClass)) {
                            SerializedName info = field.getAnnotation(SerializedName.class);
                            if (splitName.equals(info.value())) {
                                foundSplitName = field.getName();
                                break;
                            }
                        }
                    }
                    // Example: split_group "2" forces group 2, "remove" drops the forced split,
                    // and a value such as "abc" or an unmatched split name changes nothing.
                    if (!TextUtils.isEmpty(foundSplitName) && TextUtils.isDigitsOnly(splitGroup)) {
                        application.getUserManager().addForcedSplit(SplitType.valueOf(foundSplitName), Integer.valueOf(splitGroup));
                    } else if (!TextUtils.isEmpty(foundSplitName) && splitGroup.equals("remove")) {
                        application.getUserManager().removeForcedSplit(SplitType.valueOf(foundSplitName));
                    }
                } else {
                    Debug.logE(LOG_TAG, "Missed extra \"" + EXTRA_KEY_SPLIT_NAME + "\"");
                }
                // Runs for every FORCE_SPLIT intent, even one with no valid extras, logging the
                // serialized name of each split currently forced.
                Map<SplitType, Integer> map = application.getUserManager().getForcedSplits();
                Iterator<Map.Entry<SplitType, Integer>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<SplitType, Integer> entry = iterator.next();
                    Debug.logD(LOG_TAG, entry.getKey().serializedName);
                }
                break;
            case ACTION_FILL_SECTIONS_WITH_FAKE_DATA:
                // Cached search results are used at once; otherwise a fresh search presenter is
                // started and the fill happens later, only when showUsers delivers profiles.
                List<Profile> users = application.getSearchManager().getFoundUsers();

                if (!users.isEmpty()) {
                    doFillModulesWithFakeData(users);
                } else {
                    application.getPresenterInjector().createSearchPresenter(new SearchResultView() {
                        // Only showUsers does anything in this view, so a failed search leaves
                        // every section unfilled.
                        @Override
                        public void showProgress() {

                        }

                        @Override
                        public void hideProgress() {

                        }

                        @Override
                        public void refresh() {

                        }

                        @Override
                        public void showSearchFailed() {

                        }

                        @Override
                        public void showUsers(List<Profile> profiles) {
                            doFillModulesWithFakeData(profiles);
                        }
                    }).start();

                    // Logged right after start(), before any search results can arrive.
                    Debug.logE(LOG_TAG, "No search users to fill fake data try to make new search");
                }
                break;
            case ACTION_GET_APP_KEY:
                // The password extra must be non-empty and equal the appkey_get_password string
                // resource; otherwise nothing happens.
                if (intent.hasExtra(EXTRA_KEY_GET_APP_KEY_PASSWORD)
                        && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_KEY_GET_APP_KEY_PASSWORD))
                        && intent.getStringExtra(EXTRA_KEY_GET_APP_KEY_PASSWORD).equals(application.getString(R.string.appkey_get_password))) {
                    // Registering before the request lets the VersionCheckAction response be
                    // delivered to onServerAction below.
                    application.getNetworkManager().registerServerAction(this, VersionCheckAction.class);
                    application.getNetworkManager().requestMinAppVersion();
                }
                break;
            case ACTION_ADD_TEST_STOCK:
                if (intent.hasExtra(EXTRA_KEY_TEST_STOCK_DATA)) {
                    IPaymentStrategy strategy = application.getPaymentManager().getPaymentStrategy();
                    // Stock is added only under the GoogleWalletStrategy payment strategy; for any
                    // other strategy the extra is ignored.
                    if (strategy instanceof GoogleWalletStrategy) {
                        String data = intent.getStringExtra(EXTRA_KEY_TEST_STOCK_DATA);
                        // Comma-separated positional fields: name, credits, price, market price,
                        // category, currency code, type code, sku, product ID. For example
                        // "Pack,100,9.99,$9.99,credits,USD,1,sku1,id1" yields 100.0 credits, price
                        // 9.99 and type code 1; fields past the ninth are ignored.
                        String[] splits = data.split(",");
                        int i = 0;
                        String name = splits[i++];
                        double credits = Double.parseDouble(splits[i++]);
                        double price = Double.parseDouble(splits[i++]);
                        String marketPrice = splits[i++];
                        String category = splits[i++];
                        String currencyCode = splits[i++];
                        int typeCode = Integer.parseInt(splits[i++]);
                        String sku = splits[i++];
                        String productId = splits[i];

                        ((GoogleWalletStrategy) strategy).addTestStock(name, credits, price, marketPrice, category, currencyCode,
                                typeCode, sku, productId);
                    }
                }
                break;
            case ACTION_TEST_MATCHES:
                // Without the extra, a single test match is requested.
                String matchesCount = intent.hasExtra(EXTRA_KEY_MATCHES_COUNT)
                    ? intent.getStringExtra(EXTRA_KEY_MATCHES_COUNT)
                    : "1";
                application.getEventBus().post(new BusEventTestMatches(Integer.parseInt(matchesCount)));
                break;
            case ACTION_SHOW_TEST_PUSH:
                if (intent.hasExtra(EXTRA_KEY_PUSH_DATA)) {
                    // The extra must be JSON matching TestPushMessage; a parse error is logged and
                    // the message is skipped.
                    Gson gson = new Gson();
                    String data = intent.getStringExtra(EXTRA_KEY_PUSH_DATA);
                    try {
                        TestPushMessage testPushMessage = gson.fromJson(data, TestPushMessage.class);
                        application.getPushMessageManager().handleTestMessage(testPushMessage);
                    } catch (JsonParseException e) {
                        Debug.logE(LOG_TAG, "Invalid JSON: " + e.getMessage());
                    }
                }
                break;
            default:
                Debug.logE(LOG_TAG, "Unknown action \"" + intent.getAction() + "\"");
                break;
        }
    }

    /**
     * Takes the first min(size, 20) users as a subList view, so 35 found users give 20 entries and
     * 5 give 5. The same Profile objects go to every section, and fillBlackList marks each of them
     * blocked, which is then visible through the match, like and friend entries too.
     */
    public void doFillModulesWithFakeData(List<Profile> users) {
        List<Profile> subList = users.subList(0, users.size() > USERS_FROM_SEARCH_OFFSET ? USERS_FROM_SEARCH_OFFSET : users.size());
        fillMatches(subList);
        fillWhoLikeMe(subList);
        fillFriends(subList);
        fillBlackList(subList);
        fillActivities(subList);
    }

    /**
     * Without an attached activity no screen is shown, and the request is silently ignored.
     */
    private void showFragment(String name) {
        FragmentMediator fragmentMediator = application.getFragmentMediator();
        if (fragmentMediator.getActivity() == null) {
            return;
        }
        switch (name) {
            case SCREEN_SEARCH:
                fragmentMediator.showSearch();
                break;
            case SCREEN_LON:
                fragmentMediator.showLikeOrNot();
                break;
            case SCREEN_PRIVATE_CHATS:
                fragmentMediator.showPrivateChats();
                break;
            case SCREEN_CHAT_ROOMS:
                fragmentMediator.showChatRooms();
                break;
            case SCREEN_MATCHES:
                fragmentMediator.showMatches();
                break;
            case SCREEN_ACTIVITIES:
                fragmentMediator.showActivity();
                break;
            // The "friends" name opens the favourites screen.
            case SCREEN_FRIENDS:
                fragmentMediator.showFavorites();
                break;
            case SCREEN_SETTINGS:
                fragmentMediator.showSettings();
                break;
            case SCREEN_OWN_PROFILE:
                fragmentMediator.showOwnProfile();
                break;
            case SCREEN_OWN_PHOTOS_PAGER:
                // Opened with a null argument.
                fragmentMediator.showOwnPhotosPager(null);
                break;
            default:
                Debug.logE(LOG_TAG, "Unknown screen name \"" + name + "\"");
                break;
        }
    }

    /**
     * Each user becomes a match with a random unread flag, and the whole list is added in one
     * call.
     */
    private void fillMatches(List<Profile> users) {
        List<MatchesUser> matches = new ArrayList<>(users.size());
        for (Profile user : users) {
            MatchesUser matchesUser = new MatchesUser();
            matchesUser.setProfile(user);
            matchesUser.setUnread(random.nextBoolean());
            matches.add(matchesUser);
        }

        application.getMatchesManager().addItems(matches);
    }

    /**
     * Each like gets a random time within the last day and a random unread flag.
     */
    private void fillWhoLikeMe(List<Profile> users) {
        List<WhoLikedMeUser> whoLikedMeUsers = new ArrayList<>(users.size());
        for (Profile user : users) {
            WhoLikedMeUser whoLikedMeUser = new WhoLikedMeUser();
            whoLikedMeUser.setProfile(user);
            whoLikedMeUser.setTime(getRandomDate());
            whoLikedMeUser.setUnread(random.nextBoolean());

            whoLikedMeUsers.add(whoLikedMeUser);
        }

        application.getWhoLikedMeManager().addItems(whoLikedMeUsers);
    }

    /**
     * Subtracts a random 0 to 86,399,999 ms from now; an offset of 3,600,000 gives a time one hour
     * ago.
     */
    private Date getRandomDate() {
        calendar.setTimeInMillis(System.currentTimeMillis() - random.nextInt(ONE_DAY_MILLIS));
        return calendar.getTime();
    }

    private void fillFriends(List<Profile> users) {
        // Friends are set to exactly this list.
        application.getUserManager().setFriends(users);
    }



    /**
     * Each profile is flagged blocked and added to the list returned by getBlockedList.
     */
    private void fillBlackList(List<Profile> users) {
        for (Profile user : users) {
            user.setBlockedUser(true);
            application.getUserManager().getBlockedList().add(user);
        }
    }

    private void fillActivities(List<Profile> users) {
        for (Profile user : users) {
            // Java's remainder keeps the sign of nextInt(), so values run from -2 to 2: 0 makes a
            // visitor, 1 an ask-for request, and every other value, negatives included, a wink.
            switch (random.nextInt() % 3) {
                case 0: {
                    Visitor visitor = new Visitor();
                    fillNotification(visitor, user);
                    application.getVisitorsManager().addItem(visitor);
                    break;
                }

                case 1: {
                    AskForActivity askForActivity = new AskForActivity();
                    fillNotification(askForActivity, user);
                    // Picks one of the two ask-for types at random.
                    askForActivity.setActivityType(random.nextBoolean() ? ASK_FOR_A_PHOTO_REQUEST : ASK_FOR_PHOTO_UPLOADED);
                    application.getAskForManager().addItem(askForActivity);
                    break;
                }

                default: {
                    Wink wink = new Wink();
                    fillNotification(wink, user);
                    application.getWinkManager().addItem(wink);
                    break;
                }
            }
        }
    }

    /**
     * The recipient is the current user and the sender is the fake profile; the time is stored as
     * epoch milliseconds taken from getRandomDate.
     */
    private void fillNotification(BaseNotification notification, Profile user) {
        notification.setRecipientId(application.getUserManager().getCurrentUserId());
        notification.setSenderId(user.getId());
        notification.setUnread(random.nextBoolean());
        notification.setTime(getRandomDate().getTime());
    }

    /**
     * delta is treated as seconds and subtracted from local seconds since the epoch. The key is
     * the MD5 of those seconds followed by the package name, with the seconds in hex appended; for
     * 1000 seconds it is MD5("1000" + package name) followed by "3e8".
     */
    private String getKey(long delta) {
        long time = Calendar.getInstance().getTimeInMillis();
        long secondsSinceEpoch = time / 1000 - delta;
        String value = String.valueOf(secondsSinceEpoch) + application.getPackageName();
        return PhoenixUtils.getMD5(value) + Long.toHexString(secondsSinceEpoch);
    }

    /**
     * Handles the VersionCheckAction registered under GET_APP_KEY; unregistering afterwards means
     * later version checks no longer log a key.
     */
    public void onServerAction(VersionCheckAction action) {
        String key = getKey(action.getResponse().getData().getServerDelta());
        Debug.logD(LOG_TAG, "Current app key=" + key);

        application.getNetworkManager().unregisterServerAction(this, VersionCheckAction.class);
    }
}
