/*
 * Shows one profile's details as rows in a vertical RecyclerView, with either a remarketing banner
 * or a looking-for payment banner. The profile can arrive through bindUser before or after the
 * view exists, so initListView is called from both onViewCreated and bindUser and does nothing
 * until both the user and the view are present. createItems builds the rows through
 * generateUserPropertiesList. There, addPropertyItem drops empty values when the skip-empty
 * resource flag is set, and "not given" placeholders are then inserted until MIN_SHOWN_ITEMS is
 * reached. After a payment event the fragment shows a blocking progress and re-requests the user's
 * info, hiding the progress when a ProfileAction for that user arrives or when the fragment
 * detaches.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.adapter.UserPropertiesAnimationAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.banner.LookingForBanner;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

/**
 * Implements both container interfaces, so the remarketing manager can push banners through
 * bindBanner and the host can push the profile through bindUser.
 */
public class UserInfoFragment extends BaseFragment implements IRemarketingBannerContainer, IUserContainer {

    private static final String TAG = UserInfoFragment.class.getName();

    /**
     * Lower bound on rows when empty items are hidden; the placeholder loop in
     * generateUserPropertiesList stops as soon as the list reaches it.
     */
    private static final int MIN_SHOWN_ITEMS = 2;

    private View banner;
    private RecyclerView recyclerView;
    private BannerImageView remarketingBanner;

    protected Profile user;

    protected List<UserInfoItem> items;
    protected UserInfoAdapter adapter;

    /**
     * Sticky: bindUser only ever sets it with |=, and it is read only when the adapter is first
     * created in createInfoAdapter.
     */
    private boolean shouldAnimate;

    /**
     * Display order of the property rows that follow the description, profession and birthday
     * rows; it is also the order in which placeholders are tried.
     */
    private static final PropertyType[] itemsOrder = new PropertyType[]{
            PropertyType.ABOUT_HEIGHT,
            PropertyType.ABOUT_BUILD,
            PropertyType.ABOUT_ORIENTATION,
            PropertyType.ABOUT_FAMILY_STATUS,
            PropertyType.ABOUT_SMOKER,
            PropertyType.ABOUT_DRINK,
            PropertyType.ABOUT_CHILDREN
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The banner is created and attached before initListView runs, so the visibility change
        // and initLookingForBanner there find a non-null view.
        banner = getLookingForBanner();
        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.looking_for_banner_container);
        frameLayout.addView(banner);
        initListView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
        // Drops the registration made after a payment; if the response has not arrived yet, the
        // progress is still hidden in onDetach.
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindUser checks getView() before calling initListView, so these nulled references are
        // not touched after the view is gone.
        remarketingBanner = null;
        recyclerView = null;
    }

    protected void initListView() {
        // Both conditions are needed: onViewCreated may run before any user is bound, and bindUser
        // may run before the view exists.
        if (user == null || getView() == null) {
            return;
        }
        items = createItems();
        // A recreated view has a fresh RecyclerView without an adapter, so a new adapter is built
        // with the current shouldAnimate; otherwise only the list is replaced, and later
        // shouldAnimate changes have no effect.
        if (recyclerView.getAdapter() == null) {
            adapter = createInfoAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(items);
        }

        remarketingBanner = (BannerImageView) getView().findViewById(R.id.remarketing_banner);
        final RemarketingManager remarketingManager = getApplication().getRemarketingManager();
        // With a profile placement available, the banner is requested asynchronously and delivered
        // through bindBanner, and the looking-for banner is hidden. Otherwise the remarketing view
        // is hidden and the looking-for banner is bound or hidden.
        if (remarketingManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.PROFILE)) {
            remarketingManager.requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
        } else {
            if (remarketingBanner != null) {
                remarketingBanner.setVisibility(View.GONE);
            }
            initLookingForBanner();
        }

        // Resource-controlled header; for a login "x" aged 30 it shows "x, 30".
        if (getResources().getBoolean(R.bool.UserInfo_HasUserBasics)) {
            final TextView userBasicsTv = (TextView) getView().findViewById(R.id.user_basics);
            userBasicsTv.setVisibility(View.VISIBLE);
            userBasicsTv.setText(user.getLogin() + ", " + user.getAge());
        }
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        // This check uses isBannerPlacementPresent, while initListView uses isBannersAvailable.
        if (getApplication().getRemarketingManager().isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.PROFILE)) {
            getApplication().getRemarketingManager().requestBanner(this, RemarketingManager.RemarketingPlacement.PROFILE);
        }
    }

    /**
     * Rebinds the looking-for banner, shows the progress with the UI disabled under TAG, and
     * registers for server actions before requesting fresh user info, so that onServerAction
     * receives the response.
     */
    public void onEvent(BusEventPaymentSuccess event) {
        initLookingForBanner();
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        getApplication().getNetworkManager().registerServerActions(this);
        getApplication().getNetworkManager().requestUserInfo(user, "Update after successful payment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the progress in case the profile response never arrived while attached.
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    private void onServerAction(ProfileAction action) {
        // Hides the progress only for the profile shown here, so responses for other users leave
        // it visible.
        if (user != null && user.getId().equals(action.getUserId())) {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }

    protected View getLookingForBanner() {
        return new LookingForBanner(getContext());
    }

    @Override
    public void bindBanner(final RemarketingBanner banner) {
        if (remarketingBanner != null) {
            remarketingBanner.bindBanner(banner);
        }
    }

    @NonNull
    protected List<UserInfoItem> createItems() {
        // Returns the immutable empty list, so callers must not add to it; nothing is shown until
        // a profile with an orientation is bound.
        if (user.getSexualOrientation() == null && shouldSkipItemsOnInit()) {
            // user info is not fully loaded yet
            return Collections.emptyList();
        }
        return generateUserPropertiesList();
    }


    @Override
    public void bindUser(final Profile user) {
        // The profile is stored before the view check, so onViewCreated can build the list later
        // when the view was not ready yet.
        this.user = user;
        // animate once the full user info arrives
        shouldAnimate |= user != null && user.getSexualOrientation() == null;
        if (isAdded() && getView() != null) {
            initListView();
        }
    }

    protected void initLookingForBanner() {
        // Only the default LookingForBanner is bound. A subclass returning another view from
        // getLookingForBanner skips this step.
        if (banner != null && banner instanceof LookingForBanner) {
            LookingForBanner lookingForBanner = (LookingForBanner) banner;
            if (!isLookingForExists()) {
                // The payment offer for the LOOKING_FOR zone is shown only when the profile has no
                // looking-for criteria.
                lookingForBanner.bindPaymentVariant(getApplication().getPaymentManager().getPaymentVariantData(PaymentZone.LOOKING_FOR), user.getId());
            } else {
                lookingForBanner.hideBanner();
            }
        }
    }

    /**
     * Criteria count as present when the location is non-empty or ageFrom is positive; for
     * example, ageFrom 0 with an empty location gives false.
     */
    protected boolean isLookingForExists() {
        return user.getLookingFor() != null
                && (!TextUtils.isEmpty(user.getLookingFor().getLocation())
                || user.getLookingFor().getAgeFrom() > 0);
    }

    protected UserInfoAdapter createInfoAdapter() {
        return new UserPropertiesAnimationAdapter(getContext(), items, shouldAnimate);
    }

    protected void addPropertyItem(@NonNull List<UserInfoItem> items, @Nullable UserInfoItem propertyItem) {
        // Null items are always dropped. An item with an empty value text is kept only when the
        // skip-empty flag is off.
        if (propertyItem != null && (!TextUtils.isEmpty(propertyItem.getValueText()) || !shouldHideEmpty())) {
            items.add(propertyItem);
        }
    }

    /**
     * Indexed variant used by the placeholder loop to insert rows at a fixed position.
     */
    protected void addPropertyItem(@NonNull List<UserInfoItem> items, int index, @Nullable UserInfoItem propertyItem) {
        if (propertyItem != null && (!TextUtils.isEmpty(propertyItem.getValueText()) || !shouldHideEmpty())) {
            items.add(index, propertyItem);
        }
    }

    protected UserInfoItem getBirthdayItem() {
        if (user.getBirthday() != null) {
            String value = Utils.formatBirthdayTime(user.getBirthday().getTime(), getApplication());
            return new UserInfoItem(R.drawable.ic_profile_birth_date, getString(R.string.birth_date), value, null);
        }
        return null;
    }

    protected UserInfoItem getLookingForAgeItem() {
        String lookingForValue;
        final int ageFrom = user.getLookingFor().getAgeFrom();
        final int ageTo = user.getLookingFor().getAgeTo();
        // An ageFrom of 0 means no row. With 18 and 35 the value is "18 - 35". ageTo is not
        // checked.
        if (ageFrom != 0) {
            lookingForValue = ageFrom + " - " + ageTo;
            return new UserInfoItem(R.drawable.ic_profile_match, getString(R.string.match_age), lookingForValue, null);
        }
        return null;
    }

    protected UserInfoItem getMilesFromItem() {
        // The item is always returned, with a null value when the location is empty;
        // addPropertyItem then drops it only if the skip-empty flag is set.
        String lookingForValue = null;
        final String location = user.getLookingFor().getLocation();
        if (!TextUtils.isEmpty(location)) {
            // The format receives the distance first and the location second.
            lookingForValue = String.format(getApplication().getString(R.string.miles_from),
                    user.getLookingFor().getDistance(), location);
        }
        return new UserInfoItem(R.drawable.ic_profile_looking_for, getString(R.string.looking_for), lookingForValue, null);
    }

    @NonNull
    public List<UserInfoItem> generateUserPropertiesList() {
        // Ends up as the number of rows before the itemsOrder rows, and is used as the insertion
        // index so that placeholders appear right after those rows, in itemsOrder order.
        int shownItemsCount = 0;
        List<UserInfoItem> result = new ArrayList<>();
        addPropertyItem(result, PropertyHelper.createInfoItem(getContext(), user, PropertyType.ABOUT_DESCRIPTION));
        addPropertyItem(result, PropertyHelper.createInfoItem(getContext(), user, PropertyType.ABOUT_PROFESSION));
        addPropertyItem(result, getBirthdayItem());
        final boolean isGay = getResources().getBoolean(R.bool.IsGayApp);
        shownItemsCount = result.size();
        for (PropertyType propertyType : itemsOrder) {
            // Skipped so the gay-app build never lists orientation, matching the same skip in the
            // placeholder loop below.
            if (isGay && propertyType == PropertyType.ABOUT_ORIENTATION) {
                // hide Orientation for Gay app
                continue;
            }
            addPropertyItem(result, PropertyHelper.createInfoItem(getContext(), user, propertyType));
        }
        // Looking-for rows come last and are only attempted when the profile has looking-for data,
        // since both helpers dereference it.
        if (user.getLookingFor() != null) {
            addPropertyItem(result, getLookingForAgeItem());
            addPropertyItem(result, getMilesFromItem());
        }

        // Example: with the flag on and only a description present, the size is 1. Height is
        // empty, so a placeholder is inserted at index 1, the size becomes 2, and the loop stops.
        if (shouldHideEmpty() && result.size() < MIN_SHOWN_ITEMS) {
            for (PropertyType propertyType : itemsOrder) {
                if (isGay && propertyType == PropertyType.ABOUT_ORIENTATION) {
                    // hide Orientation for Gay app
                    continue;
                }
                // Only properties without a value get a placeholder, so rows already shown are
                // never duplicated.
                final String propertyValue = PropertyHelper.getUserInfoValue(propertyType, user, null);
                if (TextUtils.isEmpty(propertyValue)) {
                    addPropertyItem(result, shownItemsCount++, PropertyHelper.createInfoItem(
                            getContext(), user, propertyType, getString(R.string.self_profile_property_not_given)));
                }
                // Checked after each type, so placeholders stop at MIN_SHOWN_ITEMS; if itemsOrder
                // runs out first, the list stays shorter.
                if (result.size() >= MIN_SHOWN_ITEMS) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Both flags are read from application resources on every call instead of being cached.
     */
    private boolean shouldHideEmpty() {
        return getApplication().getResources().getBoolean(R.bool.UserInfo_List_SkipEmptyItems);
    }

    private boolean shouldSkipItemsOnInit() {
        return getApplication().getResources().getBoolean(R.bool.UserInfo_List_SkipItemsOnInit);
    }

}
