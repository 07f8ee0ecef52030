/*
 * Search-list row that pages through a user's photos horizontally and shows a "current/total"
 * counter. bindMediaSection hands the profile to the list and resets the counter to the first
 * photo. It asks the network manager for fuller user info when the declared photo count differs
 * from the photos loaded. The list's item-change listener keeps the counter in step while swiping.
 */
package com.apps.sdk.ui.widget.search;

import android.content.Context;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.search.list.SearchListItemSinglePhoto;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;
import com.apps.sdk.ui.widget.hphotolist.SingleFocusHListView;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.profile.Profile;

public class HorizontalPhotosSearchItem extends SearchListItemSinglePhoto {

    private static final int SINGLE_ITEM_LIST_COUNTER = 1;

    private Profile user;
    private HorizontalPhotoList listPhotoSection;
    private TextView photoCounter;
    private String photoCounterFormat = "%s/%s";

    public HorizontalPhotosSearchItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        initPhotoCounter();
    }

    private void initPhotoCounter() {
        photoCounter = (TextView) findViewById(R.id.user_photos_count);
    }

    @Override
    protected void initMediaSection() {
        // Each photo is the screen width minus padding on both sides; a 1080 px screen with 24 px
        // padding gives 1032 px photos, made square by the height ratio of 1.
        int paddingInPx = application.getResources().getDimensionPixelOffset(R.dimen.Search_Horizontal_List_Padding);
        int dividerWidth = application.getResources().getDimensionPixelOffset(R.dimen.Search_Horizontal_List_Divider_Width);
        int photoWidth = Utils.getScreenWidth(application) - 2 * paddingInPx;
        listPhotoSection = (HorizontalPhotoList) findViewById(R.id.photo_section);
        listPhotoSection.setSingleScroll(true);
        listPhotoSection.setSidePadding(paddingInPx);
        listPhotoSection.setDividerWidth(dividerWidth);
        listPhotoSection.setPhotoWidth(photoWidth);
        listPhotoSection.setPhotoHeightRatio(1f);
        listPhotoSection.setProgressTextEnabled(getResources().getBoolean(R.bool.Search_ProgressText_Enabled));
    }

    private void updateCounter(int counter) {
        // Reads the user stored by bindMediaSection, so it must not run before a bind. Showing the
        // second of five photos gives "2/5".
        CharSequence text = String.format(photoCounterFormat, counter, user.getPhotoCount());
        photoCounter.setText(text);
    }

    @Override
    protected void bindMediaSection(Profile user) {
        // Stored for updateCounter, which the listener calls later while the user swipes.
        this.user = user;
        listPhotoSection.setProgressImageId(getProgressImageId(user));
        listPhotoSection.setOnItemChangedListener(onItemChangedListener);
        listPhotoSection.bindUser(user);
        updateCounter(SINGLE_ITEM_LIST_COUNTER);
        // A declared count of 5 with only 1 photo loaded triggers a request for the full profile;
        // the string tag names the caller.
        if (needRequestUserInfo(user)) {
            application.getNetworkManager().requestUserInfo(user, "SearchListItem.bindPhotoSection");
        }
    }

    private boolean needRequestUserInfo(Profile user) {
        return user.getPhotoCount() != user.getPhotos().size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_horiz_photos;
    }

    private SingleFocusHListView.OnItemChangedListener onItemChangedListener = new SingleFocusHListView.OnItemChangedListener() {

        @Override
        public void onItemChanged(int position) {
            // List positions are 0-based, so position 0 shows as 1.
            updateCounter(position + 1);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the refresh until after the attach call returns, rather than running it
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                listPhotoSection.refresh();
            }
        });
    }
}
