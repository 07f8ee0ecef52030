package com.apps.sdk.module.firstscreenaction.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.ui.widget.UserRoundedPhoto;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuFragmentUFI extends MenuFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        updateBanner();
    }

    private void initHeader() {
        FrameLayout photo = (FrameLayout) getView().findViewById(R.id.user_photo_container);
        UserPhotoSection userPhoto = new UserRoundedPhoto(getContext(), null);
        userPhoto.bindData(getApplication().getUserManager().getCurrentUser());
        photo.addView(userPhoto);
        ((TextView) getView().findViewById(R.id.user_name)).setText(getApplication().getUserManager().getCurrentUser().getLogin());
        getView().findViewById(R.id.menu_header_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getFragmentMediator().showOwnProfile();
            }
        });
    }

    @Override
    protected List<String> initMenuItems() {
        List<String> items = new ArrayList<>();
        String[] menuItemArray = getApplication().getResources().getStringArray(R.array.menu_items);
        items.addAll(Arrays.asList(menuItemArray));
        if (getApplication().getPaymentManager().isAdmobEnabled()) {
            items.remove("UPGRADE");
        }
        return items;
    }

    @Override
    protected int getMatchesIconId() {
        return R.drawable.ic_menu_matches_ufi;
    }

    @Override
    protected int getSettingsIconId() {
        return R.drawable.ic_menu_settings_ufi;
    }

    @Override
    protected int getFavoritesIconId() {
        return R.drawable.ic_menu_favorite_ufi;
    }

    @Override
    protected int getLayoutItemId() {
        return R.layout.side_menu_item_ufi;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_ufi;
    }

    private void updateBanner() {
        final AdView bannerView = (AdView) getView().findViewById(R.id.adView);
        if (null != bannerView) {
            if (getApplication().getPaymentManager().isAdmobAvailable()) {
                bannerView.setVisibility(View.VISIBLE);
                getApplication().getPaymentManager().requestAdmobBanner(bannerView);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateUpgradeButton() {
        initMenuItems();
        super.updateUpgradeButton();
        updateBanner();
    }
}
