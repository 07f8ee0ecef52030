package com.apps.sdk.module.firstscreenaction.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.banner.DoMoreBannerVID;

import java.util.Arrays;
import java.util.List;

import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class MenuFragmentVID extends MenuFragment {

    private static final float USER_PHOTO_HEIGHT_RATION_VID = 1.3f;

    private DoMoreBannerVID banner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
    }

    private void initHeader() {
        SquareUserPhotoSection photo = (SquareUserPhotoSection) getView().findViewById(R.id.user_photo);
        photo.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setHeightRatio(USER_PHOTO_HEIGHT_RATION_VID);
        photo.bindData(getApplication().getUserManager().getCurrentUser());

        View videoIcon = getView().findViewById(R.id.video_icon);
        videoIcon.setVisibility(photo.getUser().getVideos() != null && photo.getUser().getVideos().size() > 0 ? View.VISIBLE : View.GONE);

        TextView name = ((TextView) getView().findViewById(R.id.user_name));
        name.setText(getApplication().getUserManager().getCurrentUser().getLogin());

        photo.setOnClickListener(profileClickListener());
        name.setOnClickListener(profileClickListener());

        banner = (DoMoreBannerVID) getView().findViewById(R.id.do_more_banner);
        banner.bindPaymentZone(getApplication().getPaymentManager().getSideMenuPaymentZone());
    }

    @NonNull
    private View.OnClickListener profileClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getFragmentMediator().showOwnProfile();
            }
        };
    }

    @Override
    public void onServerAction(PaymentZoneAction action) {
        banner.refreshBanner();
    }

    @Override
    protected List<String> initMenuItems() {
        String[] menuItemArray = getApplication().getResources().getStringArray(R.array.menu_items);
        return Arrays.asList(menuItemArray);
    }

    @Override
    protected int getMatchesIconId() {
        return R.drawable.ic_menu_matches_combined_vid;
    }

    @Override
    protected int getSettingsIconId() {
        return R.drawable.ic_menu_settings_combined_vid;
    }

    @Override
    protected int getFavoritesIconId() {
        return R.drawable.ic_menu_favorites_combined_vid;
    }

    @Override
    protected int getProfileIconId() {
        return R.drawable.ic_menu_profile_combined_vid;
    }

    @Override
    protected int getLayoutItemId() {
        return R.layout.side_menu_item_vid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_vid;
    }
}
