/*
 * Private chat fragment that builds its payment, video and photo-send widgets into containers of
 * the parent fragment's view rather than its own. It then switches which one is visible according
 * to the chat read restriction. initView needs the parent fragment's view to exist already.
 * refreshChatReadState, onBackPressed and playVideoSlideShow then work on the layers placed there.
 * The presenter is built from the profile stored under "key_profile" by newInstance, and that same
 * argument also supplies the online status icon.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.communications.ActivePrivateChatFragmentBDU;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.util.WidgetUtil;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragmentLON extends ActivePrivateChatFragmentBDU {
    public static final String TAG = ActivePrivateChatFragmentLON.class.getSimpleName();
    private TextView userName;
    private View closeButton;

    /**
     * Stores the profile under "key_profile", the key that initPresenter and
     * setOnlineStatusDrawable read back.
     */
    public static ActivePrivateChatFragmentLON newInstance(Profile profile) {
        ActivePrivateChatFragmentLON fragment = new ActivePrivateChatFragmentLON();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_profile", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // super.initView is not called. The containers are found through
        // getParentFragment().getView(), so this fragment must be a child of a fragment whose view
        // already holds these ids, or the lookups fail.
        userName = (TextView) rootView.findViewById(R.id.user_name);
        paymentLayerContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.section_chat_payment_container);
        photoViewPaymentLayerContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.section_payment_layer_photo_container);
        upToSendPhotoBannerContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.up_to_send_photo_banner_container);
        // The payment layer is created by the UI constructor and added to the parent's container,
        // so it is shown over the parent's layout and not inside this fragment's view.
        paymentLayer = getApplication().getUiConstructor().createCommunicationPaymentLayerWidget();
        paymentLayerContainer.addView(paymentLayer);
        paymentLayer.setExternalPayClickListener(phoenixPayClickListener);
        videoBannerContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.section_chat_video_banner_container);
        videoViewPaymentLayer = getApplication().getUiConstructor().createUpToViewVideoBanner();
        // The video payment banner starts hidden. Only refreshChatReadState with VIDEO makes it
        // visible.
        videoViewPaymentLayer.setVisibility(View.GONE);
        videoBannerContainer.addView(videoViewPaymentLayer);
        // The close button inside the payment layer forwards to the activity's back handling. It
        // does not simply hide the layer.
        closeButton = paymentLayer.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        toolbar = (Toolbar) rootView.findViewById(getToolbarId());
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment and the profile from the arguments, so newInstance must
        // have been used to create the fragment.
        privateChatPresenter = getApplication().getPresenterInjector().createPrivateChatPresenterLON(this, (Profile) getArguments().getParcelable("key_profile"));
    }

    @Override
    public void refreshChatReadState(ChatReadRestriction restriction) {
        // The PHOTO and VIDEO cases hide the other payment layer and leave the container's
        // clickability as it was. Only FREE and SIMPLE reset every layer.
        switch (restriction) {
            case FREE:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.hide();
                paymentLayer.hide();
                paymentLayerContainer.setClickable(false);
                break;
            case PHOTO:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.show();
                paymentLayer.hide();
                break;
            case VIDEO:
                videoViewPaymentLayer.setVisibility(View.VISIBLE);
                paymentPhotoLayer.hide();
                paymentLayer.hide();
                break;
            case SIMPLE:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.hide();
                paymentLayer.show();
                paymentLayerContainer.setClickable(true);
                break;
            // Any other restriction value leaves every layer and the container's clickability
            // unchanged.
            default:
                break;
        }
        // The photo-send banner is hidden only for SIMPLE and PHOTO. With FREE or VIDEO it keeps
        // its current visibility. For example, a VIDEO refresh while the banner is open leaves it
        // open.
        if (restriction.equals(ChatReadRestriction.SIMPLE) || restriction.equals(ChatReadRestriction.PHOTO)) {
            upToSendPhotoBanner.hide();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communication_private_chat_lon;
    }

    @Override
    protected void bindToolbar(Profile profile) {
        // Only the login is bound here. The online icon comes from the argument profile, not from
        // the profile passed in.
        userName.setText(profile.getLogin());
        setOnlineStatusDrawable();
    }

    /**
     * Resolves the status icon id for the argument profile and places it in the end slot of the
     * user name. The relative drawable order is start, top, end, bottom.
     */
    private void setOnlineStatusDrawable() {
        VectorDrawableCompat onlineDrawable = VectorDrawableCompat
                .create(getApplication().getResources(),
                        getApplication().getResourceManager().getOnlineStatusResId((Profile) getArguments().getParcelable("key_profile")),
                        getApplication().getTheme());
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(userName, null, null, onlineDrawable, null);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getContentMarginTop() {
        // The result is negative, pulling the content up by the status bar height plus the padding
        // dimension. For example, a 48 px status bar and an 8 px padding give -56.
        return -(WidgetUtil.getStatusBarHeight(getApplication()) + getResources().getDimensionPixelSize(R.dimen.Padding_4dp));
    }

    @Override
    public void bindUser(Profile profile) {
        // Binding a user refreshes only the name, the status icon and the empty view.
        bindToolbar(profile);
        bindEmptyView(profile);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the visible photo-send banner and consumes the event. Otherwise it
        // returns false so the host fragment continues its own back handling.
        if (upToSendPhotoBanner != null && upToSendPhotoBanner.getVisibility() == View.VISIBLE) {
            upToSendPhotoBanner.hide();
            return true;
        }
        return false;
    }

    @Override
    public void playVideoSlideShow(MailMessage message) {
        // The message is cast to VideoMailMessage, so only video messages may be passed in. A
        // message without a video binds an empty URL, and the preview is blurred before display.
        UserPhotoSection videoAvatar = (UserPhotoSection) videoViewPaymentLayer.findViewById(R.id.video_avatar);
        if (videoAvatar != null) {
            ImbVideo video = ((VideoMailMessage) message).getImbVideo();
            videoAvatar.setTransformation(new BlurTransformation(getContext()));
            videoAvatar.bindSmallPhoto((video != null) ? video.getVideoPreviewUrl() : "");
        }
    }

    @Override
    protected boolean needShowShadow() {
        return false;
    }
}
