/*
 * Decides whether a rate-the-app prompt is due, using counters and flags kept in
 * PreferenceManager. The constructor registers the manager on the application's EventBus, so its
 * onEvent handlers record an accepted rating or a successful alternative payment. The needToShow
 * checks read those flags later, and showReviewDialog passes the request on to the fragment
 * mediator.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRateAppAccepted;
import com.apps.sdk.events.payment.BusEventAltPaymentSuccess;

import de.greenrobot.event.EventBus;

import tn.network.core.models.data.SplitType;

public class RateTheAppPopupManager {
    private final int SHOW_AT_LOGIN_PERIOD = 4; //number of logins
    private final int SENT_MESSAGES_PERIOD = 10; //number of messages
    public static int THANKS_SHOW_PERIOD = 2000;
    private EventBus eventBus;
    private PreferenceManager preferenceManager;
    private DatingApplication application;

    /**
     * The Context's application must be a DatingApplication or the cast throws; registering here
     * means the instance receives bus events from construction on.
     */
    public RateTheAppPopupManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        eventBus = application.getEventBus();
        preferenceManager = application.getPreferenceManager();
        eventBus.register(this);
    }

    public void onEvent(BusEventRateAppAccepted event) {
        preferenceManager.setRateAppAccepted();
    }

    public void onEvent(BusEventAltPaymentSuccess event) {
        preferenceManager.setRateDialogAfterPaymentPending(true);
    }

    /**
     * Every condition must hold, disableForYNiWoTa() included; the index test passes on multiples
     * of SHOW_AT_LOGIN_PERIOD, so login index 8 passes (8 % 4 == 0), 6 fails, and 0 also passes.
     */
    public boolean needToShowAfterLogin() {
        int loginIndex = preferenceManager.getLoginIndex();
        return application.getResources().getBoolean(R.bool.show_review_dialog_after_login)
                && !preferenceManager.isRateAppAccepted()
                && loginIndex % SHOW_AT_LOGIN_PERIOD == 0
                && disableForYNiWoTa();
    }

    /**
     * Same pattern on the sent-message count: 20 passes (20 % 10 == 0), 15 fails.
     */
    public boolean needToShowAfterSendMessage() {
        int sentMessageCount = preferenceManager.getSentMessageCount();
        return application.getResources().getBoolean(R.bool.show_review_dialog_after_message)
                && !preferenceManager.isRateAppAccepted()
                && sentMessageCount % SENT_MESSAGES_PERIOD == 0
                && disableForYNiWoTa();
    }

    /**
     * Because && binds tighter than ||, the middle reads (not yet shown after payment and
     * isCurrentUserForSplit(RATE_THE_APP_SPLIT, 1, 2) true) or (not accepted and that split check
     * false), so split users are limited by the shown-after-payment flag and the rest by the
     * accepted flag; the pending flag is set by the BusEventAltPaymentSuccess handler.
     */
    public boolean needToShowAfterSuccessfulPayment() {
        return preferenceManager.isRateDialogAfterPaymentPending()
                && (!preferenceManager.isRateAppAfterPaymentAlreadyShown()
                && application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1, 2)
                    || !preferenceManager.isRateAppAccepted()
                && !application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1, 2))
                && disableForYNiWoTa();
    }

    public void showReviewDialog() {
        application.getFragmentMediator().showReviewScreen();
    }

    private boolean disableForYNiWoTa() {
        return false;
    }
}
