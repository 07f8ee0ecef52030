/*
 * A search row whose media is a horizontally scrolling list of profile photos. A counter in
 * "current/total" form resets to the first photo on each bind and is updated by the list's
 * item-changed listener. When the profile's photo count differs from the number of loaded photos,
 * the row asks the network manager for the full user info.
 */
package com.apps.sdk.module.search.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;
import com.apps.sdk.ui.widget.hphotolist.SingleFocusHListView;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.profile.Profile;

public class HorizontalPhotosSearchItem extends SearchListItemSinglePhoto {

    /**
     * The counter is 1-based, so a freshly bound row shows the first photo as 1.
     */
    private static final int SINGLE_ITEM_LIST_COUNTER = 1;

    private HorizontalPhotoList listPhotoSection;
    /**
     * Kept so updateCounter can read the total when the listener fires later.
     */
    private Profile user;
    private TextView photoCounter;
    /**
     * For example, the third of five photos shows as "3/5".
     */
    private String photoCounterFormat = "%s/%s";

    public HorizontalPhotosSearchItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // photoCounter has no initializer, so the value assigned here during the base constructor
        // is kept.
        initPhotoCounter();
    }

    private void initPhotoCounter() {
        photoCounter = (TextView) findViewById(R.id.user_photos_count);
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.item_search_horiz_photos;
    }

    @Override
    protected void initMediaSection() {
        int sidePadding = application.getResources().getDimensionPixelOffset(R.dimen.Search_Horizontal_List_Padding);
        int dividerWidth = application.getResources().getDimensionPixelOffset(R.dimen.Search_Horizontal_List_Divider_Width);
        // For example, a 1080 px screen with 16 px side padding gives a 1048 px photo; a height
        // ratio of 1 makes each photo square.
        int photoWidth = Utils.getScreenWidth(application) - 2 * sidePadding;

        listPhotoSection = (HorizontalPhotoList) findViewById(R.id.photo_section);
        listPhotoSection.setSingleScroll(true);
        listPhotoSection.setSidePadding(sidePadding);
        listPhotoSection.setDividerWidth(dividerWidth);
        listPhotoSection.setPhotoWidth(photoWidth);
        listPhotoSection.setPhotoHeightRatio(1f);
        listPhotoSection.setProgressTextEnabled(getResources().getBoolean(R.bool.Search_ProgressText_Enabled));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // refresh the photo list once the view is attached
        post(new Runnable() {
            @Override
            public void run() {
                listPhotoSection.refresh();
            }
        });
    }

    private SingleFocusHListView.OnItemChangedListener onItemChangedListener = new SingleFocusHListView.OnItemChangedListener() {
        @Override
        public void onItemChanged(int newPhotoItemNum) {
            // The list reports a zero-based index, so index 2 is shown as 3.
            updateCounter(newPhotoItemNum + 1);
        }
    };

    private void updateCounter(int num) {

        String counterText = String.format(photoCounterFormat,
                num,
                user.getPhotoCount());
        photoCounter.setText(counterText);
    }

    @Override
    protected void bindMediaSection(Profile user) {
        this.user = user;
        listPhotoSection.setProgressImageId(getProgressImageId(user));
        listPhotoSection.setOnItemChangedListener(onItemChangedListener);
        listPhotoSection.bindUser(user);
        // A recycled row may have been scrolled, so each bind starts the counter at 1 again.
        updateCounter(SINGLE_ITEM_LIST_COUNTER);

        if (needRequestUserInfo(user)) {
            application.getNetworkManager().requestUserInfo(user, "SearchListItem.bindPhotoSection");
        }
    }

    private boolean needRequestUserInfo(Profile user) {
        // For example, a photo count of 5 with only 1 loaded photo triggers a request.
        return user.getPhotoCount() != user.getPhotos().size();
    }

}
