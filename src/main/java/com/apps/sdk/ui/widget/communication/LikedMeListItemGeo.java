/*
 * Shows one avatar tile, blurred or plain, for a user who liked the current user, and sends taps
 * either to the payment page or to that user's profile. The constructor inflates the layout and
 * adds an avatar section. bindUser then merges in any locally stored profile. It either binds the
 * photo or shows a loading placeholder while it requests user info from the network. Whether the
 * WHO_LIKED_ME payment zone has a payment URL decides both the blur and the tap action, and it is
 * checked again on every bind and every tap.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class LikedMeListItemGeo extends FrameLayout {

    private DatingApplication application;
    private WhoLikedMeUser user;
    private UserPhotoSection avatar;
    private FrameLayout avatarContainer;

    private int backgroundBlurRadius;
    private int blurSampling;


    public LikedMeListItemGeo(Context context) {
        super(context);
        // application must be set before init, because init and addUserAvatar read resources and
        // managers through it.
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), getLayoutId(), this);
        init();
    }

    private int getLayoutId() {
        return R.layout.section_who_liked_me_list_item_geo;
    }

    private void init() {
        backgroundBlurRadius = application.getResources().getInteger(R.integer.who_like_me_bg_blur);
        blurSampling = application.getResources().getInteger(R.integer.who_like_me_sampling_blur);
        addUserAvatar();
    }

    private void showPayment(){
        application.getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
    }

    private void setWhoLikedAsRead(WhoLikedMeUser whoLikedUser) {
        application.getWhoLikedMeManager().setItemRead(whoLikedUser);
        whoLikedUser.setUnread(false);
    }

    private void addUserAvatar(){
        avatarContainer = findViewById(R.id.container_user_avatar);
        avatar = application.getUiConstructor().createChatAvatarSectionItem(getContext());
        avatar.setProgressImage(R.drawable.Chat_Avatar_Progress);
        initAvatarTransformation();
        avatarContainer.addView(avatar);
    }

    /**
     * The same view can be bound many times when it is reused. Each call re-applies the
     * transformation, replaces user and installs a new click listener.
     */
    public void bindUser(WhoLikedMeUser whoLikedUser) {
        initAvatarTransformation();
        user = whoLikedUser;
        // When a stored profile is found, it replaces whatever profile the incoming object
        // carried.
        Profile storedUser = application.getUserManager().findUserById(whoLikedUser.getId());
        if (storedUser != null) {
            user.setProfile(storedUser);
        }
        // A profile that is missing or not yet inited is treated as empty, and a network request
        // is made for it.
        if (user.getProfile() != null && user.getProfile().isInited()) {
            bindUserPhoto();
            refreshDrawableState();
        } else {
            processEmptyUser();
        }
        initClickListener();
    }

    private void initAvatarTransformation() {
        // With a payment URL present the avatar is blurred. Otherwise the transformation is
        // cleared, so a reused view that was blurred before shows the photo plainly.
        if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
            avatar.setTransformation(new BlurTransformation(getContext()));
        } else {
            avatar.setTransformation(null);
        }
    }

    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
                    showPayment();
                } else {
                    // The profile is looked up again at tap time. Marking as read updates both the
                    // manager and the local object's unread flag.
                    Profile userToShow = application.getUserManager().findUserById(user.getId());
                    application.getFragmentMediator().showUserProfile(userToShow);
                    setWhoLikedAsRead(user);
                }
            }
        });
    }

    private void processEmptyUser() {
        if (user != null) {
            // The request is tagged with this class name. The avatar then shows a placeholder
            // image in loading state until a later bind finds an inited profile.
            application.getNetworkManager().requestUserInfo(user.getId(), "LikedMeListItemGeo");
        }
        avatar.setProgressImage(R.drawable.search_dummy_small);
        avatar.setCurrentStateLoading();
    }

    private void bindUserPhoto() {
        avatar.bindData(user.getProfile());
        avatar.hideProgressText();
        avatar.hideUserAttrs();
    }
}
