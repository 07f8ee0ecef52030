/*
 * A search row whose media is a single SearchListVideoSection. Clicking it opens the profile with
 * a shared-element transition from that section and logs the same analytics event as the photo
 * row.
 */
package com.apps.sdk.module.search.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.widget.SearchListVideoSection;

import tn.network.core.models.data.profile.Profile;

public class SearchListItemSingleVideo extends BaseSearchListItemSingleMedia {

    protected SearchListVideoSection mediaSection;

    public SearchListItemSingleVideo(Context context) {
        super(context);
    }

    public SearchListItemSingleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initMediaSection() {
        mediaSection = (SearchListVideoSection) findViewById(R.id.video_section);
        mediaSection.setVisibility(View.VISIBLE);
        // The click goes through userMediaClickListener, which casts the clicked view to
        // UserPhotoSection to get the profile.
        mediaSection.setOnClickListener(userMediaClickListener);
        mediaSection.setClickable(true);
    }

    @Override
    protected void bindMediaSection(Profile user) {
        mediaSection.bindData(user);
    }

    @Override
    protected void onUserClick(Profile user) {
        // A null profile does nothing, so neither navigation nor tracking happens.
        if (user != null) {
            application.getFragmentMediator().showProfileWithSharedElement(user, mediaSection);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_PHOTOIMAGE_OK);
        }
    }

    public SearchListVideoSection getMediaSection() {
        return mediaSection;
    }
}
