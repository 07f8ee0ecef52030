/*
 * Hosts the settings screen: a list child fragment sits in settings_list_container, and the
 * content fragment for the chosen SettingsAction goes either into its own container (tablet
 * landscape) or over the list. onActivityCreated runs a fixed sequence: bind managers, clear the
 * child back stack, attach the list, set up the bottom banner, open an action passed in the
 * arguments, then reopen a saved action. Picking a list item sets currentAction, then either shows
 * the fragment from getFragmentByAction or, for actions with no fragment (log out, deactivate),
 * runs processUnhandledAction. currentAction, currentFragment and currentTitle are shared by title
 * lookup, back handling and state saving, and protected hooks such as setCurrentAction and
 * setTitle let subclasses like SettingsFragmentSectioned change them.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventResetCurrentFragment;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.manager.AnalyticsManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.fragment.child.BillingHistoryFragment;
import com.apps.sdk.ui.fragment.child.ChangePasswordFragment;
import com.apps.sdk.ui.fragment.child.ChangeScreenNameFragment;
import com.apps.sdk.ui.fragment.child.EmailNotificationSettingsFragment;
import com.apps.sdk.ui.fragment.child.PushNotificationSettingsFragment;
import com.apps.sdk.ui.fragment.child.SafeModeFragment;
import com.apps.sdk.ui.fragment.child.SettingsListFragment;
import com.apps.sdk.util.ScreenUtils;
import com.google.android.gms.ads.AdView;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.RemarketingBannerAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class SettingsFragment extends BaseContentFragment implements SettingsListFragment.SettingListAction, IRemarketingBannerContainer {

    /**
     * Argument key whose int value is a SettingsAction ordinal; when present that setting opens at
     * once and back no longer reports itself as consumed.
     */
    public static final String SETTING_ACTION = "setting_action";
    /**
     * Saved-state key for currentAction's ordinal, written only while an action is open.
     */
    private static final String CURRENT_SETTING_ACTION = "current_setting_action";
    private static final String TAG = SettingsFragment.class.getName();

    protected AnalyticsManager analyticsManager;
    /**
     * Null while no setting is open; in portrait it is cleared whenever the list resumes.
     */
    protected SettingsAction currentAction;
    protected String currentTitle;
    /**
     * Content fragment the activity held before this one took the current-content slot, given back
     * on back press when settings is embedded.
     */
    protected BaseContentFragment previousContentFragment;
    /**
     * The open child, the list after a reset, or this fragment itself after back; onResume and
     * getTitle compare against it.
     */
    protected Fragment currentFragment;
    /**
     * Set only by trySetContent, so only settings opened through SETTING_ACTION make onBackPressed
     * return false.
     */
    protected boolean isCloseOnBackPressed;

    private FragmentManager childFragmentManager;
    private BannerImageView remarketingBanner;
    /**
     * Set when a saved action was reopened, so that onResume takes the current-content slot once
     * and then clears it.
     */
    private boolean wasRestored;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: childFragmentManager must exist before the reset and list setup use it,
        // the reset must run before any content opens or it would pop that content, and
        // analyticsManager must be set before getFragmentByAction tracks events.
        super.onActivityCreated(savedInstanceState);
        initManagers();
        resetChildFragments();
        initSettingsListFragment();
        updateBottomBanners();
        trySetContent();
        tryRestoreState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the banner view makes late bindBanner callbacks do nothing once the view is
        // gone.
        remarketingBanner = null;
    }

    private void trySetContent() {
        if (getArguments() != null && getArguments().containsKey(SETTING_ACTION) ) {
            isCloseOnBackPressed = true;
            setContent(getArguments().getInt(SETTING_ACTION));
        }
    }

    /**
     * Both fields are read by later steps of onActivityCreated, so this must run first.
     */
    private void initManagers() {
        childFragmentManager = getChildFragmentManager();
        analyticsManager = getApplication().getAnalyticsManager();
    }

    /**
     * Reuses a list fragment already registered under its class tag, else asks the mediator for a
     * new one; the listener is set again either way so it points at this instance.
     */
    private void initSettingsListFragment() {
        SettingsListFragment settingsListFragment = findSettingsListFragment();
        if (settingsListFragment == null) {
            settingsListFragment = getFragmentMediator().createSettingsListFragment();
        }
        settingsListFragment.setSettingListAction(this);
        String tag = SettingsListFragment.class.getCanonicalName();
        FragmentTransaction t = childFragmentManager.beginTransaction();
        t.replace(R.id.settings_list_container, settingsListFragment, tag).commit();
    }

    /**
     * With AdMob available the AdView is shown and filled; otherwise it is hidden and a SETTINGS
     * remarketing banner is requested, which later arrives through bindBanner. remarketingBanner
     * is only assigned on the second path, so on the AdMob path bindBanner ignores banners.
     */
    private void updateBottomBanners() {
        if (getApplication().getPaymentManager().isAdmobAvailable()) {
            getView().findViewById(R.id.adView).setVisibility(View.VISIBLE);
            getApplication().getPaymentManager().requestAdmobBanner((AdView) getView().findViewById(R.id.adView));
        } else {
            getView().findViewById(R.id.adView).setVisibility(View.GONE);
            RemarketingManager rmManager = getApplication().getRemarketingManager();
            remarketingBanner = (BannerImageView) getView().findViewById(R.id.remarketing_banner);
            if (rmManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.SETTINGS)) {
                rmManager.requestBanner(this, RemarketingManager.RemarketingPlacement.SETTINGS);
            }
        }
    }

    /**
     * Re-requests only if the SETTINGS placement is present, a different check from the
     * isBannersAvailable one in updateBottomBanners.
     */
    public void onEvent(BusEventUpdateRMBanner eventUpdateRMBanner) {
        if (getApplication().getRemarketingManager().isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.SETTINGS)) {
            getApplication().getRemarketingManager().requestBanner(this, RemarketingManager.RemarketingPlacement.SETTINGS);
        }
    }

    private SettingsListFragment findSettingsListFragment() {
        String tag = SettingsListFragment.class.getCanonicalName();
        return (SettingsListFragment) childFragmentManager.findFragmentByTag(tag);
    }

    /**
     * With saved state, the saved action is reopened and wasRestored set; with none, an action
     * still held in currentAction on this instance is shown again without resetting the title.
     */
    protected void tryRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_SETTING_ACTION)) {
                setContent(savedInstanceState.getInt(CURRENT_SETTING_ACTION));
                wasRestored = true;
            }
        } else {
            if (currentAction != null) {
                restoreContent();
            }
        }
    }

    protected void setContent(int action) {
        // action is an index into SettingsAction.values(), e.g. 1 gives FEEDBACK; a value outside
        // 0..11 throws ArrayIndexOutOfBoundsException.
        currentAction = SettingsAction.values()[action];
        currentTitle = getCurrentTitle();
        setTitle(currentTitle);
        restoreContent();
    }

    /**
     * Unlike onSettingItemSelected, this always adds the transaction to the back stack, keyed by
     * the fragment's canonical class name.
     */
    protected void restoreContent() {
        currentFragment = getFragmentByAction();
        if (currentFragment != null) {
            // null for actions that do not have fragments.
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(getContentContainer(), currentFragment, currentFragment.getClass().getCanonicalName());
            t.addToBackStack(currentFragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentFragment equals this after a back press, which stops the slot from being taken
        // again; wasRestored limits this to the first resume after restoring.
        if (getApplication().getUiConstructor().isSettingsFragmentEmbedded() && wasRestored && currentFragment != this) {
            previousContentFragment = mainActivity.getCurrentContentFragment();
            mainActivity.setCurrentContentFragment(this);
            wasRestored = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written when no setting is open, so tryRestoreState's containsKey check fails
        // and only the list shows.
        if (currentAction != null) {
            outState.putInt(CURRENT_SETTING_ACTION, currentAction.ordinal());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The position is turned into currentAction by the overridable setCurrentAction, then the
     * matching fragment replaces the current content, or processUnhandledAction runs when there is
     * none.
     */
    @Override
    public void onSettingItemSelected(int position) {
        SettingsListFragment settingsListFragment = findSettingsListFragment();
        if (settingsListFragment != null) {
            setCurrentAction(position, settingsListFragment);
            Fragment fragment = getFragmentByAction();
            if (fragment != null) {
                currentFragment = fragment;
                FragmentTransaction t = childFragmentManager.beginTransaction();
                t.replace(getContentContainer(), fragment, fragment.getClass().getCanonicalName());
                // The replace goes on the back stack only in portrait or for billing history; in
                // landscape other settings swap in place, so back cannot return to the earlier
                // content through the child stack.
                if (ScreenUtils.isPortrait(getApplication()) || currentFragment instanceof BillingHistoryFragment) {
                    t.addToBackStack(currentFragment.getClass().toString());
                }
                t.commit();
                currentTitle = getCurrentTitle();
                setTitle(currentTitle);
                if (getApplication().getUiConstructor().isSettingsFragmentEmbedded()) {
                    previousContentFragment = mainActivity.getCurrentContentFragment();
                    mainActivity.setCurrentContentFragment(this);
                }
            } else {
                processUnhandledAction();
            }
        }
    }

    protected void setCurrentAction(int position, SettingsListFragment settingsListFragment) {
        currentAction = settingsListFragment.getSettingsActions().get(position);
    }

    protected String getCurrentTitle() {
        return getActivity().getString(currentAction.getStringId());
    }

    /**
     * In portrait a visible list means no setting is open, so currentAction is cleared; in
     * landscape the content stays beside the list and keeps its action.
     */
    @Override
    public void onSettingsListResumed() {
        if (ScreenUtils.isPortrait(getApplication())) {
            currentAction = null;
        }
    }

    /**
     * Tablet landscape uses the separate content pane; every other case puts content in the list's
     * own container, covering the list.
     */
    private int getContentContainer() {
        return ScreenUtils.isTablet(getApplication()) && ScreenUtils.isLandscape(getApplication()) ? R.id.settings_content_container : R.id.settings_list_container;
    }

    /**
     * Handles the fragmentless actions. For LOG_OUT it tracks the event and shows a blocking
     * progress; if LOGOUT banners exist, a banner is requested and logout waits for onServerAction
     * with the LOGOUT zone, otherwise logout is requested at once. The result arrives as
     * BusEventLogout. Any other such action does nothing.
     */
    protected void processUnhandledAction() {
        switch (currentAction) {
            case LOG_OUT : {
                analyticsManager.trackEvent(Tracking.CustomEvent.SETTINGS_CLICK_LOGOUT_OK);
                getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
                if (getApplication().getRemarketingManager().isBannersAvailable(RemarketingManager.RemarketingPlacement.LOGOUT)) {
                    getApplication().getRemarketingManager().requestBanner(this, RemarketingManager.RemarketingPlacement.LOGOUT);
                } else {
                    getApplication().getNetworkManager().requestLogout();
                }
                break;
            }
            case DEACTIVATE_ACCOUNT : {
                getApplication().getUserManager().deactivateAccount();
                break;
            }
        }
    }

    /**
     * popBackStack is asynchronous, so each pop is executed at once; without that the entry count
     * would not drop and the loop would never end. currentFragment may be null here on first
     * creation, since the list is attached afterwards.
     */
    private void resetChildFragments() {
        while (childFragmentManager.getBackStackEntryCount() != 0) {
            childFragmentManager.popBackStack();
            childFragmentManager.executePendingTransactions();
        }
        setTitle(getSettingsTitle());
        currentFragment = findSettingsListFragment();
    }

    private String getSettingsTitle() {
        return getString(R.string.settings);
    }

    protected void setTitle(String title) {
        mainActivity.setActionBarTitle(title);
    }

    /**
     * Precondition: currentAction is not null, or the switch throws NullPointerException. Returns
     * null for DEACTIVATE_ACCOUNT and LOG_OUT. Each call for the two notification actions also
     * tracks an analytics event.
     */
    protected Fragment getFragmentByAction() {
        switch (currentAction) {
            case CHANGE_SCREEN_NAME : {
                return createChangeScreenNameFragment();
            }
            case CHANGE_PASSWORD : {
                return createChangePasswordFragment();
            }
            case TERMS_AND_CONDITIONS : {
                return getTermsFragment();
            }
            case PRIVACY_POLICY : {
                return getPrivacyPolicyFragment();
            }
            case ACTIVITY_NOTIFICATIONS : {
                analyticsManager.trackEvent(Tracking.CustomEvent.SETTINGS_CLICK_PUSHNOTIFS_OK);
                return getActivityNotificationSettingsFragment();
            }
            case EMAIL_NOTIFICATIONS : {
                analyticsManager.trackEvent(Tracking.CustomEvent.SETTINGS_CLICK_EMAILNOTIFS_OK);
                return getEmailNotificationSettingFragment();
            }
            case BILLING_HISTORY : {
                return getBillingHistoryFragment();
            }
            case BLACK_LIST : {
                return getBlackListFragment();
            }
            case SAFE_MODE : {
                return getSafeModeFragment();
            }
            case FEEDBACK : {
                return getFragmentMediator().createContactUsFragment();
            }
        }
        return null;
    }

    protected Fragment createChangePasswordFragment() {
        return new ChangePasswordFragment();
    }

    protected Fragment createChangeScreenNameFragment() {
        return ChangeScreenNameFragment.newInstance();
    }

    protected Fragment getActivityNotificationSettingsFragment() {
        return new PushNotificationSettingsFragment();
    }

    protected Fragment getEmailNotificationSettingFragment() {
        return new EmailNotificationSettingsFragment();
    }

    protected Fragment getBillingHistoryFragment() {
        return getApplication().getFragmentMediator().createBillingHistoryFragment();
    }

    protected Fragment getBlackListFragment() {
        return getApplication().getFragmentMediator().createBlackListFragment();
    }

    /**
     * Terms and privacy use the same fragment class; only the boolean argument key picks the
     * section.
     */
    protected Fragment getTermsFragment() {
        Fragment termsAndPolicyFragment = new TermsAndPolicyFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_terms_section", true);
        termsAndPolicyFragment.setArguments(args);
        return termsAndPolicyFragment;
    }

    protected Fragment getPrivacyPolicyFragment() {
        Fragment termsAndPolicyFragment = new TermsAndPolicyFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_privacy_section", true);
        termsAndPolicyFragment.setArguments(args);
        return termsAndPolicyFragment;
    }

    protected Fragment getSafeModeFragment() {
        return new SafeModeFragment();
    }

    /**
     * Receives the banner requested through RemarketingManager; ignored when the banner view was
     * never found or the view has been destroyed.
     */
    @Override
    public void bindBanner(RemarketingBanner remarketingBanner) {
        if (this.remarketingBanner != null) {
            this.remarketingBanner.bindBanner(remarketingBanner);
        }
    }

    /**
     * Falls back to the generic settings title when the list or this fragment is current or no
     * title was set.
     */
    @Override
    public String getTitle() {
        if ((currentFragment instanceof SettingsListFragment) || (currentFragment instanceof SettingsFragment) || TextUtils.isEmpty(currentTitle)) {
            return getSettingsTitle();
        }
        return currentTitle;
    }

    public void onEvent(BusEventResetCurrentFragment eventResetCurrentFragment) {
        resetChildFragments();
    }

    /**
     * Logout finished: hide the progress shown in processUnhandledAction, show the auth screen and
     * clear the current user.
     */
    public void onEvent(BusEventLogout event) {
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        getFragmentMediator().showAuthAfterLogout();
        getApplication().getUserManager().setCurrentUser((Profile) null);
    }

    /**
     * Only a LOGOUT-zone banner response finishes logout; responses for the SETTINGS zone end here
     * with no effect.
     */
    public void onServerAction(RemarketingBannerAction action) {
        if (action.getZone().equals(RemarketingManager.RemarketingPlacement.LOGOUT.getZone())) {
            getApplication().getNetworkManager().requestLogout();
        }
    }

    /**
     * Landscape goes straight to the base handling. In portrait with child entries, a
     * TermsAndPolicyFragment may consume the press itself and is popped only if it does not; then
     * this fragment becomes current, an embedded screen gives the content slot back, and the title
     * resets. The return is true unless opened via SETTING_ACTION.
     */
    @Override
    public boolean onBackPressed() {
        if (ScreenUtils.isLandscape(getApplication())) {
            return super.onBackPressed();
        }
        if (childFragmentManager.getBackStackEntryCount() != 0) {
            if (currentFragment instanceof TermsAndPolicyFragment) {
                if (!((TermsAndPolicyFragment) currentFragment).onBackPressed()) {
                    childFragmentManager.popBackStack();
                }
            } else {
                childFragmentManager.popBackStack();
            }
            currentFragment = SettingsFragment.this;
            if (previousContentFragment != null && getApplication().getUiConstructor().isSettingsFragmentEmbedded()) {
                mainActivity.setCurrentContentFragment(previousContentFragment);
            }
            setTitle(getSettingsTitle());
            return !isCloseOnBackPressed;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A stored deactivated flag forces a full logout each time the screen starts.
        if (getApplication().getPreferenceManager().isAccountDeactivated()) {
            getApplication().getNetworkManager().logoutSignalAll();
        }
    }

    /**
     * A payment-zone response can change whether AdMob is available, so the banner choice is made
     * again.
     */
    public void onServerAction(PaymentZoneAction action) {
        updateBottomBanners();
    }

    @Override
    public String getLeftMenuItemId() {
        return "SETTINGS";
    }

    /**
     * Ordinals are stored in saved state and passed through SETTING_ACTION, so reordering these
     * constants changes which setting a stored int opens.
     */
    public enum SettingsAction {
        CHANGE_SCREEN_NAME(R.string.settings_change_screen_name), FEEDBACK(R.string.side_navigation_feedback),
        CHANGE_PASSWORD(R.string.settings_change_password), BLACK_LIST(R.string.settings_blacklist),
        TERMS_AND_CONDITIONS(R.string.settings_terms_and_conditions), PRIVACY_POLICY(R.string.registration_terms_privacy_policy),
        ACTIVITY_NOTIFICATIONS(R.string.settings_push_notifications), EMAIL_NOTIFICATIONS(R.string.settings_email_notifications),
        BILLING_HISTORY(R.string.settings_billing_history), SAFE_MODE(R.string.safe_mode_title), DEACTIVATE_ACCOUNT(R.string.settings_deactivate_account),
        LOG_OUT(R.string.settings_log_out);

        private int stringId;

        SettingsAction(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }
    }

}
