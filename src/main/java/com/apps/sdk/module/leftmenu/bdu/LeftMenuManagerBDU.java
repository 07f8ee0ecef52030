/*
 * Configures the BDU left drawer with its own layout, its own header view and a fixed drawer
 * width. The menu is built from the item types HEADER, PROFILE and SETTINGS. PROFILE and SETTINGS
 * get their text and icon here, and every other type goes to the base class. initLeftMenuView sets
 * the width, finds the side banner slot and fills it through getBanner. That method returns an
 * AdMob banner when the payment manager enables AdMob and a UI-constructor item otherwise.
 * updateCounters is empty, so counters are not refreshed for this menu.
 */
package com.apps.sdk.module.leftmenu.bdu;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.manager.ListLeftMenuManager;
import com.apps.sdk.model.SlideMenuItem;
import com.apps.sdk.ui.adapter.HomeMenuAdapter;
import com.apps.sdk.ui.widget.LeftMenuHeaderBDU;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

public class LeftMenuManagerBDU extends ListLeftMenuManager {

    /**
     * Stays null until initLeftMenuView finds it and then holds the banner that addSideBanner
     * adds.
     */
    protected FrameLayout sideBannerPlace;

    public LeftMenuManagerBDU(Context context) {
        super(context);
    }

    @Override
    protected View getHeader() {
        return new LeftMenuHeaderBDU(application, getHeaderLayoutId());
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.left_menu_header_bdu;
    }

    protected View getBanner() {
        View result;
        // When AdMob is disabled, the else branch returns the constructor's side banner item
        // instead of an ad.
        if (application.getPaymentManager().isAdmobEnabled()) {
            AdView adView = new AdView(application);
            result = adView;
            // The size and ad unit id are set before the view is handed to the payment manager for
            // the banner request.
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(application.getString(R.string.admob_banner_ad_id));
            application.getPaymentManager().requestAdmobBanner(adView);
        } else {
            result = application.getUiConstructor().createSideBannerBDUItem();
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_left_menu_bdu;
    }

    @Override
    protected HomeMenuAdapter createMainMenuAdapter() {
        // Each call to getHeader builds a new header view, so the adapter receives a fresh header.
        return new HomeMenuAdapter(application, menuItems, getHeader());
    }

    private void addSideBanner() {
        sideBannerPlace.addView(getBanner());
    }

    @Override
    protected void initLeftMenuView(DrawerLayout layout) {
        // Base initialization runs first because menuContainer and inflatedView are used right
        // after it.
        super.initLeftMenuView(layout);
        // getDimension returns pixels as a float, and the cast truncates: 280.7 becomes 280.
        getDrawerLayoutParams(menuContainer).width = (int) application.getResources()
                .getDimension(R.dimen.SideMenu_Width_BDU);
        sideBannerPlace = (FrameLayout) inflatedView.findViewById(R.id.side_banner_place);
        addSideBanner();
    }

    @Override
    protected List<String> createMenuItemTypes() {
        // The list order is the menu order, and HEADER has no case below, so it is built by the
        // default branch.
        return Arrays.asList("HEADER", "PROFILE", "SETTINGS");
    }

    @Override
    protected SlideMenuItem createMenuItem(String itemType) {
        SlideMenuItem result;
        switch (itemType) {
            case "PROFILE":
                result = createMenuItem(itemType,
                        R.string.side_navigation_profile,
                        R.drawable.ic_side_profile);
                break;
            case "SETTINGS":
                result = createMenuItem(itemType,
                        R.string.side_navigation_settings,
                        R.drawable.ic_side_settings_selected_bdu);
                break;
            default:
                // HEADER and any unrecognised type fall through to the base implementation.
                result = super.createMenuItem(itemType);
                break;
        }
        return result;
    }

    @Override
    protected void updateCounters() {

    }
}
