/*
 * Shows the user's own profile: a header bound to the user sits above three icon-only tabs, which
 * switch a view pager between the properties, who-liked-me and settings fragments. onViewCreated
 * builds the header before onActivityCreated binds the current user, and bindUser needs that order
 * because it writes straight into the header. The shown user is saved as a Parcelable when state
 * is saved, restored when the view is recreated, and rebound after each successful profile action.
 */
package com.apps.sdk.module.profile.lon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.SwipeCustomizableViewPager;
import com.apps.sdk.util.ViewGroupUtils;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class OwnProfileFragmentLON extends BaseContentFragment implements IUserContainer {
    /**
     * FragmentPagerAdapter tags its fragments with the pager's id, so a pager created in code
     * needs an id set before the adapter is attached.
     */
    private final int VIEW_PAGER_ID = 1000;

    private SwipeCustomizableViewPager pager;
    private ProfileHeaderLON profileHeader;
    private Profile user;


    @Override
    public void bindUser(Profile user) {
        this.user = user;
        profileHeader.bindUser(user);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_lon;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getApplication().getNetworkManager().isLoggedIn()) {
            // The current user is bound here only during a logged-in session; otherwise the header
            // keeps whatever restoreUser bound.
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initTabs(view);
        restoreUser(savedInstanceState);
    }

    private void initViews(View view) {
        profileHeader = new ProfileHeaderLON(getContext());
        // The new header takes the placeholder's id, so a lookup of user_profile_header finds it.
        profileHeader.setId(R.id.user_profile_header);
        ViewGroupUtils.replaceViewWithLayoutParams(view.findViewById(R.id.user_profile_header), profileHeader);
    }

    protected void initTabs(View view) {
        FrameLayout pagerContainer = (FrameLayout) view.findViewById(R.id.user_profile_pager_container);
        pager = new SwipeCustomizableViewPager(getContext());
        pager.setNonSwipeable(true);
        pager.setId(VIEW_PAGER_ID);
        MenuPagerAdapter pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerContainer.addView(pager);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.user_profile_tabs);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) lines up with
        // MenuItems index i in the loop below.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < MenuItems.values().length; i++) {
            switch (MenuItems.values()[i]) {
                case PROFILE:
                    setTabLayoutIcon(tabLayout, i, R.drawable.ic_tab_profile_lon);
                    break;
                case WHO_LIKE:
                    setTabLayoutIcon(tabLayout, i, R.drawable.ic_tab_likes_lon);
                    break;
                case SETTINGS:
                    setTabLayoutIcon(tabLayout, i, R.drawable.ic_tab_settings_lon);
                    break;
            }
        }
    }

    private void setTabLayoutIcon(TabLayout tabLayout, int tabIndex, int iconResource){
        tabLayout.getTabAt(tabIndex).setIcon(iconResource);
    }

    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The user is stored under the Profile class name as key, which restoreUser reads back; a
        // null user is stored as null.
        outState.putParcelable(Profile.class.getName(), user);
        super.onSaveInstanceState(outState);
    }

    private void restoreUser(Bundle savedInstanceState) {
        // This runs in onViewCreated, before onActivityCreated may rebind the current user over
        // the restored one.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(Profile.class.getName());
            bindUser(user);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    class MenuPagerAdapter extends FragmentPagerAdapter {

        public MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order follows the MenuItems declaration order, the same order the tab icons
            // use.
            switch (MenuItems.values()[position]) {
                case PROFILE:
                    return getApplication().getFragmentMediator().createOwnPropertiesFragment();
                case WHO_LIKE:
                    return getApplication().getFragmentMediator().createWhoLikedMeFragment();
                case SETTINGS:
                    return getApplication().getFragmentMediator().createSettingsFragment();
            }

            // The switch covers every MenuItems value; this return exists only because Java
            // requires one after the switch.
            return getApplication().getFragmentMediator().createOwnPropertiesFragment();
        }

        @Override
        public int getCount() {
            return MenuItems.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty, so the tabs show only the icons set in initTabs.
            switch (MenuItems.values()[position]) {
                case PROFILE:
                case SETTINGS:
                case WHO_LIKE:
                default:
                    return "";
            }
        }
    }

    /**
     * Declaration order fixes both page and tab positions: PROFILE is 0, WHO_LIKE 1 and SETTINGS
     * 2.
     */
    enum MenuItems {
        PROFILE, WHO_LIKE, SETTINGS
    }
}
