/*
 * Shows another user's profile. It takes the profile from saved state or fragment arguments, swaps
 * in the user manager's copy with the same id, and asks the network for fresh info while a
 * progress indicator is shown. When a successful ProfileAction for that id arrives, it rebinds the
 * views. Block and report start from the options menu or from a report popup, depending on the
 * profile menu mode. A pending block stays open until a BlockUserAction or UnblockUserAction for
 * the same id ends it, or until onStop. onStop records whether the current user was unpaid, so
 * that onStart or a payment-zones event can re-request the profile once that user has paid.
 */
package com.apps.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.BusEventUpdateActionBarTitle;
import com.apps.sdk.events.navigation.BusEventAddToFavorites;
import com.apps.sdk.events.navigation.BusEventRemoveFromFavorites;
import com.apps.sdk.events.navigation.BusEventSendMessage;
import com.apps.sdk.events.navigation.BusEventSendWink;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;
import com.apps.sdk.util.images.UserProfileImagePreloader;

import de.greenrobot.event.EventBus;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.UnblockUserAction;

/**
 * Base class for different user's profile fragments.
 */
public class BaseUserProfileFragment extends BaseContentFragment
        implements IUserContainer, ProfileReportPopup.ProfileReportCallback {

    /**
     * Both the show-progress and hide-progress events for this fragment carry this tag, and
     * getCustomTag returns it.
     */
    public static final String USER_PROFILE_FRAGMENT_TAG = "user_profile_fragment_tag";

    /**
     * Both fields are set by initManagers from onAttach, and again in onViewCreated if they are
     * still null at that point.
     */
    protected EventBus eventBus;
    protected UserManager userManager;

    /**
     * Holds a stub drawable chosen by gender in initProgressImageResId, which runs before
     * initViews so the views can read it.
     */
    protected int progressImageId;

    /**
     * Stays null until restoreUser or processExtras sets it. requestUserInfo, init and the wink,
     * favorites and block handlers use it without a null check, so they require it to be set.
     */
    protected Profile user;

    private UserProfileImagePreloader userImagePreloader;
    /**
     * Recorded in onStop and read by tryProcessUserMembershipStatusChange. It starts as false, so
     * the first onStart never triggers a re-request.
     */
    private boolean userWasFree;
    /**
     * Is true from a block toggle until the matching block or unblock result for this id, or until
     * onStop. While it is true, a successful ProfileAction recomputes the blocked flag from the
     * blocked list.
     */
    private boolean isUserBlockProcessing;

    /**
     * Created lazily, and only in POPUP menu mode, by initPopup or onPrepareOptionsMenu.
     */
    private ProfileReportPopup profileReportPopup;

    public BaseUserProfileFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initManagers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all setup if the fragment is no longer attached to an activity.
        if (getActivity() == null)
            return;

        userImagePreloader = new UserProfileImagePreloader(getApplication());
        setHasOptionsMenu(true);
        if (userManager == null) {
            initManagers();
        }
        // The saved profile is restored first. processData then lets a profile in the arguments
        // replace it, and it runs only when PropertyHelper.valuesMap holds entries.
        restoreUser(savedInstanceState);
        if (PropertyHelper.valuesMap.size() > 0) {
            processData();
        }

        // With no profile to show, the fragment navigates to search instead.
        if (user == null) {
            getFragmentMediator().showSearch();
        } else {
            // When not logged in, the request is left to the BusEventLogin handler.
            if (getApplication().getNetworkManager().isLoggedIn()) {
                requestUserInfo("BaseUserProfileFragment.onActivityCreated");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        tryProcessUserMembershipStatusChange();
    }

    /**
     * Reads the parcel under the class-name key written by onSaveInstanceState. If the user
     * manager has a profile with the same id, that profile is used instead of the parcelled one.
     */
    protected void restoreUser(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(Profile.class.getName());
            if (user != null) {
                Profile u = userManager.findUserById(user.getId());
                if (u != null) {
                    user = u;
                }
            }
        }
    }

    @Override
    public void onEvent(BusEventLogin event) {
        // A login re-requests the profile shown, so user must already be set at that point.
        super.onEvent(event);
        requestUserInfo("BaseUserProfileFragment.onEvent(BusEventLogin)");
    }


    /**
     * The arrival of payment zones is another point at which the free-to-paid change is checked.
     */
    public void onEvent(BusEventPaymentZonesReceived event) {
        tryProcessUserMembershipStatusChange();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(Profile.class.getName(), user);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on resume so the block or unblock label reflects the current state.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the progress that requestUserInfo showed and stops image preloads while the
        // fragment is not visible.
        eventBus.post(BusEventChangeProgressVisibility.getEventHideProgress(USER_PROFILE_FRAGMENT_TAG));
        userImagePreloader.stopAllPreloads();

        // Snapshot for tryProcessUserMembershipStatusChange. For example, if the user is free here
        // and pays while the fragment is stopped, the next check sees true and true and
        // re-requests the profile.
        userWasFree = !getApplication().getUserManager().getCurrentUser().isPaid();
        // After a stop, a block result no longer counts as pending for the ProfileAction handler.
        isUserBlockProcessing = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(USER_PROFILE_FRAGMENT_TAG));
    }

    private void tryProcessUserMembershipStatusChange() {
        // The check is true only if the user was free at the last onStop and is paid now. It
        // clears userWasFree before requesting, so each such change triggers one request.
        boolean userBecomePaid = userWasFree && userManager.getCurrentUser().isPaid();
        if (userBecomePaid) {
            userWasFree = false;
            requestUserInfo("BaseUserProfileFragment.tryProcessUserMembershipStatusChange");
        }
    }

    /**
     * A profile in the arguments replaces user only when its key is present; otherwise user keeps
     * its restored value. Returns whether any profile is available.
     */
    protected boolean processExtras() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(Profile.class.getName())) {
                user = args.getParcelable(Profile.class.getName());
            }
        }
        return user != null;
    }

    @Override
    public String getTitle() {
        // The title comes from the profile's login once a profile is known, and from the base
        // class before that.
        if (user != null) {
            return getActionBarText();
        } else {
            return super.getTitle();
        }
    }

    /**
     * Shows progress with the UI still enabled. The reply is handled by
     * onServerAction(ProfileAction), which hides the progress again.
     */
    protected void requestUserInfo(String tag) {
        getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(USER_PROFILE_FRAGMENT_TAG));
        // A profile view is tracked only when the profile differs, by equals, from the current
        // user's own.
        if (!getApplication().getUserManager().getCurrentUser().equals(user)) {
            getApplication().getNetworkManager().requestTrackProfileViewAction(user);
        }

        getApplication().getNetworkManager().requestUserInfoWithBehaviourBanner(user.getId(), tag);
    }

    protected void processData() {
        if (processExtras()) {
            init();
            // The hook is called with false for a blocked profile.
            setActionsAvailable(!user.isBlockedUser());
        } else {
            initActionBar();
        }
    }

    protected void initActionBar() {
        // Without a profile nothing is posted. The posted event carries no text, and getTitle
        // supplies the title.
        if (user == null)
            return;

        getEventBus().post(new BusEventUpdateActionBarTitle());
    }

    protected String getActionBarText() {
        return user.getLogin();
    }

    /**
     * Refreshes from the manager's copy first, then sets the progress image before initViews so
     * the views see it. The action bar, the menu and the popup are set up after that.
     */
    protected void init() {
        Profile user = userManager.findUserById(this.user.getId());

        if (user != null)
            this.user = user;

        initProgressImageResId();
        initViews();
        initActionBar();
        getActivity().supportInvalidateOptionsMenu();
        initPopup();
    }

    private void initPopup() {
        // The popup exists only in POPUP mode and is created once.
        if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
            if (profileReportPopup == null)
                createReportPopupWindow();
        }
    }

    private void createReportPopupWindow() {
        profileReportPopup = getApplication().getFragmentMediator().createReportPopup(getContext());
        profileReportPopup.setProfileReportCallback(this);
    }

    protected void initProgressImageResId() {
        // Any gender other than MALE gets the female stub.
        if (user.getGender() == Gender.MALE) {
            progressImageId = R.drawable.pager_photo_stub_small_male;
        } else {
            progressImageId = R.drawable.pager_photo_stub_small_female;
        }
    }

    protected void initViews() {
    }

    @Override
    public void bindUser(Profile profile) {
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // POPUP mode inflates the menu variant without a submenu, because block and report are
        // reached through the popup.
        switch (getApplication().getUiConstructor().getProfileMenuMode()) {
            case POPUP:
                inflater.inflate(R.menu.menu_profile_no_submenu, menu);
                break;
            default:
                inflater.inflate(R.menu.menu_profile, menu);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (user != null) {
            // For an admin profile the whole profile menu item is hidden, and no block label is
            // set.
            if (user.isUserAdmin()) {
                MenuItem submenu = menu.findItem(R.id.profile_menu);
                if (submenu != null) {
                    submenu.setVisible(false);
                }
            } else {
                // The profile counts as blocked if its own flag is set or the manager's blocked
                // list contains it. The label then offers the opposite action: unblock for a
                // blocked profile, block otherwise.
                int resId = (user.isBlockedUser() || userManager.getBlockedList().contains(user))
                        ? R.string.unblock
                        : R.string.block;

                if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
                    // The popup may not exist yet if the menu is prepared before init, so it is
                    // created here.
                    if (profileReportPopup == null)
                        createReportPopupWindow();
                    profileReportPopup.setBlockButtonTitle(resId);
                } else {
                    MenuItem action = menu.findItem(R.id.profile_menu_action_block);
                    if (action != null)
                        action.setTitle(resId);
                }
            }
        }
    }

    public void onEvent(BusEventPaymentSuccess event) {
        // A successful payment rebuilds the menu.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // handled starts as true, so only items not matched below are passed to the base class.
        // Outside POPUP mode, the profile_menu item goes to the base class.
        boolean handled = true;
        if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP
                && item.getItemId() == R.id.profile_menu) {
            getApplication().getFragmentMediator().showReportPopup(getView(), profileReportPopup);
        } else if (item.getItemId() == R.id.profile_menu_action_block) {
            processBlockUserMenuClick();
        } else if (item.getItemId() == R.id.profile_menu_action_report) {
            processReportUserMenuClick();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onReportButtonClicked() {
        processReportUserMenuClick();
    }

    @Override
    public void onBlockButtonClicked() {
        processBlockUserMenuClick();
    }

    /**
     * The toggle request goes through the user manager. The pending flag then waits for the
     * matching BlockUserAction or UnblockUserAction.
     */
    protected void processBlockUserMenuClick() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_BLOCK_OK);
        userManager.toggleUserBlockedState(user);
        isUserBlockProcessing = true;
    }

    private void refreshBlockedState() {
        // The toast text and the available actions both follow the profile's current blocked flag.
        if (user.isBlockedUser()) {
            showMessage(R.string.user_profile_activity_add_to_blacklist_toast);
        } else {
            showMessage(R.string.user_profile_activity_remove_from_blacklist_toast);
        }

        setActionsAvailable(!user.isBlockedUser());
        getActivity().supportInvalidateOptionsMenu();
    }

    private void onServerAction(BlockUserAction action) {
        // Only a result for this profile ends the pending state, and only a successful one
        // refreshes toasts and menu.
        if (action.getUser().getId().equals(user.getId())) {
            isUserBlockProcessing = false;
            if (action.isSuccess()) {
                refreshBlockedState();
            }
        }
    }

    /**
     * The unblock result follows the same rule as the block result above, matched by the action's
     * user id.
     */
    private void onServerAction(UnblockUserAction action) {
        if (action.getUserId().equals(user.getId())) {
            isUserBlockProcessing = false;
            if (action.isSuccess()) {
                refreshBlockedState();
            }
        }
    }

    protected void processReportUserMenuClick() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_REPORT_OK);
        userManager.processReportUser(user);
    }

    /**
     * Hook that receives false while the profile is blocked.
     */
    protected void setActionsAvailable(boolean available) {
    }

    protected void initManagers() {
        eventBus = getEventBus();
        userManager = getApplication().getUserManager();
    }

    /**
     * Both favorites events act on the profile shown, through the user manager.
     */
    public void onEvent(BusEventAddToFavorites event) {
        userManager.addFriend(user);
    }

    public void onEvent(BusEventRemoveFromFavorites event) {
        userManager.removeFriend(user);
    }

    protected void showMessage(int stringResourceID) {
        showMessage(getResources().getString(stringResourceID));
    }

    protected void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success for this profile, it takes the manager's copy, recomputes the blocked flag if a
     * block is pending, and rebinds on the UI thread. On failure for this profile, if the manager
     * reports the user deleted, the activity goes back.
     */
    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            if (user != null && user.getId().equals(action.getUserId())) {
                // findUserById may return null here; the current profile is kept in that case.
                Profile cached = getApplication().getUserManager().findUserById(user.getId());
                if (cached != null)
                    user = cached;
                if (isUserBlockProcessing) {
                    user.setBlockedUser(userManager.getBlockedList().contains(user));
                }
                // Binding touches views, so updateUserProfileInfo is run through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserProfileInfo();
                    }
                });
            }
        } else {
            if (user != null && user.getId().equals(action.getUserId()) && !action.isSuccess() &&
                    getApplication().getUserManager().isUserDeleted(action)) {
                getActivity().onBackPressed();
            }
        }
        // Progress is hidden after every ProfileAction, including results for other profiles.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(USER_PROFILE_FRAGMENT_TAG));
    }

    public void onEvent(BusEventSendWink event) {
        // The wink is sent to the id of the profile shown.
        getApplication().getNetworkManager().sendWink(user.getId());
    }

    public void onEvent(BusEventSendMessage event) {
        getFragmentMediator().communicateWithUser(user);
    }

    /**
     * Binds the profile, then re-runs init, which looks up the manager's copy again. Photos are
     * preloaded only when the photo list is non-null.
     */
    protected void updateUserProfileInfo() {
        bindUser(user);
        init();
        if (user.getPhotos() != null)
            userImagePreloader.loadUser(user);
    }

    @Override
    public String getCustomTag() {
        return USER_PROFILE_FRAGMENT_TAG;
    }
}
