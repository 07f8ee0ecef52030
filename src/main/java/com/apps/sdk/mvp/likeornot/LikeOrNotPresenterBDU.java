/*
 * Adds app-feedback cards to the like-or-not deck. After each swipe, skipLikeAction may drop a
 * banner card waiting behind an expanded card, then reacts to the card now on top: a like-app card
 * leads to a rate-app card, the store or a feedback card; a feedback card opens a dialog; a
 * rate-app card opens the store. addBannersToUserList adds like-app cards at fixed spacing, and
 * accepting a rating or sending feedback removes them. Inserts and removals after loading are
 * reported to the view by index, so its list stays in step with likeOrNotUsers.
 */
package com.apps.sdk.mvp.likeornot;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventRateAppAccepted;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.dialog.FeedbackDialogBDU;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotFeedbackBanner;
import tn.network.core.models.data.LikeOrNotLikeAppBanner;
import tn.network.core.models.data.LikeOrNotRateAppBanner;
import tn.network.core.models.data.LikeOrNotThanksBanner;
import tn.network.core.models.data.SplitType;

public class LikeOrNotPresenterBDU extends LikeOrNotPresenter implements FeedbackDialogBDU.FeedBackSendListener {

    private static final int LIKE_APP_BANNER_INTERVAL = 20;
    /**
     * Hides the inherited view field with the BDU type so isExpanded and the card notices can be
     * called; it stays null until onViewCreated runs.
     */
    private LikeOrNotViewBDU likeOrNotView;
    /**
     * Card types removed from index 1 when the swipe happens on an expanded view. The set is an
     * anonymous HashSet subclass, hence the serial warning is suppressed.
     */
    @SuppressWarnings("serial")
    private final HashSet<ILikeOrNotObject.LikeOrNotViewType> cardTypesNotExpanded = new HashSet<ILikeOrNotObject.LikeOrNotViewType>() {{
        add(ILikeOrNotObject.LikeOrNotViewType.PAYMENT_CARD);
        add(ILikeOrNotObject.LikeOrNotViewType.LIKE_APP_CARD);
        add(ILikeOrNotObject.LikeOrNotViewType.RATE_APP_CARD);
        add(ILikeOrNotObject.LikeOrNotViewType.FEEDBACK_CARD);
        add(ILikeOrNotObject.LikeOrNotViewType.THANKS_CARD);
    }};

    /**
     * The cast needs the view to implement LikeOrNotViewBDU; any other view throws
     * ClassCastException here, after super has already run.
     */
    @Override
    public void onViewCreated(LikeOrNotView likeOrNotView) {
        super.onViewCreated(likeOrNotView);
        this.likeOrNotView = (LikeOrNotViewBDU) likeOrNotView;
    }

    public LikeOrNotPresenterBDU(DatingApplication application) {
        super(application);
    }

    /**
     * Runs the base swipe handling first and then works on the cards that remain. With one card or
     * none it returns before any tracking or popup.
     */
    @Override
    protected void skipLikeAction(boolean like) {
        super.skipLikeAction(like);
        if (likeOrNotUsers.size() <= 1) return;
        boolean wasExpanded = likeOrNotView.isExpanded();
        // Example: expanded view and list [user, RATE_APP_CARD, user]: the card at index 1 is
        // removed and the view is told, which leaves [user, user].
        if (likeOrNotUsers.size() > 1 && cardTypesNotExpanded.contains(likeOrNotUsers.get(1).getViewType()) && wasExpanded) {
            likeOrNotUsers.remove(1);
            likeOrNotView.onCardRemoved(1);
        }
        ILikeOrNotObject currentCard = likeOrNotUsers.get(0);
        switch (currentCard.getViewType()) {
            case LIKE_APP_CARD:
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_SHOW_LIKEAPP_OK);

                if (like) {
                    // Split variant 1 queues a rate-app card right behind, variant 2 goes straight
                    // to the store, and any other user gets neither.
                    if (application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1)) {
                        likeOrNotUsers.add(1, new LikeOrNotRateAppBanner());
                        likeOrNotView.onCardInserted(1);
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_LIKEAPP_OK);
                    } else if (application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 2)) {
                        rateApp();
                    }
                } else {
                    // As with the rate-app insert above, the view is told about this card.
                    likeOrNotUsers.add(1, new LikeOrNotFeedbackBanner());
                    likeOrNotView.onCardInserted(1);
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_DISLIKEAPP_OK);
                }
                break;
            case FEEDBACK_CARD:
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_SHOW_FBBANNER_OK);

                if (like) {
                    application.getDialogHelper().showFeedbackDialog(this);
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_FBBANNER_OK);
                } else {
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_NOFB_OK);
                }
                break;
            case RATE_APP_CARD:
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_SHOW_RATEAPP_OK);

                if (like) {
                    rateApp();
                } else {
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_NORATE_OK);
                }
                break;
            case THANKS_CARD:
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_SHOW_THNBANNER_OK);
                break;
        }
        // isExpanded was read before the list changed; a swipe from an expanded view never asks
        // for the popup, even when a remarketing or Admob dialog is due.
        final boolean needToShowAdvertisingBannerPopup = (needToShowRemarketingDialog() || needToShowAdmobDialog()) && !wasExpanded;
        showAdvertisingBannerPopup(needToShowAdvertisingBannerPopup);
    }

    private void rateApp() {
        removeRateTheAppBanners();
        application.getFragmentMediator().showAndroidMarket();
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_RATEAPP_OK);
    }

    /**
     * Setting the accepted preference also makes needToAddLikeAppBannerToList false from now on.
     * Every LikeOrNotLikeAppBanner is then removed, except one at index 0, the card on top.
     */
    private void removeRateTheAppBanners() {
        application.getPreferenceManager().setRateAppAccepted();
        ListIterator<ILikeOrNotObject> iterator = likeOrNotUsers.listIterator();
        while (iterator.hasNext()) {
            // nextIndex is read before next(), so it is the card's current index and later cards
            // shift down after each removal. Example: banners at 3 and 6 are reported as removed
            // at 3, then at 5.
            int index = iterator.nextIndex();
            if (iterator.next() instanceof LikeOrNotLikeAppBanner && index > 0) {
                iterator.remove();
                likeOrNotView.onCardRemoved(index);
            }
        }
    }

    /**
     * Example: a user passing the split check for 1 and 2 who has not accepted rating, with
     * currentPosition 5: index 15 gives 20, so a card goes in at 15. Index 0 never gets one.
     */
    private boolean needToAddLikeAppBannerToList(int position) {
        return application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1, 2) &&
                !application.getPreferenceManager().isRateAppAccepted() &&
                position > 0 &&
                (position + currentPosition) % LIKE_APP_BANNER_INTERVAL == 0;
    }

    @Override
    protected List<ILikeOrNotObject> addBannersToUserList() {
        super.addBannersToUserList();
        for (int i = 0; i < likeOrNotUsers.size(); i++) {
            // After an insert at i the displaced card is at i+1, which is not a multiple of 20, so
            // no card is doubled, and the loop bound grows with the list. Example: currentPosition
            // 0 and 45 cards gives cards at 20 and 40, with no view notices.
            if (needToAddLikeAppBannerToList(i)) likeOrNotUsers.add(i, new LikeOrNotLikeAppBanner());
        }
        return likeOrNotUsers;
    }

    /**
     * Removal runs before the insert at 0, so the removal indices still match the view.
     */
    @Override
    public void onFeedbackSent() {
        removeRateTheAppBanners();
        likeOrNotUsers.add(0, new LikeOrNotThanksBanner());
        likeOrNotView.onCardInserted(0);
    }

    public void onEvent(BusEventRateAppAccepted busEvent) {
        removeRateTheAppBanners();
    }

    /**
     * No payment cards while Admob is enabled; otherwise the base rule applies.
     */
    @Override
    protected boolean needToAddPaymentBannerToList(int position) {
        return !application.getPaymentManager().isAdmobEnabled() && super.needToAddPaymentBannerToList(position);
    }

    @Override
    protected boolean needToAddRemarketingBannerToList(int position) {
        return false;
    }
}
