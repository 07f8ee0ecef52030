package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Media;

/**
 * Like-or-not card of the geo app: the user's first photo on a rounded card with the name and
 * age over it. The card is as tall as the payment card of the same stack.
 */
public class LikeOrNotUserCardGEO extends FrameLayout {

    private TextView userName;
    private ProgressImageSwitcher userPhoto;

    public LikeOrNotUserCardGEO(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.like_or_not_user_card_geo, this);
        FrameLayout cardContainer = (FrameLayout) findViewById(R.id.lon_card_container);
        // Example: a 1920 px screen, 112 px bars, a 48 px status bar dummy and a 200 px button row
        // give 1920 - 224 - 48 - 200 = 1448 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        // same height as LikeOrNotPaymentCardGEO: the screen less the bars and the buttons row
        int height = Utils.getScreenHeight(context)
                - 2 * getResources().getDimensionPixelSize(R.dimen.action_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height)
                - getResources().getDimensionPixelSize(R.dimen.LikeOrNotGeo_ActionButtonsContainerHeight);

        RoundedCornerLayout corners = new RoundedCornerLayout(context);
        corners.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.Padding_8dp));
        // The height is fixed once at creation and does not follow later changes in screen size.
        FrameLayout.LayoutParams cornersParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Only side margins; the top and bottom follow the container.
        cornersParams.setMargins(padding, 0, padding, 0);
        cardContainer.addView(corners, cornersParams);

        userPhoto = new ProgressImageSwitcher(context);
        userPhoto.setProgressImage(R.drawable.bg_empty_search);
        // The photo fills the rounded layout.
        corners.addView(userPhoto, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        userName = (TextView) findViewById(R.id.user_screenname);
        // keep the name above the photo
        userName.bringToFront();
    }

    public void bindUser(LikeOrNotUser user) {
        // A null user leaves the card as it was.
        if (user == null) {
            return;
        }
        List<? extends Media> photos = user.getPhotos();
        // Only the first photo is shown; with none, the large empty image is shown.
        if (photos != null && !photos.isEmpty()) {
            userPhoto.bindAvatar(photos.get(0));
        } else {
            userPhoto.showEmptyImage(R.drawable.ProgressImageSwitcher_EmptyResId_Large);
        }
        // Shown as name and age joined by a comma, for example "name, 25".
        userName.setText(user.getName() + ", " + user.getAge());
    }
}
