/*
 * A search row whose media is a single SearchListPhotoSection. Clicking it opens the profile with
 * a shared-element transition from that section and logs an analytics event.
 */
package com.apps.sdk.module.search.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.widget.SearchListPhotoSection;

import tn.network.core.models.data.profile.Profile;

public class SearchListItemSinglePhoto extends BaseSearchListItemSingleMedia {

    protected SearchListPhotoSection mediaSection;

    public SearchListItemSinglePhoto(Context context) {
        super(context);
    }

    public SearchListItemSinglePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initMediaSection() {
        mediaSection = (SearchListPhotoSection) findViewById(R.id.photo_section);
        mediaSection.setVisibility(View.VISIBLE);
        mediaSection.setOnClickListener(userMediaClickListener);
        mediaSection.setClickable(true);
        // The loading text is set once here; bindMediaSection sets only the data and the
        // placeholder image.
        mediaSection.setProgressText(R.string.loading);
    }

    @Override
    protected void bindMediaSection(Profile user) {
        mediaSection.bindData(user);
        // The placeholder depends on the profile's gender, through getProgressImageId.
        mediaSection.setProgressImage(getProgressImageId(user));
    }

    @Override
    protected void onUserClick(Profile user) {
        // A null profile, as from a click before binding, does nothing.
        if (user != null) {
            application.getFragmentMediator().showProfileWithSharedElement(user, mediaSection);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_PHOTOIMAGE_OK);
        }
    }

    public SearchListPhotoSection getMediaSection() {
        return mediaSection;
    }

}
