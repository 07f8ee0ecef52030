/*
 * Card view for one user in a like-or-not stack, showing a photo inside rounded corners with the
 * user's name and age drawn on top. The constructor first works out the card height from the
 * screen size, then init builds the view tree and applies that height. bindUser fills the card
 * from a LikeOrNotUser.
 */
package com.apps.sdk.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.RoundedCornerLayout;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Media;

public class LikeOrNotUserCardUFI extends FrameLayout {

    private TextView userName;
    private ProgressImageSwitcher userPhoto;
    private FrameLayout cardContainer;
    private int height;

    public LikeOrNotUserCardUFI(@NonNull Context context) {
        super(context);
        // Screen height minus two toolbar heights and twice the card padding, for example 1920 −
        // 2·168 − 2·48 = 1488 px. It must be computed before init, which reads it.
        this.height = Utils.getScreenHeight(context)
                - context.getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight) * 2;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.like_or_not_user_card_ufi, this);
        cardContainer = (FrameLayout) findViewById(R.id.lon_card_container);

        RoundedCornerLayout corners = new RoundedCornerLayout(context);
        corners.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.Padding_8dp));
        cardContainer.addView(corners);
        userPhoto = new ProgressImageSwitcher(context, R.layout.section_user_photo_ufi_search);
        userPhoto.getProgressView().setBackgroundColor(getContext().getResources().getColor(R.color.Lon_Profile_Progress_Image_Color));
        userPhoto.setProgressImage(R.drawable.bg_empty_search);
        corners.addView(userPhoto);
        // addView has already given corners default layout params, so they are non-null here; only
        // their height is changed.
        ViewGroup.LayoutParams l = corners.getLayoutParams();
        l.height = height;
        userName = (TextView) findViewById(R.id.user_screenname);
        // The photo was added after the inflated name view, so the name is raised to keep it drawn
        // on top.
        userName.bringToFront();

        invalidate();
    }

    public void bindUser(LikeOrNotUser user) {
        // Shows only the first photo, so the user must have at least one; the name line reads like
        // "Anna, 25".
        userPhoto.bindAvatar((Media) user.getPhotos().get(0));
        userName.setText(user.getName() + ", " + user.getAge());
    }
}
