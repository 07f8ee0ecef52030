/*
 * Base for screens shown inside MainActivity. It inflates the subclass layout and registers for
 * bus events and server actions while started. When standalone, meaning not nested in another
 * BaseContentFragment, it becomes the activity's current content, moves its top margin below the
 * system bars and reconnects if no user is logged in. It saves the current user profile across
 * recreation and puts it back when the user manager has lost it. It also sets the right drawer's
 * lock mode, and clears the options menu while the main menu is visible.
 */
package com.apps.sdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.events.BusEventSomethingWentWrong;
import com.apps.sdk.events.BusEventUpdateActionBarTitle;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.animation.ActionBarContainer;
import com.apps.sdk.util.WidgetUtil;

import java.util.concurrent.ExecutorService;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.VersionCheckAction;

public abstract class BaseContentFragment extends BaseFragment {
    private static final String EXTRAS_CURRENT_USER_KEY = "current_user_key";
    private static final String EXTRAS_CUSTOM_TAG_KEY = "custom_tag_key";
    /**
     * Caller-assigned label written to the saved state.
     */
    private String customTag;
    protected MainActivity mainActivity;
    protected DrawerLayout drawerLayout;
    /**
     * Executor fetched in onStart and shut down in onDestroy.
     */
    private ExecutorService cachedExecutor;
    protected FragmentManager fragmentManager;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Profile currentUser = getApplication().getUserManager().getCurrentUser();
        if (currentUser != null) {
            outState.putParcelable(EXTRAS_CURRENT_USER_KEY, currentUser);
        }
        outState.putString(EXTRAS_CUSTOM_TAG_KEY, customTag);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is always MainActivity; any other host fails this cast.
        mainActivity = (MainActivity) getActivity();
        initRightMenu();
        // Only standalone fragments claim the content slot. Login is checked here only when no
        // version check is pending; otherwise onServerAction(VersionCheckAction) checks it after a
        // valid version.
        if (needSetFragmentAsCurrentContent()) {
            mainActivity.setCurrentContentFragment(this);
            if (!getApplication().getNetworkManager().needCheckAppVersion()) {
                checkLogin();
            }
        }
        updateContentMargin();
    }

    /**
     * If the activity has no activity_main_root drawer, drawerLayout stays null, and the open,
     * close and isOpen helpers must not be called.
     */
    protected void initRightMenu() {
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.activity_main_root);
        if (drawerLayout != null) {
            if (hasRightDrawerMenu()) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        }
    }

    public void closeRightMenu() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    public void openRightMenu() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    protected boolean isRightMenuOpened() {
        return drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Sets only the top margin, and only when the layout params are MarginLayoutParams. It runs in
     * onActivityCreated, after the view exists.
     */
    private void updateContentMargin() {
        if (getView() == null) {
            return;
        }
        ViewGroup.LayoutParams params = getView().getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) params);

            marginLayoutParams.topMargin = getContentMarginTop();
        }
    }

    /**
     * Example: a standalone fragment with no custom toolbar on Lollipop or later gets the status
     * bar height plus the action bar height. With a custom toolbar, isFullScreen is true by
     * default, giving 0. Nested fragments always get 0.
     */
    protected int getContentMarginTop() {
        int topMargin = 0;

        if (!isFullScreen() && needSetFragmentAsCurrentContent()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topMargin += WidgetUtil.getStatusBarHeight(getApplication());
            }

            if (!hasCustomToolbar()) {
                topMargin += WidgetUtil.getActionBarHeight(getApplication());
            }
        }

        return topMargin;
    }

    /**
     * Defaults to hasCustomToolbar, so a screen with its own toolbar gets no top offset.
     */
    protected boolean isFullScreen() {
        return hasCustomToolbar();
    }

    protected boolean needSetFragmentAsCurrentContent() {
        return isStandaloneFragment();
    }

    /**
     * A fragment with no parent, or with a parent that is not a BaseContentFragment, counts as
     * standalone.
     */
    protected boolean isStandaloneFragment() {
        Fragment parentFragment = getParentFragment();
        return parentFragment == null || !(parentFragment instanceof BaseContentFragment);
    }

    /**
     * The saved profile is put back only when the user manager has no current user, so a live user
     * is never overwritten.
     */
    protected void restoreState(Bundle savedInstanceState) {
        Profile user = getApplication().getUserManager().getCurrentUser();
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_CURRENT_USER_KEY) && user == null) {
            Profile profile = savedInstanceState.getParcelable(EXTRAS_CURRENT_USER_KEY);
            getApplication().getUserManager().setCurrentUser(profile);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_CUSTOM_TAG_KEY)) {
            customTag = savedInstanceState.getString(EXTRAS_CUSTOM_TAG_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Claims the slot again on every resume, for example after returning from another screen,
        // and asks for the action bar title to refresh.
        if (needSetFragmentAsCurrentContent()) {
            mainActivity.setCurrentContentFragment(this);
            getEventBus().post(new BusEventUpdateActionBarTitle());
        }
    }

    public void onEvent(BusEventLogin eventLogin) {
        getDialogHelper().hideProgressDialog("Connection");
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventSomethingWentWrong event) {
        getDialogHelper().showDefaultError();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The executor is created, then fetched and cached so that onDestroy can shut it down.
        getApplication().getDatabaseManager().createExecutor();
        cachedExecutor = getApplication().getDatabaseManager().getExecutorService();
        getApplication().getNetworkManager().registerServerActions(this);
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
        getEventBus().unregister(this);
    }

    /**
     * Reconnects when either the network manager reports no login or there is no current profile.
     * If both are present, nothing happens.
     */
    protected void checkLogin() {
        NetworkManager networkManager = getApplication().getNetworkManager();
        boolean needLogin = !networkManager.isLoggedIn() || getApplication().getUserManager().getCurrentUser() == null;
        if (needLogin) {
            getApplication().getNetworkManager().reconnect();
        }
    }

    @SuppressWarnings("unused")
    public void onServerAction(VersionCheckAction versionCheckAction) {
        // Nested fragments ignore the result, so only the current content fragment triggers the
        // login check.
        if (getApplication().getNetworkManager().isValidAppVersion(versionCheckAction) && needSetFragmentAsCurrentContent()) {
            checkLogin();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // While the main menu is visible the screen's own items are removed; the side-menu event
        // below forces this choice to be made again.
        if (getApplication().getLeftMenuManager().isMainMenuVisible()) {
            menu.clear();
        } else {
            createOptionsMenu(menu, inflater);
        }
    }

    public void onEvent(BusEventSideMenuStateChanged sideMenuStateChanged) {
        // The side menu's state decides which branch onCreateOptionsMenu takes, so the menu is
        // rebuilt.
        getActivity().supportInvalidateOptionsMenu();
    }

    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        // override in your fragment to add options
    }

    /**
     * Removes this fragment through the activity's fragment manager and does nothing when
     * detached. commit() throws if it is called after the activity has saved its state.
     */
    protected void removeCurrentFragmentFromBackStack() {
        FragmentTransaction transaction;
        if (getActivity() != null) {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    public ActionBarContainer getActionBarContainer() {
        return new ActionBarContainer(getTitle());
    }

    public String getTitle() {
        return getString(R.string.app_name);
    }

    public Toolbar getCustomToolbar() {
        return null;
    }

    /**
     * Sentinel meaning the screen has no left menu entry.
     */
    public String getLeftMenuItemId() {
        return "NOT_PRESENT_IN_MENU";
    }

    public boolean hasCustomToolbar() {
        return false;
    }

    public boolean hasRightDrawerMenu() {
        return false;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public String getCustomTag() {
        return customTag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks; setting the field to null stops a second call from
        // shutting it down again.
        if (cachedExecutor != null) {
            cachedExecutor.shutdownNow();
            cachedExecutor = null;
        }
    }

    public boolean onBackPressed() {
        // Returns false so the caller handles back, unless a subclass consumes it.
        return false;
    }
}
