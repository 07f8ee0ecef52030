/*
 * Shows one row for a user who liked the current user; a list adapter fills it through
 * bindLikedMeUser. Binding looks the user up in the user manager first and falls back to the
 * profile carried by the WhoLikedMeUser. With neither ready, the row shows a loading state
 * instead. While the WHO_LIKED_ME payment zone has a payment URL, the name is blurred and a tap
 * opens the payment page; otherwise a tap opens the profile and marks the like as read.
 */
package com.apps.sdk.module.profile.lon;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.ILikeUserContainer;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.PaymentBlurredPhotoSection;
import com.apps.sdk.ui.widget.RoundedCornerLayout;
import com.apps.sdk.util.ViewGroupUtils;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class LikedUserListItem extends FrameLayout implements ILikeUserContainer{
    /**
     * Divisor of the name's text size that gives the blur radius; a 42 px name gets a 14 px blur.
     */
    private static final int TEXT_BLUR_RATIO = 3;
    private DatingApplication application;
    private PaymentBlurredPhotoSection avatar;
    private FrameLayout avatarContainer;
    private WhoLikedMeUser whoLikedMeUser;
    private TextView name;
    private TextView timeView;

    public LikedUserListItem(Context context) {
        super(context);
        init();
    }

    private OnClickListener onClickListener  = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The payment check comes first: while a payment URL exists for the zone, taps go to
            // the payment page and the like is not marked read.
            if (!application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
                Profile user = application.getUserManager().findUserById(whoLikedMeUser.getId());
                // The user manager's copy is preferred and the profile embedded in the item is the
                // fallback; with neither, the tap does nothing.
                if (user == null)
                    user = whoLikedMeUser.getProfile();
                if (user == null)
                    return;
                application.getFragmentMediator().showUserProfile(user);
                setWhoLikedAsRead();
            } else {
                showPayment();
            }
        }
    };

    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), getLayoutId(), this);
        addUserAvatar();
        name = (TextView) findViewById(R.id.item_screenname);
        timeView = (TextView) findViewById(R.id.item_time);
        setOnClickListener(onClickListener);
    }

    private void setWhoLikedAsRead() {
        application.getWhoLikedMeManager().setItemRead(whoLikedMeUser);
        whoLikedMeUser.setUnread(false);
    }

    private void showPayment() {
        application.getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
    }

    private void addUserAvatar() {
        RoundedCornerLayout roundedCornerLayout = new RoundedCornerLayout(getContext());
        roundedCornerLayout.setCornerRadius(
                getContext().getResources()
                        .getDimensionPixelSize(R.dimen.LonProfile_LikedItem_Avatar_Radius));

        avatarContainer = (FrameLayout) findViewById(R.id.container_user_avatar);
        // The rounded layout is handed to ViewGroupUtils.replaceView together with the
        // container_user_avatar view, and the photo section then goes inside the rounded layout.
        ViewGroupUtils.replaceView(avatarContainer, roundedCornerLayout);

        avatar = new PaymentBlurredPhotoSection(getContext());
        avatar.setPaymentZone(PaymentZone.WHO_LIKED_ME);
        roundedCornerLayout.addView(avatar);
        avatar.setProgressImage(R.drawable.Chat_Avatar_Progress);
    }

    private int getLayoutId() {
        return R.layout.list_item_likes_lon;
    }

    @Override
    public void bindLikedMeUser(WhoLikedMeUser whoLikedMeUser) {
        this.whoLikedMeUser = whoLikedMeUser;
        Profile user = application.getUserManager().findUserById(whoLikedMeUser.getId());

        // The row is empty only when there is no cached user and the embedded profile is null or
        // not initialised. A cached user with no embedded profile still binds fully, because the
        // cached user is first stored into the item.
        if (user == null && (whoLikedMeUser.getProfile() == null || !whoLikedMeUser.getProfile().isInited())) {
            processEmptyUser();
        } else {
            if (user != null)
                this.whoLikedMeUser.setProfile(user);
            bindUserScreenName();
            bindUserPhoto();
            bindTime();
            refreshDrawableState();
        }
    }

    private void processEmptyUser() {
        // User info is requested only when the embedded profile exists but is not initialised;
        // when the profile is null, no request is sent from here.
        if (whoLikedMeUser.getProfile() != null)
            application.getNetworkManager().requestUserInfo(whoLikedMeUser.getId(), "LikedUserListItem");
        name.setText(application.getString(R.string.loading));
        // Clearing the compound drawables removes an online-status icon left by an earlier binding
        // of this reused row.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(name, null, null, null, null);
        avatar.setProgressImage(R.drawable.search_dummy_small);
        avatar.setCurrentStateLoading();
        if (timeView != null)
            timeView.setText("");
    }

    protected void bindUserScreenName() {
        if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
            // BlurMaskFilter is not drawn under hardware acceleration, so the name is switched to
            // a software layer before the filter is set.
            name.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            float blurRadius = name.getTextSize() / TEXT_BLUR_RATIO;
            BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            name.getPaint().setMaskFilter(filter);
        } else {
            // The filter is cleared explicitly because a reused row may still carry the blur from
            // an earlier binding in the paid zone.
            name.getPaint().setMaskFilter(null);
        }
        name.setText(whoLikedMeUser.getName());
        setOnlineStatusDrawable();
    }

    private void setOnlineStatusDrawable() {
        VectorDrawableCompat onlineStatusDrawable = VectorDrawableCompat.create(
                application.getResources(),
                application.getResourceManager().getOnlineStatusResId(
                        whoLikedMeUser.getProfile()), application.getTheme());

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(name, null, null, onlineStatusDrawable, null);
    }

    protected void bindUserPhoto() {
        avatar.bindData(whoLikedMeUser.getProfile());
        avatar.hideProgressText();
        avatar.hideUserAttrs();
    }

    protected void bindTime() {
        // A null time view skips the time text, both here and in processEmptyUser.
        if (timeView != null) {
            long timeStample = whoLikedMeUser.getTime().getTime();
            // Likes from today show only the time; older ones show the date with an abbreviated
            // month.
            int timeStyle = DateUtils.isToday(timeStample) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            String timeText = DateUtils.formatDateTime(application, timeStample, timeStyle);
            timeView.setText(timeText);
        }
    }
}
