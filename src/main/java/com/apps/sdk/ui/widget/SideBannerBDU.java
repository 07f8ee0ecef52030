/*
 * Fills the side menu banner with either a remarketing banner or a user info prompt, chosen by
 * getBannerType from the current user. A paid user with an available side menu banner gets
 * remarketing unless forceUserInfoBanner is set; otherwise the user info prompt appears only when
 * the profile is not filled. A menu-zone banner response with an empty URL sets that flag and
 * re-initialises the banner, and a current user info event also re-initialises it. Server actions
 * are registered while the view is attached.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.widget.banner.SideBanner;

import java.util.List;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.RequestRmBannerAction;

public class SideBannerBDU extends SideBanner {

    /**
     * Set only when the user info layout is inflated.
     */
    private AppCompatImageButton profileButton;
    /**
     * Set only in onServerAction and never cleared in this class, so once set it keeps remarketing
     * off for this view.
     */
    private boolean forceUserInfoBanner;

    public SideBannerBDU(Context context) {
        super(context);
    }

    public SideBannerBDU(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideBannerBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }

    @Override
    protected void initUI() {
        // Old content is cleared on every init; types other than remarketing and user info leave the banner empty.
        removeAllViews();
        int bannerType = getBannerType();
        switch (bannerType) {
            case BannerType.REMARKETING:
                addRemarketingBanner();
                break;
            case BannerType.USER_INFO:
                inflateUserInfoBanner();
                break;
        }
    }

    private void inflateUserInfoBanner() {
        // When a root is given, inflate returns that root, so root is this banner and the click
        // listener below makes the whole banner open the profile.
        View root = inflate(getContext(), R.layout.left_menu_bottom, this);
        profileButton = (AppCompatImageButton) root.findViewById(R.id.profile_btn);
        OnClickListener profileClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The side menu is closed before the own profile is shown.
                application.getEventBus().post(new BusEventCloseSideMenu());
                application.getFragmentMediator().showOwnProfile();
            }
        };
        profileButton.setOnClickListener(profileClickListener);
        root.setOnClickListener(profileClickListener);
    }

    @Override
    protected
    @BannerType
    int getBannerType() {
        // No current user gives an empty banner at once, before the checks below, which need a user.
        if (application.getUserManager().getCurrentUser() == null) {
            return BannerType.EMPTY;
        }
        int bannerType = BannerType.EMPTY;
        // Remarketing takes precedence over user info, and a user with filled info and no
        // remarketing gets EMPTY. Example: paid, banner available and flag false gives
        // REMARKETING; with the flag true and no photos, it gives USER_INFO.
        if (isSideBannerAvailable()) {
            bannerType = BannerType.REMARKETING;
        } else if (!isUserInfoFilled()) {
            bannerType = BannerType.USER_INFO;
        }
        return bannerType;
    }

    private boolean isSideBannerAvailable() {
        // This relies on the non-null current user checked in getBannerType.
        return application.getUserManager().getCurrentUser().isPaid()
                && application.getRemarketingManager().isSideMenuBannerAvailable()
                && !forceUserInfoBanner;
    }

    private boolean isUserInfoFilled() {
        boolean hasEmptyProperty = false;
        Profile currentUser = application.getUserManager().getCurrentUser();
        // hiddenValue is the title of the first ABOUT_BUILD entry in PropertyHelper.valuesMap, and
        // any own property equal to it counts as empty.
        String hiddenValue = null;
        if (currentUser != null) {
            List<Property> aboutMeProperties = PropertyHelper.valuesMap.get(PropertyType.ABOUT_BUILD);
            if (aboutMeProperties != null && !aboutMeProperties.isEmpty()) {
                hiddenValue = aboutMeProperties.get(0).getTitle();
            }
        }
        // When there is no hidden value, the property loop is skipped and only photos decide the
        // result.
        if (!TextUtils.isEmpty(hiddenValue)) {
            for (PropertyType propertyType : PropertyHelper.DEFAULT_OWN_PROPERTIES) {
                String userInfoValue = PropertyHelper.getUserInfoValue(propertyType, currentUser, null);
                // A null or placeholder value marks the profile unfilled, and the loop stops at
                // the first one found.
                if (userInfoValue == null || userInfoValue.equals(hiddenValue)) {
                    hasEmptyProperty = true;
                    break;
                }
            }
        }
        // Filled means no empty property and at least one photo; currentUser is used here without
        // a null check.
        return !hasEmptyProperty && currentUser.hasPhotos();

    }

    public void onServerAction(RequestRmBannerAction action) {
        // Only MENU zone responses count; the first banner with an empty raw URL forces the user
        // info banner and rebuilds once.
        if (action.getZone().equals(RemarketingManager.RemarketingPlacement.MENU.getZone())) {
            for (RemarketingBanner banner : action.getResponse().getData().getRemarketingBannerList()) {
                if (banner.getRaw().getUrl().isEmpty()) {
                    forceUserInfoBanner = true;
                    init(application);
                    break;
                }
            }
        }
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // The banner is rebuilt whenever current user info arrives, since the choice depends on
        // that user's data.
        init(application);
    }
}
