/*
 * Builds a profile screen with its own toolbar and three pager tabs: basics, photos and info. The
 * adapter asks getFragmentForPosition for each page and gives the user to pages implementing
 * IUserContainer. Pages already held by the child fragment manager are found by the adapter's tag
 * format and rebound by initViews whenever profile info updates. Subclasses swap the basics and
 * info fragments, the tab titles and page-change handling through protected hooks. While started,
 * the screen turns the gesture drawer's listening off, and turns it back on when stopped.
 */
package com.apps.sdk.module.profile.fd.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.fragment.child.UserInfoFragment;

public class UserProfileFragmentFD extends BaseUserProfileFragment {
    /**
     * Set by the first requestUserInfo; afterwards a user that already has photos is not requested
     * again.
     */
    private boolean isInitialized;

    protected ViewPager pager;
    private Toolbar toolbar;

    private final int TAB_PROFILE = 0;
    private final int TAB_PHOTOS = 1;
    /**
     * Protected so subclasses can react to the info tab, e.g. hiding controls there.
     */
    protected final int TAB_INFO = 2;

    /**
     * Titles in tab order; the array length also sets the page count.
     */
    private int[] TAB_TITLE_ARRAY = {R.string.user_profile_basics, R.string.user_profile_photos, R.string.info};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initTabs();
    }

    private void initToolbar() {
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
        toolbar.setTitle(getTitle());
    }

    protected void initTabs() {
        pager = (ViewPager) getView().findViewById(R.id.pager);
        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.profile_tabs_indicator);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar = null;
        if (pager != null) {
            pager.setOnTouchListener(null);
        }
        pager = null;
    }

    protected class UserInfoPagerAdapter extends FragmentPagerAdapter {

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase without arguments uses the default locale.
            return getActivity().getString(getTabTitleArray()[position]).toUpperCase();
        }

        @Override
        public int getCount() {
            return getTabTitleArray().length;
        }
    }

    protected Fragment getFragmentForPosition(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 leave the fragment null.
        switch (position) {
            case TAB_PROFILE:
                fragment = createUserBasicsFragment();
                break;
            case TAB_PHOTOS:
                fragment = new UserPhotosGridFragmentFD();
                break;
            case TAB_INFO:
                fragment = createPropertiesFragment();
                break;
        }
        // Pages receive the user when first created; pages the fragment manager restores are not
        // recreated here and get it through initViews.
        if (fragment instanceof IUserContainer) {
            ((IUserContainer) fragment).bindUser(user);
        }
        return fragment;
    }

    protected Fragment createUserBasicsFragment() {
        return new UserBasicsFragmentFD();
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < getTabTitleArray().length; i++) {
            // Only pages already created are found; the rest receive the user when getItem builds
            // them.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName(i));
            if (fragment != null) {
                if (fragment instanceof IUserContainer) {
                    ((IUserContainer) fragment).bindUser(user);
                }
            }
        }
    }

    // Tag under which FragmentPagerAdapter stores the page fragments
    protected String makeFragmentName(int index) {
        // Built from the pager view id and the page index, e.g. index 1 ends in ":1"; a different
        // format would make initViews find no pages.
        return "android:switcher:" + R.id.pager + ":" + index;
    }

    /**
     * Does nothing here; OwnProfileFragmentFD overrides it to react to tab switches.
     */
    protected void onPageChanged(int position) {

    }

    @Override
    protected void updateUserProfileInfo() {
        super.updateUserProfileInfo();
        // After the parent updates profile info, the live pages are rebound with the user.
        initViews();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves like the back key.
            getActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_fd;
    }

    @Override
    protected void requestUserInfo(String origin) {
        if (user != null) {
            // Skipped only after the first call and only when the user has a non-empty photo list;
            // a user without photos is requested every time.
            if (isInitialized && user.getPhotos() != null && user.getPhotos().size() != 0) {
                return;
            }
            super.requestUserInfo("UserProfileFragmentV2.requestUserInfo; Origin = " + origin);
        } else {
            // With no user at all, the search screen is shown instead of requesting.
            getFragmentMediator().showSearch();
        }
        // Set even when the request was skipped or search was shown.
        isInitialized = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    protected Fragment createPropertiesFragment() {
        return new UserInfoFragment();
    }

    protected int[] getTabTitleArray() {
        return TAB_TITLE_ARRAY;
    }

    @Override
    public boolean hasCustomToolbar() {
        // getCustomToolbar returns null before initToolbar runs and after onDestroyView.
        return true;
    }
}
