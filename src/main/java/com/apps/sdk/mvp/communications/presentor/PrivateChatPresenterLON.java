/*
 * Private chat presenter variant that changes three behaviours of PrivateChatPresenter. Sending a
 * photo is gated by payment permission: blocked users get tracking events and an upsell banner
 * instead of the upload screen. Sending video opens the upload screen with no payment check. The
 * sender section is hidden entirely when messaging isn't allowed.
 */
package com.apps.sdk.mvp.communications.presentor;

import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragment;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.module.AdvancedSenderSection;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatPresenterLON extends PrivateChatPresenter {
    public PrivateChatPresenterLON(DatingApplication application, IPrivateChatFragment privateChatFragment, Profile chatMate) {
        super(application, privateChatFragment, chatMate);
    }

    @Override
    public void onSendPhotoClicked() {
        // Dismisses the message-read popup before either branch, so it doesn't overlap the banner
        // or the upload screen.
        privateChatFragment.refreshMessageReadPopup(false);
        if (!application.getPaymentManager().isSendPhotoAllowed()) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PAYGETPHOTO_OK);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PHOTOSEND_OK);
            // Sets SEND_PHOTOS as the active payment zone before the banner is shown, so a payment
            // started from the banner belongs to that zone.
            application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SEND_PHOTOS);
            privateChatFragment.showUpToSendPhotoBanner();
        } else {
            application.getFragmentMediator().showPrivateChatPhotoUpload(chatMate);
        }
    }

    @Override
    public void onSendVideoClicked() {
        // Unlike photos, video goes straight to the upload screen with no payment check.
        privateChatFragment.refreshMessageReadPopup(false);
        application.getFragmentMediator().showPrivateChatVideoUpload(chatMate);
    }

    @Override
    protected void initSenderSection() {
        boolean canSendMessages = canSendMessages();
        SenderSection senderSection = privateChatFragment.getSenderSection();

        if (canSendMessages) {
            senderSection.setVisibility(View.VISIBLE);
            // The video button is set only when the resource flag enables video sending and the
            // section is the advanced type; its visibility then follows whether the chat mate can
            // receive video. Otherwise the button is left as it is.
            if (application.getResources().getBoolean(R.bool.video_send_feature_is_enabled) && senderSection instanceof AdvancedSenderSection) {
                ((AdvancedSenderSection) senderSection).setSendVideoButtonVisible(chatMate.isSendVideoAvailable());
            }
        } else {
            senderSection.setVisibility(View.GONE);
        }
    }
}
