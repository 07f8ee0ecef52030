/*
 * Reuses the BDU row with its own layout and two loading placeholders, one for the image and one
 * for the text. bindNotification differs from the BDU version in two ways. It accepts any
 * initialized profile, not only a full one. It also toggles the placeholders: they are hidden once
 * the profile is there, and shown while the row is cleared and the user info is requested.
 */
package com.apps.sdk.ui.widget.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

import tn.network.core.models.data.profile.Profile;

public class ActivityListItemLinesUFI extends ActivityListItemLinesBDU {

    private LinearLayout loadingImageViewContainer;
    private LinearLayout loadingTextViewContainer;

    public ActivityListItemLinesUFI(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // These containers come from the UFI layout. super.init has already inflated that layout,
        // because it calls getLayoutId, which is overridden here.
        loadingImageViewContainer = (LinearLayout) findViewById(R.id.loading_view_image_container);
        loadingTextViewContainer = (LinearLayout) findViewById(R.id.loading_view_text_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_activities_lines_ufi;
    }

    @Override
    public void bindNotification(NotificationData data, int position) {
        Profile profile = application.getUserManager().findUserById(data.getSenderId());

        if (profile != null && profile.isInited()) {
            userPhotoContainer.setVisibility(profile.getPhotos().isEmpty() ? GONE : VISIBLE);
            fillNotificationData(data, profile);
            initRecycler(profile.getMedia());

            // INVISIBLE keeps the placeholders' layout space. They are shown again when a recycled
            // row rebinds to an unloaded profile.
            loadingImageViewContainer.setVisibility(INVISIBLE);
            loadingTextViewContainer.setVisibility(INVISIBLE);
        } else {
            clearSender();
            loadingImageViewContainer.setVisibility(VISIBLE);
            loadingTextViewContainer.setVisibility(VISIBLE);
            application.getNetworkManager().requestUserInfo(data.getSenderId(), "ActivitiesListAdapter.getView");
        }
    }
}
