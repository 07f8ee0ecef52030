/*
 * Drives a card-by-card like-or-skip screen. It keeps one card list of users mixed with inserted
 * payment and remarketing banners, loads users through the gallery request, and sends like or skip
 * requests for the front card. onCreate restores saved state and registers for server results and
 * bus events, onViewCreated binds or loads cards, and onDestroy undoes the registrations; actions
 * need the view set first. The onServerAction overloads refill the list, re-insert banners and
 * toggle the loading and empty views, while currentPosition, the count of actions taken, shifts
 * where banners fall.
 */
package com.apps.sdk.mvp.likeornot;

import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventMatch;
import com.apps.sdk.events.BusEventTestMatches;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.util.images.LikeOrNotImagePreloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotGalleryData;
import tn.network.core.models.data.LikeOrNotPaymentBanner;
import tn.network.core.models.data.LikeOrNotRemarketingBanner;
import tn.network.core.models.data.LikeOrNotUser;
import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.SearchNearbyAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.SkipUserAction;

public class LikeOrNotPresenter implements ILikeOrNotPresenter {

    /**
     * A payment banner goes where currentPosition plus the list index is a multiple of 7.
     */
    private static final int BANNER_POSITION = 7;
    /**
     * Remarketing slots fall at combined position 9 and then every 20 after it: 9, 29, 49 and so
     * on.
     */
    private static final int REMARKETING_BANNER_START = 9;
    private static final int REMARKETING_BANNER_INTERVAL = 20;
    /**
     * After a successful like or skip, more users are requested once the list holds fewer than
     * this many entries.
     */
    private static final int LOAD_MORE_OFFSET = 5;
    private static final String LIKE_OR_NOT_USERS_KEY = "lonKey";
    private static final String CURRENT_POSITION_KEY = "currentPositionKey";
    private LikeOrNotImagePreloader likeOrNotImagePreloader;
    protected LikeOrNotView likeOrNotView;
    protected DatingApplication application;
    /**
     * Card list read from the front, where index 0 is the card being acted on. Banners sit among
     * the users and are stripped and re-inserted by addBannersToUserList.
     */
    protected ArrayList<ILikeOrNotObject> likeOrNotUsers = new ArrayList<>();
    /**
     * Count of like and skip actions taken; it offsets the banner schedule and is passed to the
     * image preloader.
     */
    protected int currentPosition = 0;
    /**
     * True while a gallery request is in flight, so handleSkipLikeServerAction does not start a
     * second one.
     */
    private boolean loadMoreRequested;
    /**
     * Test counter set from BusEventTestMatches; while it is positive, like responses show the
     * match dialog whatever the server returned.
     */
    private int matchesCount;

    /**
     * Installed after each successful gallery response; a successful search refills cards only
     * when the list has run empty.
     */
    private SearchManager.SearchUpdateListener searchUpdateListener = new SearchManager.SearchUpdateListener() {
        @Override
        public void onSuccess() {
            if (likeOrNotUsers.isEmpty()) {
                loadMoreUsers();
            }
        }

        @Override
        public void onFailed() {

        }
    };

    public LikeOrNotPresenter(DatingApplication application) {
        this.application = application;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved list and position replace the defaults, and the preloader is built afterwards
        // so it receives the restored list.
        if (savedInstanceState != null) {
            likeOrNotUsers = savedInstanceState.getParcelableArrayList(LIKE_OR_NOT_USERS_KEY);
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY);
        }
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
        likeOrNotImagePreloader = new LikeOrNotImagePreloader(application, likeOrNotUsers);
    }

    @Override
    public void onDestroy() {
        application.getNetworkManager().unregisterServerActions(this);
        application.getEventBus().unregister(this);
        // Detaches the search listener so later search updates stop calling back into this
        // presenter.
        application.getSearchManager().setSearchUpdateListener(null);
    }

    @Override
    public void onViewCreated(LikeOrNotView view) {
        likeOrNotView = view;
        init();
    }

    private void init() {
        // Existing or restored cards are rebound without a request; an empty list triggers a
        // gallery load.
        if (likeOrNotUsers.size() == 0) {
            loadMoreUsers();
        } else {
            likeOrNotView.bindUsers(likeOrNotUsers);
        }
        setEmptyViewVisibility(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(LIKE_OR_NOT_USERS_KEY, likeOrNotUsers);
        outState.putInt(CURRENT_POSITION_KEY, currentPosition);
        likeOrNotImagePreloader.stopAllPreloads();

    }

    @Override
    public void onLikeAction() {
        skipLikeAction(true);
    }

    @Override
    public void onSkipAction() {
        skipLikeAction(false);
    }

    protected void skipLikeAction(boolean isLike) {
        // With no card left there is nothing to act on, so show the empty view instead.
        if (likeOrNotUsers.isEmpty()) {
            setEmptyViewVisibility(true);
            return;
        }
        // Incremented before the front card is read, so the preloader gets the new position.
        currentPosition++;

        // A like on a payment card opens the payment page; a skip on it, or any action on a
        // remarketing banner, sends no request.
        if (getCurrentViewType() == ILikeOrNotObject.LikeOrNotViewType.PAYMENT_CARD && isLike) {
            likeOrNotView.showPaymentPage();
        } else if (getCurrentViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
            LikeOrNotUser user = (LikeOrNotUser) likeOrNotUsers.get(0);
            setLoadingViewVisibility(true);
            likeOrNotImagePreloader.onUserIndexChanged(currentPosition);
            if (user != null) {
                if (isLike) {
                    application.getNetworkManager().requestAddUserLike(user);
                } else {
                    application.getNetworkManager().requestSkipUserLike(user.getId());
                }
            }
        }
    }

    //region LOAD_MORE
    protected void loadMoreUsers() {
        // Set before the request so a like or skip result arriving meanwhile does not request the
        // gallery again.
        loadMoreRequested = true;
        application.getNetworkManager().requestLikeOrNotGallery();
        setLoadingViewVisibility(true);
    }

    public void onServerAction(LikeOrNotGalleryAction action) {
        loadMoreRequested = false;
        setLoadingViewVisibility(false);
        if (action.isSuccess()) {
            LikeOrNotGalleryData gallery = action.getResponse().getData();
            // Users already present are filtered out by id so repeated pages add no duplicate
            // cards; only USER entries contribute ids.
            if (!gallery.isEmptyGallery()) {
                List<String> userIds = new ArrayList<>();
                for (ILikeOrNotObject user : likeOrNotUsers) {
                    if (user.getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
                        userIds.add(((LikeOrNotUser) user).getId());
                    }
                }
                for (LikeOrNotUser user : gallery.getUserGallery()) {
                    if (!userIds.contains(user.getId())) {
                        likeOrNotUsers.add(user);
                    }
                }
                likeOrNotImagePreloader.setUsers(likeOrNotUsers);
                // bindUsers receives this same list after banners have been inserted into it.
                likeOrNotView.bindUsers(addBannersToUserList());
            }
            // The size checked here includes any inserted banners.
            setEmptyViewVisibility(likeOrNotUsers.size() == 0);
            application.getSearchManager().setSearchUpdateListener(searchUpdateListener);
        }

    }
    //endregion LOAD_MORE

    //region SEARCH_UPDATE
    public void onServerAction(SearchNearbyAction action) {
        // A new nearby search throws away the current cards: the view is bound to the emptied
        // list, and init then requests a fresh gallery.
        likeOrNotUsers.clear();
        likeOrNotView.bindUsers(likeOrNotUsers);
        init();
    }
    //endregion

    //region ACTION_LISTENERS
    public void onServerAction(AddUserLikeAction action) {
        // Post-decrement: with a count of 2, the first two responses see 2 and 1 and force a
        // match; after that the counter keeps falling below zero and no longer forces one.
        boolean isCountMatch = matchesCount-- > 0;
        // && binds tighter than ||, so the response data is read only after isSuccess; any match
        // also needs the match_screen_enabled resource flag.
        if (application.getResources().getBoolean(R.bool.match_screen_enabled) && (isCountMatch || action.isSuccess() && action.getResponse().getData().isLikeMatched())) {
            application.getEventBus().post(new BusEventMatch());
            application.getDialogHelper().showMatchDialog(action.getLikedUser());
        }
        handleSkipLikeServerAction(action);
    }

    public void onServerAction(SkipUserAction action) {
        handleSkipLikeServerAction(action);
    }

    private void handleSkipLikeServerAction(ServerAction action) {
        if (action.isSuccess()) {
            if (likeOrNotUsers.size() < LOAD_MORE_OFFSET && !loadMoreRequested) {
                loadMoreUsers();
            }
        }
        // Loading is hidden whether or not the request succeeded.
        setLoadingViewVisibility(false);
    }
    //endregion

    //region BANNER
    protected List<ILikeOrNotObject> addBannersToUserList() {
        // Removing every non-user entry first keeps repeated calls from stacking banners.
        clearBanners();
        // size() is re-read on each pass as inserts grow the list, and an insert at i shifts the
        // card there to i + 1. Both checks can insert at the same i, which puts the remarketing
        // banner in front of the payment banner. With currentPosition 0, a payment banner lands at
        // index 7 and a remarketing banner at index 9 of the shifted list.
        for (int i = 0; i < likeOrNotUsers.size(); i++) {
            if (needToAddPaymentBannerToList(i)) {
                likeOrNotUsers.add(i, new LikeOrNotPaymentBanner());
            }
            if (needToAddRemarketingBannerToList(i)) {
                likeOrNotUsers.add(i, new LikeOrNotRemarketingBanner());
            }
        }
        return likeOrNotUsers;
    }

    protected void clearBanners() {
        Iterator<ILikeOrNotObject> iterator = likeOrNotUsers.iterator();
        while (iterator.hasNext()) {
            ILikeOrNotObject user = iterator.next();
            if (!user.getViewType().equals(ILikeOrNotObject.LikeOrNotViewType.USER)) {
                iterator.remove();
            }
        }
    }

    protected boolean needToAddPaymentBannerToList(int position) {
        // position > 0 keeps the look-back at position - 1 in range, and that look-back stops two
        // payment cards from sitting next to each other.
        return position > 0 && application.getPaymentManager().isPaymentUrlExist(PaymentZone.LIKE_OR_NOT) && (currentPosition + position) % BANNER_POSITION == 0 &&
                likeOrNotUsers.get(position - 1).getViewType() != ILikeOrNotObject.LikeOrNotViewType.PAYMENT_CARD;
    }

    protected boolean needToAddRemarketingBannerToList(int position) {
        // This groups as A || (B && C), true when the combined position is 9, or above 9 and 9
        // plus a multiple of 20. It also needs a second entry that is a user with photos and
        // banners available for the LIKE_OR_NOT placement.
        return (currentPosition + position == REMARKETING_BANNER_START || ((currentPosition + position > REMARKETING_BANNER_START))
                && (position + currentPosition - REMARKETING_BANNER_START) % REMARKETING_BANNER_INTERVAL == 0
        ) && likeOrNotUsers.size() > 1 && isRemarketingBannerAvailable() && userIsValid(likeOrNotUsers.get(1));
    }

    protected boolean needToShowRemarketingDialog() {
        // Same schedule applied to currentPosition alone, e.g. true at 9 and 29 but not at 19.
        return (currentPosition == REMARKETING_BANNER_START || ((currentPosition > REMARKETING_BANNER_START))
                && (currentPosition - REMARKETING_BANNER_START) % REMARKETING_BANNER_INTERVAL == 0)
                && likeOrNotUsers.size() > 1 && isRemarketingBannerAvailable() && userIsValid(likeOrNotUsers.get(1));
    }

    protected boolean needToShowAdmobDialog() {
        // Same as needToShowRemarketingDialog without the remarketing availability check.
        return (currentPosition == REMARKETING_BANNER_START || ((currentPosition > REMARKETING_BANNER_START))
                && (currentPosition - REMARKETING_BANNER_START) % REMARKETING_BANNER_INTERVAL == 0)
                && likeOrNotUsers.size() > 1 && userIsValid(likeOrNotUsers.get(1));
    }

    private boolean isRemarketingBannerAvailable() {
        // Both manager checks must pass for the LIKE_OR_NOT placement.
        return application.getRemarketingManager().isBannersAvailable(RemarketingManager.RemarketingPlacement.LIKE_OR_NOT) &&
                application.getRemarketingManager().hasBannersForPlacement(RemarketingManager.RemarketingPlacement.LIKE_OR_NOT);
    }

    private boolean userIsValid(ILikeOrNotObject likeOrNotObject) {
        // Banners are never valid; a user counts only when its photo list is non-null.
        LikeOrNotUser user = likeOrNotObject.getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER ? (LikeOrNotUser) likeOrNotObject : null;
        return user != null && user.getPhotos() != null;
    }
    //endregion

    //region UI
    protected void setLoadingViewVisibility(boolean visible) {
        // The view is null until onViewCreated, and calls made before that are dropped.
        if (likeOrNotView != null) {
            likeOrNotView.setLoadingViewVisibility(visible);
        }
    }

    protected void setEmptyViewVisibility(boolean visible) {
        if (likeOrNotView != null) {
            likeOrNotView.setEmptyViewVisibility(visible);
        }
    }
    //endregion

    private ILikeOrNotObject.LikeOrNotViewType getCurrentViewType() {
        // Throws on an empty list; skipLikeAction checks for emptiness before calling this.
        return likeOrNotUsers.get(0).getViewType();
    }

    public void onEvent(BusEventTestMatches matches) {
        // Overwrites any count still remaining from an earlier event.
        matchesCount = matches.getMatchesCount();
    }

    protected void showAdvertisingBannerPopup(boolean isShown) {
        // Shows an interstitial ad when admob is available, otherwise the remarketing dialog for
        // the current user; false does nothing.
        if (isShown) {
            if (application.getPaymentManager().isAdmobAvailable()) {
                application.getPaymentManager().showInterstitialAd();
            } else {
                application.getDialogHelper().showRemarketingDialog(RemarketingManager.RemarketingPlacement.LIKE_OR_NOT,
                        application.getUserManager().getCurrentUserId(), true);
            }
        }
    }
}
