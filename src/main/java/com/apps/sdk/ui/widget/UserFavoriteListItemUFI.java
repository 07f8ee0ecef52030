/*
 * Favorites row variant without the swipe-to-delete back view, whose photo section comes from the
 * UI constructor and has its progress text hidden.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class UserFavoriteListItemUFI extends UserFavoriteListItem {

    public UserFavoriteListItemUFI(Context context) {
        super(context);
        photoSection.getProgressView().setBackgroundResource(R.drawable.bg_loading_image);
    }

    @Override
    protected void init() {
        super.init();
        // After the parent setup, the progress text is hidden whatever the resource flag chose.
        photoSection.hideProgressText();
    }

    @Override
    protected void initPhotoSection() {
        FrameLayout photoSectionContainer = (FrameLayout) findViewById(R.id.photo_section_container);

        // The photo section gets the default click listener, fade-out, and progress text only when
        // the Search_ProgressText_Enabled resource is true, and is added to the layout's
        // container.
        photoSection = application.getUiConstructor().getFavoritesListUserPhotoSection();
        photoSection.setOnClickListener(defaultPhotoClickListener);
        photoSection.setClickable(true);
        photoSection.setPhotoFadeOut(true);
        if (getResources().getBoolean(R.bool.Search_ProgressText_Enabled)) {
            photoSection.setProgressText(R.string.loading);
            photoSection.setProgressTextSize(R.dimen.Widget_Text_Size_Default);
        } else {
            photoSection.hideProgressText();
        }
        photoSection.setAttrsVisible(false);
        photoSectionContainer.addView(photoSection);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_favorites_ufi;
    }

    @Override
    protected void initBackView() {
    }

    @Override
    protected int getMaleProgressImageId() {
        return R.drawable.bg_white_circle;
    }

    @Override
    protected int getFemaleProgressImageId() {
        return R.drawable.bg_white_circle;
    }
}
