/*
 * Shows another user's profile in the UFI layout. It has a header view, name and age, profession,
 * a list of profile info, a grid of extra photos, and either a looking-for payment banner or a
 * remarketing banner. onViewCreated finds and configures the views and calls bindUser if a user is
 * already set. bindUser refreshes every section from a Profile in a fixed order, and it needs
 * onViewCreated to have run first because it uses the header and views found there. Remarketing
 * banners are requested with this fragment as the container and arrive through bindBanner. The
 * photo grid uses six columns, and its span lookup tells the adapter how many items share a row.
 */
package com.apps.sdk.module.profile.ufi.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.profile.ufi.adapters.UserPhotosAdapter;
import com.apps.sdk.module.profile.ufi.view.ProfileHeaderUFI;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoItemDecorator;
import com.apps.sdk.ui.decorators.ProfilePhotoGalleryItemSpacingDecorator;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.widget.banner.LookingForBanner;
import com.apps.sdk.ui.widget.banner.LookingForBannerUFI;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;

public class UserProfileFragmentUFI extends BaseUserProfileFragment implements IRemarketingBannerContainer {

    /**
     * Six columns divide into both halves (3 spans) and thirds (2 spans).
     */
    private static final int MAX_SPAN_COUNT = 6;
    protected RecyclerView userInfoList;
    protected RecyclerView userPhotosList;
    protected View userPhotoContainer;
    private LinearLayout loadingViewContainer;
    protected TextView userName;
    private TextView userWork;
    private LinearLayout userProfileInfoContainer;
    private LookingForBanner lookingForBanner;
    private BannerImageView remarketingBanner; // remarketing banner
    protected Toolbar toolbar;
    private UserPhotosAdapter adapter;
    private ProfileHeaderUFI profileHeader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header comes from an overridable factory and is inserted into the layout's header
        // container.
        profileHeader = getProfileHeader();
        ((ViewGroup)view.findViewById(R.id.user_profile_header)).addView(profileHeader);
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
        toolbar.setTitle("");
        userName = (TextView) view.findViewById(R.id.user_profile_name);

        userWork = (TextView) view.findViewById(R.id.user_profile_work);
        userInfoList = (RecyclerView) view.findViewById(R.id.user_profile_information_list);
        userInfoList.setLayoutManager(new LinearLayoutManager(getApplication()));
        userInfoList.setNestedScrollingEnabled(false);
        userInfoList.addItemDecoration(new UserInfoItemDecorator(getResources().getDimensionPixelSize(R.dimen.Padding_24dp)));

        userPhotosList = (RecyclerView) view.findViewById(R.id.user_profile_photo_list);
        userPhotoContainer = view.findViewById(R.id.user_profile_photo_container);
        userPhotosList.setNestedScrollingEnabled(false);

        loadingViewContainer = (LinearLayout) view.findViewById(R.id.loading_view_profile);
        FrameLayout lookingForBannerContainer = (FrameLayout) view.findViewById(R.id.looking_for_banner_container);
        // The banner container is optional in the layout, so lookingForBanner can stay null and
        // later code checks for that.
        if (lookingForBannerContainer != null) {
            lookingForBanner = createLookingForBanner();
            lookingForBannerContainer.addView(lookingForBanner);
        }
        userProfileInfoContainer = (LinearLayout) view.findViewById(R.id.user_profile_info_container);
        // If the profile arrives only after the view exists, a later bindUser call fills the same
        // views.
        if (user != null) {
            bindUser(user);
        }
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_ufi;
    }

    // *** Custom remarketing banner support methods *** //

    private void initRemarketingBanner() {
        // This method runs after initLookingForBanner in bindUser. When profile banners are
        // available, it overrides that choice by showing the info container and hiding the
        // looking-for banner.
        remarketingBanner = (BannerImageView) getView().findViewById(R.id.remarketing_banner);
        RemarketingManager remarketingManager = getApplication().getRemarketingManager();
        if (remarketingManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.PROFILE)) {
            remarketingManager.requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
            userProfileInfoContainer.setVisibility(View.VISIBLE);
            if (lookingForBanner != null) {
                lookingForBanner.setVisibility(View.GONE);
            }
        } else if (remarketingBanner != null) {
            remarketingBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindBanner(RemarketingBanner banner) {
        // remarketingBanner is null until initRemarketingBanner has run, or when the layout lacks
        // the view.
        if (remarketingBanner != null) {
            remarketingBanner.bindBanner(banner);
        }
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        // On a bus update, a new banner is requested only while the profile placement is present.
        if (getApplication().getRemarketingManager().isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.PROFILE)) {
            getApplication().getRemarketingManager().requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
        }
    }

    @Override
    public void bindUser(Profile u) {
        // The field is set first because the steps below read user rather than the parameter.
        this.user = u;
        super.bindUser(u);
        profileHeader.bindUser(u);

        // A partial profile keeps the loading view visible, and a later bind with the full profile
        // hides it.
        if (user.isFullProfile()) {
            loadingViewContainer.setVisibility(View.GONE);
        }
        initLookingForBanner();
        if (userName != null) {
            fillName();
        }
        initRemarketingBanner();

        if (userWork != null) {
            // A null or empty profession hides the work line.
            userWork.setVisibility(TextUtils.isEmpty(user.getProfession()) ? View.GONE : View.VISIBLE);
            userWork.setText(user.getProfession());
        }
        initUserInfoList();
        updatePhotos(user);
    }

    protected void fillName() {
        // Shows, for example, "user, 27". Subclasses can override this to change the format.
        userName.setText(user.getLogin() + ", " + user.getAge());
    }

    /**
     * Set visibility for profile additional photos container
     * */
    private void updatePhotos(@NonNull Profile user){
        // With no photos or one photo, the grid and its container are hidden. With two or more,
        // they are shown, and initPhotosList runs only while the list has no adapter yet.
        if(user.getMedia().size() > 1){
            userPhotoContainer.setVisibility(View.VISIBLE);
            userPhotosList.setVisibility(View.VISIBLE);
            if (userPhotosList.getAdapter() == null) {
                initPhotosList();
            }
        }else{
            userPhotosList.setVisibility(View.GONE);
            userPhotoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the looking-for banner, if present, and shows either it or the profile info container
     */
    protected void initLookingForBanner() {
        if (lookingForBanner != null) {
            PaymentVariantData paymentVariantData = getApplication().getPaymentManager()
                    .getPaymentVariantData(PaymentZone.LOOKING_FOR);
            lookingForBanner.bindPaymentVariant(paymentVariantData, user.getId());
            // Exactly one of the two views is visible: the banner when payment data exists, and
            // the info container when it is null.
            userProfileInfoContainer.setVisibility(paymentVariantData != null ? View.GONE : View.VISIBLE);
            lookingForBanner.setVisibility(paymentVariantData != null ? View.VISIBLE : View.GONE);
        }
    }

    protected void initUserInfoList(){
        // Builds the info rows from the profile's default property set, using the user_info_item
        // row layout.
        UserInfoAdapter adapter = new UserInfoAdapter(getContext(), PropertyHelper.userProfileInfoDefault(getContext(), user), null, R.layout.user_info_item);
        userInfoList.setAdapter(adapter);
    }

    protected void initPhotosList(){
        adapter = new UserPhotosAdapter(getContext(), user);
        GridLayoutManager manager = new GridLayoutManager(getApplication(), MAX_SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                int size = user.getMedia().size();
                // Above 4 photos, positions 0 and 1 take half a row (3 spans) and the rest take
                // thirds (2 spans), so 5 photos form 2 items and then 3. At 4 or fewer, an odd
                // count uses thirds for all, so 3 photos share one row. An even count uses halves,
                // so 4 photos make two rows of 2.
                if(size > MAX_SPAN_COUNT - 2 ? position >= 2 : size % 2 != 0){
                    spanSize = MAX_SPAN_COUNT / 3;
                }else{
                    spanSize = MAX_SPAN_COUNT / 2;
                }
                // The span gives 2 or 3 items per row for the adapter's height math. This adapter
                // state is overwritten on each lookup, so heights use the value the latest lookup
                // left.
                adapter.setSpanCount(MAX_SPAN_COUNT / spanSize);
                return spanSize;
            }
        });
        userPhotosList.setLayoutManager(manager);
        userPhotosList.setAdapter(adapter);
        // Adding the spacing decoration only once keeps repeated calls from stacking extra
        // spacing.
        if(userPhotosList.getItemDecorationCount() == 0){
            userPhotosList.addItemDecoration(new ProfilePhotoGalleryItemSpacingDecorator(getContext(), R.dimen.Padding_4dp));
        }
        userPhotosList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Overridable factory for the header placed in onViewCreated.
     */
    protected ProfileHeaderUFI getProfileHeader(){
        return new ProfileHeaderUFI(getActivity());
    }

    /**
     * Overridable factory, used only when the layout has a banner container.
     */
    protected LookingForBanner createLookingForBanner() {
        return new LookingForBannerUFI(getContext());
    }
}
