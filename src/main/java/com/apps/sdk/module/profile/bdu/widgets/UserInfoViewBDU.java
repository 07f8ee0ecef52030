/*
 * Shows a profile's details as a vertical list, with a "looking for" payment banner and a
 * remarketing banner around it. Construction inflates the layout, wires an adapter over an empty
 * list, adds the looking-for banner view and requests a PROFILE remarketing banner, which comes
 * back through bindBanner. bindUser stores the profile, rebuilds the item list, hands it to the
 * adapter and binds the looking-for banner; viewers on a paid account get extra items. While
 * attached the view listens on the event bus, so banner update events request a fresh PROFILE
 * banner.
 */
package com.apps.sdk.module.profile.bdu.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.decorators.UserInfoItemSpacingDecorator;
import com.apps.sdk.ui.widget.banner.LookingForBanner;
import com.apps.sdk.ui.widget.banner.LookingForBannerBDU;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;

public class UserInfoViewBDU extends FrameLayout implements IRemarketingBannerContainer {

    private DatingApplication application;
    private UserInfoAdapter adapter;
    private Profile user;
    private RecyclerView userInfoList;
    /**
     * Replaced by a new list on every initUserInfoList call; the adapter starts with the empty one
     * from init and gets later ones through updateList.
     */
    private List<UserInfoItem> list;
    /**
     * Created once in init by getLookingForBanner and kept, so initLookingForBanner can rebind it
     * on every bindUser.
     */
    private View bannerView;
    private BannerImageView remarketingBanner;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs with the unregister in onDetachedFromWindow, so only attached views
        // receive onEvent; application is already set because init runs in the constructor.
        application.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    public UserInfoViewBDU(@NonNull Context context) {
        super(context);
        init();
    }

    public UserInfoViewBDU(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflation has to come first, since every findViewById below looks up children of this
        // layout.
        inflate(getContext(), getLayoutId(), this);
        userInfoList = (RecyclerView) findViewById(R.id.user_info_list);
        // The list does not take part in nested scrolling with its parent.
        userInfoList.setNestedScrollingEnabled(false);
        // Must be set before initRecyclerView and initRemarketingBanner, which both read resources
        // and managers from it.
        application = (DatingApplication) getContext().getApplicationContext();
        list = new ArrayList<>();
        FrameLayout lookingForBannerContainer = (FrameLayout) findViewById(R.id.looking_for_banner_container);
        bannerView = getLookingForBanner();
        lookingForBannerContainer.addView(bannerView);

        initRecyclerView();
        // At construction user is still null, so this call returns at once; the real binding
        // happens when bindUser calls it again.
        initLookingForBanner();
        initRemarketingBanner();
    }

    /**
     * Subclasses can swap the layout, which must still contain user_info_list and
     * looking_for_banner_container; remarketing_banner may be absent, which the null checks allow.
     */
    protected int getLayoutId() {
        return R.layout.fragment_user_info_bdu;
    }

    public void bindUser(Profile user) {
        // Stored before the rest because initLookingForBanner reads the field rather than the
        // argument.
        this.user = user;
        initUserInfoList(user);
        adapter.updateList(list);
        initLookingForBanner();
    }

    /**
     * The first item is always login and age with the description, e.g. login "anna", age 25 gives
     * the title "anna,  25" with two spaces. The about-me and location items are added only when
     * the signed-in user is paid, and each is skipped when its text is empty.
     */
    protected void initUserInfoList(Profile user) {
        list = new ArrayList<>();
        list.add(new UserInfoItem(
                user.getLogin() + ",  " + user.getAge(),
                user.getDescription(),
                PropertyType.ABOUT_DESCRIPTION)
        );

        if (application.getUserManager().getCurrentUser().isPaid()) {

            String aboutInfoByProperties = getAboutInfoByProperties(user);
            if (!TextUtils.isEmpty(aboutInfoByProperties)) {
                list.add(new UserInfoItem(getContext().getString(R.string.about_me), aboutInfoByProperties, null));
            }

            if (!TextUtils.isEmpty(user.getLocationString())) {
                list.add(new UserInfoItem(getContext().getString(R.string.location), user.getLocationString(), PropertyType.ABOUT_LOCATION));
            }
        }
    }

    private void initRecyclerView() {
        UserInfoItemSpacingDecorator decorator =
                new UserInfoItemSpacingDecorator((int) application.getResources().getDimension(R.dimen.Padding_24dp));
        adapter = new UserInfoAdapter(getContext(), list, null, R.layout.user_info_item_vertical);
        userInfoList.setLayoutManager(new LinearLayoutManager(application));
        userInfoList.addItemDecoration(decorator);
        userInfoList.setAdapter(adapter);
    }

    private void initRemarketingBanner() {
        RemarketingManager rmBannersManager = application.getRemarketingManager();
        remarketingBanner = (BannerImageView) findViewById(R.id.remarketing_banner);
        // When PROFILE banners are available the banner is requested with this view as container,
        // and the result arrives in bindBanner; otherwise the remarketing slot is hidden if the
        // layout has one.
        if (rmBannersManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.PROFILE)) {
            rmBannersManager.requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
            View lookingForBanner = getLookingForBanner();
            if (lookingForBanner != null) {
                lookingForBanner.setVisibility(GONE);
            }
        } else if(remarketingBanner != null) {
            remarketingBanner.setVisibility(GONE);
        }
    }

    @Override
    public void bindBanner(RemarketingBanner banner) {
        // The layout may lack remarketing_banner, so a banner that arrives then is dropped.
        if (remarketingBanner != null) {
            remarketingBanner.bindBanner(banner);
        }
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        // Re-requests only when the PROFILE placement is present, a different check from the
        // isBannersAvailable used at construction.
        if (application.getRemarketingManager().isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.PROFILE)) {
            application.getRemarketingManager().requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
        }
    }

    protected void initLookingForBanner() {
        // Returns until bindUser has supplied a profile. Only a LookingForBanner gets payment
        // data; it is hidden when the LOOKING_FOR zone has no variant.
        if (user == null || bannerView == null) {
            return;
        }

        if (bannerView instanceof LookingForBanner) {
            LookingForBanner bannerView = (LookingForBanner) this.bannerView;
            PaymentVariantData variantData = application.getPaymentManager()
                    .getPaymentVariantData(PaymentZone.LOOKING_FOR);
            bannerView.bindPaymentVariant(variantData, user.getId());
            bannerView.setVisibility(variantData != null ? VISIBLE : GONE);
        }
    }

    protected View getLookingForBanner() {
        return new LookingForBannerBDU(getContext());
    }

    /**
     * Joins the non-empty family status, orientation and build values with ", ", then cuts the
     * trailing separator. For "Single", "" and "Slim" the builder holds "Single, Slim, " and the
     * result is "Single, Slim"; with no values it returns "".
     */
    private String getAboutInfoByProperties(Profile user) {
        final PropertyType[] aboutPropertyTypes = {
                PropertyType.ABOUT_FAMILY_STATUS,
                PropertyType.ABOUT_ORIENTATION,
                PropertyType.ABOUT_BUILD
        };

        StringBuilder builder = new StringBuilder();
        for (PropertyType propertyType : aboutPropertyTypes) {
            String userInfoValue = PropertyHelper.getUserInfoValue(propertyType, user, "");
            if (!TextUtils.isEmpty(userInfoValue)) {
                builder.append(userInfoValue).append(", ");
            }
        }

        String aboutInfo = builder.toString();
        // The last comma is always the one appended after the final value, so commas inside a
        // value survive the cut.
        return !aboutInfo.isEmpty() ? aboutInfo.substring(0, aboutInfo.lastIndexOf(",")) : aboutInfo;
    }

}
