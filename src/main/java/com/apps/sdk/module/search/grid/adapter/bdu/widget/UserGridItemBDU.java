/*
 * A search-grid cell that inflates its own layout, gives the photo section a tall 1.45 height
 * ratio and adds a photo/video counter badge. init wires the specialized views before handing over
 * to the base init. bindUser first runs the base binding, then fills the counter and resets the
 * photo progress view's look.
 */
package com.apps.sdk.module.search.grid.adapter.bdu.widget;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserGridItemBase;

import tn.network.core.models.data.profile.Profile;

public class UserGridItemBDU extends UserGridItemBase {

    private RatioUserPhotoSectionBDU photoSectionBDU;
    private UserMediaCounterBDU mediaCounterBDU;


    public UserGridItemBDU(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_search_result_bdu;
    }

    @Override
    protected void init() {
        inflate(getContext(), getLayoutId(), this);

        // The layout must supply a UserMediaCounterBDU and a RatioUserPhotoSectionBDU under these
        // ids, or these casts fail.
        mediaCounterBDU = (UserMediaCounterBDU) findViewById(R.id.user_media_counter);
        photoSectionBDU = (RatioUserPhotoSectionBDU) findViewById(R.id.photo_section);
        // This is set before super.init(), so the ratio is already in place when the base setup
        // runs. A cell 200 px wide is measured 290 px tall.
        photoSectionBDU.setHeightRatio(1.45f);

        super.init();
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);

        // The counter needs a non-null user with a non-null video list, because it reads
        // getVideos() without a check.
        mediaCounterBDU.bindUser(user);

        // These three calls run on every bind, so a cell reused for another user always gets the
        // same progress colour, an image id of 0 and hidden progress text.
        photoSectionBDU.getProgressView().setBackgroundColor(getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        photoSectionBDU.setProgressImage(0);
        photoSectionBDU.hideProgressText();
    }
}
