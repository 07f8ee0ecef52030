/*
 * Selects and delivers remarketing banners for each placement zone. requestBanner checks
 * isBannersAvailable, then either takes a random banner from bannersCache or asks the network
 * manager for one. Server responses come back through the onServerAction overloads, which fill the
 * cache and call processBanner, or else report failure on the event bus. processBanner binds the
 * banner to its container through the handler, except the logout banner, which is only stored for
 * getLogoutBanner. A banner click opens the banner URL, clears the cache and sets a flag that
 * onActivityResume turns into one update event.
 */
package com.apps.sdk.remarketing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventRemarketingBannerLoadFailed;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.ui.dialog.RemarketingDialog;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.RemarketingBannerAction;
import tn.phoenix.api.actions.RequestRmBannerAction;

/**
 * Class for handling remarketing banners.
 */
public class RemarketingManager {

    public final static int PROFILE_BANNERS_LOGIN_INTERVAL = 5; // profile banner is shown every 5th login
    private static final String TAG = "RemarketingManager";
    private static RemarketingManager instance;
    /**
     * Keyed by zone string. Filled only with non-empty server lists, and emptied on banner click
     * and on logout.
     */
    protected Map<String, List<RemarketingBanner>> bannersCache = new HashMap<>();
    protected Random random = new Random();
    protected DatingApplication application;
    protected RemarketingBanner logoutBanner;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructed
     * the manager.
     */
    Handler handler = new Handler();
    /**
     * Set by a successful banner click, then consumed and reset by onActivityResume.
     */
    private boolean installRMAppRequested;
    private int previousRandomIndex; // last random index picked for the Like or not zone
    protected List<RemarketingPlacement> availablePlacements = new ArrayList<>();

    public static RemarketingManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemarketingManager(context);
        }
        return instance;
    }

    /**
     * Placements are filled before registering, so any server action or bus event handled
     * afterwards sees the full placement list.
     */
    public RemarketingManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        initPlacements(availablePlacements);
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
    }

    /**
     * Put all available placements here from {@link RemarketingPlacement}.
     *
     * @param availablePlacements - What banners will be shown in certain build. By default
     *                            all of them are used.
     */
    protected void initPlacements(List<RemarketingPlacement> availablePlacements) {
        availablePlacements.add(RemarketingPlacement.SEARCH);
        availablePlacements.add(RemarketingPlacement.LIKE_OR_NOT);
        availablePlacements.add(RemarketingPlacement.LOGOUT);
        availablePlacements.add(RemarketingPlacement.MENU);
        availablePlacements.add(RemarketingPlacement.SETTINGS);
        availablePlacements.add(RemarketingPlacement.PROFILE);
        availablePlacements.add(RemarketingPlacement.FAVORITES);
        availablePlacements.add(RemarketingPlacement.ACTIVITIES);
    }

    private final int SEARCH_BANNERS_INTERVAL = 15; // search banner interval
    private final int SEARCH_BANNERS_START = 10; // search banner start offset
    private final long HALF_HOUR = 1800000; // 30 mins in milliseconds

    /**
     * With this methods banner is requested from server or taken from cache if
     * it was requested before.
     */
    public void requestBanner(IRemarketingBannerContainer bannerContainer, RemarketingPlacement zone) {
        // A cache hit is served at once. A miss sends a network request whose reply arrives in one
        // of the onServerAction overloads. Unavailable placements get nothing and no callback.
        if (isBannersAvailable(zone)) {
            if (bannersCache.containsKey(zone.getZone())) { // banners for this zone were requested before
                processBanner(bannerContainer, zone.getZone());

            } else {
                application.getNetworkManager().requestRemarketingBanner(zone.getZone(), bannerContainer);
            }
        }
    }

    public void processBanner(final IRemarketingBannerContainer bannerContainer, String placement) {
        final RemarketingBanner banner = getRandomBanner(placement);
        // The logout banner is only remembered, not bound. Other banners are bound later on the
        // handler's thread, and a null banner or container is skipped.
        if (RemarketingPlacement.LOGOUT.getZone().equals(placement)) {
            logoutBanner = banner;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (banner != null && bannerContainer != null) {
                        bannerContainer.bindBanner(banner);
                    }
                }
            });
        }
    }

    /**
     * A successful response with a URL triggers a second banner request for the same zone and
     * container using that URL. A missing response, a failure or a null URL goes to
     * onResponseFailed.
     */
    public void onServerAction(RemarketingBannerAction action) {
        boolean isProcessed = false;
        if (action.getResponse() != null) {
            if (action.isSuccess()) {
                if (action.getResponse().getData().getUrl() != null) {
                    final String url = action.getResponse().getData().getUrl();
                    application.getNetworkManager().requestRemarketingBanner(action.getZone(), url, (IRemarketingBannerContainer) action
                            .getBannerContainer());
                    isProcessed = true;
                }
            }
        }
        if (!isProcessed) {
            onResponseFailed(action);
        }
    }

    public RemarketingBanner getRandomBanner(String zone) {
        // The zone must already be cached with a non-empty list. nextInt(size) returns 0 to
        // size-1, so a list of 3 yields index 0, 1 or 2.
        int randomIndex = random.nextInt(bannersCache.get(zone).size()); // get random index
        if (RemarketingPlacement.LIKE_OR_NOT.getZone().equals(zone)) {
            // Only like-or-not picks are remembered, so getBannerByPreviousRandomIndex repeats the
            // last like-or-not choice.
            previousRandomIndex = randomIndex;
        }
        return bannersCache.get(zone).get(randomIndex); // pick banner
    }

    public RemarketingBanner getBannerByPreviousRandomIndex(String zone) {
        // The stored index comes from the like-or-not zone whatever zone is passed. It matches the
        // same banner only while that cache list is unchanged.
        return bannersCache.get(zone).get(previousRandomIndex);
    }

    protected void onResponseFailed(RemarketingBannerAction action) {
        application.getEventBus().post(new BusEventRemarketingBannerLoadFailed());
        // A dialog container is closed so it is not left open without a banner.
        if (action.getBannerContainer() instanceof DialogFragment) {
            ((RemarketingDialog) (action.getBannerContainer())).dismiss();
        }
        if (action.getResponse() != null && action.getResponse().getData() != null) {
            action.getResponse().getData().getUrl();
        }
    }

    public RemarketingBanner getLogoutBanner() {
        return logoutBanner;
    }

    public boolean isBannersAvailable(RemarketingPlacement placement) {
        Profile currentUser = application.getUserManager().getCurrentUser();
        boolean isPaidUser = (currentUser != null) && currentUser.isPaid();

        // All three conditions must hold: half an hour since registration, no current user, or a
        // paid user; the placement is enabled; and, for the profile zone only, a login index
        // divisible by 5. For example, a login index of 10 shows the profile banner and 7 does
        // not.
        return (isHalfHourPassed() || currentUser == null || isPaidUser) && // for paid users
                availablePlacements.contains(placement) &&
                (!placement.getZone().equals(RemarketingPlacement.PROFILE.getZone()) || // for profile banner
                        application.getPreferenceManager().getLoginIndex()
                                % PROFILE_BANNERS_LOGIN_INTERVAL == 0);
    }

    public boolean isBannerPlacementPresent(RemarketingPlacement placement) {
        // Checks only the enabled list, without the timing, user or login-count rules of
        // isBannersAvailable.
        return availablePlacements.contains(placement);
    }

    // is half-hour passed since registration
    public boolean isHalfHourPassed() {
        long currentTime = System.currentTimeMillis();
        long timeOfRegistration = application.getPreferenceManager().getRegistrationTime();
        long timeSinceRegistration = currentTime - timeOfRegistration;

        // The comparison is strict. With registration at 1,000,000 ms, the check is true from
        // 2,800,001 ms on, and exactly 1,800,000 ms elapsed gives false.
        return timeSinceRegistration > HALF_HOUR;
    }

    /**
     * Opens the banner target url in a matching activity (market or browser).
     */
    public void onBannerClick(RemarketingBanner banner) {
        String url = banner.getRaw().getUrl();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cache is cleared only when some activity can handle the URL, so banners are fetched
        // again after the user returns. With no handler, nothing changes except a log line.
        if (Utils.checkActivityExists(application, intent)) {
            installRMAppRequested = true; // banners get refreshed when the user comes back
            bannersCache.clear();
            application.startActivity(intent);
        } else {
            Debug.logE(TAG, "No activity found");
        }
    }

    public boolean isSideMenuBannerAvailable() {
        return isBannersAvailable(RemarketingPlacement.MENU);
    }

    public boolean hasBannersForPlacement(RemarketingPlacement placement) {
        return bannersCache.containsKey(placement.getZone());
    }

    /**
     * Here request for remarketing banner is being handled. If request is
     * successful, all the remarketingBannerList is being put in cache and then
     * one banner is selected. Otherwise an error description is built.
     */
    @SuppressWarnings("unused")
    public void onServerAction(RequestRmBannerAction action) {

        // A successful response replaces the zone's cache and binds one banner. An empty list is
        // treated as a failure, so the cache never holds an empty list for getRandomBanner.
        if (action.isSuccess() && !action.getResponse().getData().getRemarketingBannerList().isEmpty()) {
            List<RemarketingBanner> remarketingBannerList = action.getResponse().getData().getRemarketingBannerList();
            bannersCache.put(action.getZone(), remarketingBannerList);
            processBanner((IRemarketingBannerContainer) action.getBannerContainer(), action.getZone());
        } else {
            StringBuilder error = new StringBuilder();
            error.append("Remarketing.Request.Error");
            Throwable t = action.getException();
            // Stays empty when there is no exception, so the log then holds only the prefix and
            // the request URL.
            String explanation = "";
            if (t != null) {
                explanation = "Exception message: " + t.getMessage();
            }
            error.append(explanation).append("\nRequest: ").append(action.getUrl());
            Debug.logE(TAG, error.toString());
            application.getEventBus().post(new BusEventRemarketingBannerLoadFailed());
            if (action.getBannerContainer() instanceof DialogFragment) {
                ((DialogFragment) action.getBannerContainer()).dismiss();
            }
        }
    }

    protected void clearBannersCache() {
        bannersCache.clear();
    }

    /**
     * Clearing the cache on logout makes the next user's requests go back to the server.
     */
    public void onEvent(BusEventLogout eventLogout) {
        clearBannersCache();
    }

    public List<RemarketingPlacement> getAvailablePlacements() {
        // Returns the live list, so a caller's changes affect isBannersAvailable.
        return availablePlacements;
    }

    /**
     * Posts the update event at most once per banner click, because the flag is reset right after.
     */
    public void onActivityResume() {
        if (installRMAppRequested) {
            application.getEventBus().post(new BusEventUpdateRMBanner());
            installRMAppRequested = false;
        }
    }

    /**
     * The zone strings serve both as bannersCache keys and as the zone passed to the network
     * requests.
     */
    public enum RemarketingPlacement {
        SEARCH("search"),
        MENU("menu"),
        LIKE_OR_NOT("likeOrNot"),
        LOGOUT("logout"),
        PROFILE("profile"),
        ACTIVITIES("activities"),
        FAVORITES("favorites"),
        SETTINGS("settings");

        private String zone;

        private RemarketingPlacement(String zone) {
            this.zone = zone;
        }

        public String getZone() {
            return zone;
        }
    }

    /**
     * These fixed values, 15 and 10, are exposed as getters. Nothing in this class uses them.
     */
    public int getSearchBannersInterval() {
        return SEARCH_BANNERS_INTERVAL;
    }

    public int getSearchBannersStart() {
        return SEARCH_BANNERS_START;
    }

}
