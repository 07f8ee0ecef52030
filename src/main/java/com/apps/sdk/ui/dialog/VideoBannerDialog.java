/*
 * Shows a banner that plays a profile's video slideshow and offers an upgrade. The profile is read
 * from the arguments under the Profile class name, and the video index under
 * LAST_SELECTED_ITEM_POSITION. Pressing upgrade sets upgradeButtonClicked and tries to open the
 * PROFILE_VIDEO payment page. If payment data, login or the user are missing, it shows a
 * connecting progress dialog instead. A later login event or PaymentZoneAction retries while the
 * flag is still set. Both the event bus and server actions are registered only between onStart and
 * onStop.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.uploadvideo.widget.VideoView;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class VideoBannerDialog extends DialogFragment implements VideoView.CallbackStartPlayVideo {

    private DatingApplication application;
    public static final String LAST_SELECTED_ITEM_POSITION = "last_selected_item_position";
    protected int videoItemPosition;
    /**
     * Set when the user asks to upgrade and cleared once the payment page opens. It lets later
     * login or payment-zone events retry the request.
     */
    private boolean upgradeButtonClicked;
    private FrameLayout videoViewContainer;
    private View videoViewPaymentLayer;
    private TextView bannerDescription;
    private View upgradeButton;
    private Profile user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = (DatingApplication) getActivity().getApplication();
        // The view comes from UiConstructor instead of a layout resource, which is why initUI
        // checks that the payment layer exists.
        return application.getUiConstructor().createUpToViewPagerVideoBanner();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getNetworkManager().unregisterServerActions(this);
        application.getEventBus().unregister(this);
    }

    private void initUI() {
        user = getArguments().getParcelable(Profile.class.getName());

        bannerDescription = getView().findViewById(R.id.textView);
        // Puts the profile's login into the description format string.
        String descriptionText = String.format(getResources().getString(R.string.video_banner_description), user.getLogin());
        bannerDescription.setText(descriptionText);

        upgradeButton = getView().findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(videoPaymentUpgradeButtonClickListener);

        videoViewPaymentLayer = getView().findViewById(R.id.video_send_payment_layer_root);
        // The container, the index and the slideshow are set up only when the built view has the
        // payment layer; otherwise videoViewContainer stays null.
        if (videoViewPaymentLayer != null) {
            videoViewContainer = getView().findViewById(R.id.video_view_container);
            videoViewPaymentLayer.setVisibility(View.VISIBLE);
            // Bundle.getInt returns 0 if the key is absent, so the first media item is used.
            videoItemPosition = getArguments().getInt(LAST_SELECTED_ITEM_POSITION);
            playVideoSlideShow();
        }
    }

    private void playVideoSlideShow() {
        final VideoView videoView = getView().findViewById(R.id.video_preview);

        if (videoView != null) {
            videoView.setCallbackStartPlayVideo(this);
            // The media item at the chosen index is cast to Media, and its slideshow is what gets
            // played.
            videoView.playVideo(((Media) user.getMedia().get(videoItemPosition)).getSlideshow());
            videoView.startPlay();
            videoView.requestFocus();
        }
    }


    private View.OnClickListener videoPaymentUpgradeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upgradeButtonClicked = true;
            showPaymentPage();
        }
    };


    private void showPaymentPage() {
        // All three are required: payment data for PROFILE_VIDEO, a logged-in session and a
        // profile.
        if (application.getPaymentManager().getPaymentVariantData(PaymentZone.PROFILE_VIDEO) != null && application.getNetworkManager().isLoggedIn() && user != null) {
            upgradeButtonClicked = false;
            application.getPaymentManager().showPaymentPage(PaymentZone.PROFILE_VIDEO, user.getId());
            // Hides the progress dialog under the same "Connection" tag that the retry branch uses
            // to show it.
            application.getDialogHelper().hideProgressDialog("Connection");
            dismiss();
        } else {
            // wait for login or payment data, then retry
            application.getDialogHelper().showProgressDialog("Connection", getString(R.string.notification_connecting));
        }
    }

    /**
     * Retries only after an upgrade click, so logins that happen without one are ignored.
     */
    public void onEvent(BusEventLogin loginEvent) {
        if (upgradeButtonClicked) {
            showPaymentPage();
        }
    }

    /**
     * The same retry as for a login event, triggered when payment-zone data arrives.
     */
    protected void onServerAction(PaymentZoneAction event) {
        if (upgradeButtonClicked) {
            showPaymentPage();
        }
    }

    @Override
    public void onVideoPlayStarted() {
        // The container is revealed only once playback starts. It is null when the view has no
        // payment layer.
        if (videoViewContainer != null) {
            videoViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
