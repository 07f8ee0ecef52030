/*
 * Shows the settings screen as a plain list of labels and reports taps to a SettingListAction
 * callback. On activity creation it builds settingsActions from the SettingsAction enum, filters
 * it by feature flags and the current user, and maps each entry to its string for an ArrayAdapter.
 * In landscape it then re-checks the row saved before recreation. A row's position is its index in
 * settingsActions, so callback positions match getSettingsActions(). setSettingListAction must be
 * called before the fragment resumes, because onResume and onItemClick use the callback without a
 * null check.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apps.sdk.R;
import com.apps.sdk.manager.AnalyticsManager;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.SettingsFragment;
import com.apps.sdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.SafeModeSettings;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class SettingsListFragment extends BaseContentFragment implements AdapterView.OnItemClickListener {

    /**
     * Ordered actions behind the rows: index i here is list row i. Rebuilt by createSettingsList.
     */
    protected List<SettingsFragment.SettingsAction> settingsActions = new ArrayList<>();
    protected ListView listView;
    protected ArrayAdapter<String> adapter;
    protected SettingListAction settingListAction;
    protected AnalyticsManager analyticsManager;

    /**
     * Last tapped row, or -1 before any tap. It is saved across recreation under
     * SELECTED_LIST_POSITION.
     */
    protected int selectedPosition = -1;

    private static final String SELECTED_LIST_POSITION = "selected_position";

    /**
     * Implemented by the host to react to row taps and to hear when the list resumes.
     */
    public interface SettingListAction {

        void onSettingItemSelected(int position);

        void onSettingsListResumed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //необходимо, чтобы выполнялся onCreateOptionsMenu
        setHasOptionsMenu(true);

        super.onActivityCreated(savedInstanceState);

        analyticsManager = getApplication().getAnalyticsManager();

        // initUI must run before tryRestoreState, because selectListItem needs listView to be
        // assigned.
        initUI();

        tryRestoreState(savedInstanceState);
    }

    protected void initUI() {
        listView = (ListView) getView().findViewById(android.R.id.list);

        // The action list must be built before getSettingsArray reads it; otherwise the adapter
        // would get an empty array.
        createSettingsList();
        String[] values = getSettingsArray();
        adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_settings, values);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Labels come out in the same order as settingsActions, so adapter positions and action
     * indexes line up. For example, three surviving actions give a three-entry array.
     */
    protected String [] getSettingsArray() {
        String[] values = new String[settingsActions.size()];
        for (int i = 0; i < settingsActions.size(); i++) {
            values[i] = getString(settingsActions.get(i).getStringId());
        }
        return values;
    }

    @Override
    public void onResume() {
        super.onResume();

        settingListAction.onSettingsListResumed();

        // In portrait any checked row is cleared on resume; in landscape the check is kept.
        if (ScreenUtils.isPortrait(getApplication())) {
            if (listView != null) {
                listView.clearChoices();
            }       //listView создается не сразу, потому проверяем на null
        }
    }

    private void tryRestoreState(Bundle savedInstanceState) {
        // Only landscape restores the checked row, and only when a position was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_LIST_POSITION) && ScreenUtils.isLandscape(getApplication())) {
            int listPosition = savedInstanceState.getInt(SELECTED_LIST_POSITION);
            selectListItem(listPosition);
        }
    }

    protected void createSettingsList() {
        // Cleared first so that a repeated call does not duplicate entries.
        settingsActions.clear();

        // Starts from every enum value in declaration order, then removes those switched off
        // below. Removal keeps the order of the rest.
        for (SettingsFragment.SettingsAction action : SettingsFragment.SettingsAction.values()) {
            settingsActions.add(action);
        }

        // Feedback removal is a separate overridable step, so subclasses can change that rule
        // alone.
        initFeedBackItem();

        if (!isSafeModeAvailable()) {
            settingsActions.remove(SettingsFragment.SettingsAction.SAFE_MODE);
        }

        if (!isChangeScreenNameAvailable()) {
            settingsActions.remove(SettingsFragment.SettingsAction.CHANGE_SCREEN_NAME);
        }

        // This flag hides both documents. TERMS_AND_CONDITIONS alone can also be hidden by its own
        // flag below.
        if (!isTermsAndPolicyEnabled()) {
            settingsActions.remove(SettingsFragment.SettingsAction.TERMS_AND_CONDITIONS);
            settingsActions.remove(SettingsFragment.SettingsAction.PRIVACY_POLICY);
        }

        if(!isDeactivateAccountEnabled()) {
            settingsActions.remove(SettingsFragment.SettingsAction.DEACTIVATE_ACCOUNT);
        }

        if (!isTermsAndConditionsEnabled() && settingsActions.contains(SettingsFragment.SettingsAction.TERMS_AND_CONDITIONS)) {
            settingsActions.remove(SettingsFragment.SettingsAction.TERMS_AND_CONDITIONS);
        }

        if (!isPushNotificationsEnabled() ) {
            settingsActions.remove(SettingsFragment.SettingsAction.ACTIVITY_NOTIFICATIONS);
        }

        if (!isEmailNotificationsEnabled()) {
            settingsActions.remove(SettingsFragment.SettingsAction.EMAIL_NOTIFICATIONS);
        }

        if (!isBillingHistoryEnabled()){
            settingsActions.remove(SettingsFragment.SettingsAction.BILLING_HISTORY);
        }
    }

    protected boolean isTermsAndConditionsEnabled() {
        return getApplication().getResources().getBoolean(R.bool.settings_terms_and_conditions_enabled);
    }

    protected boolean isPushNotificationsEnabled() {
        return getApplication().getResources().getBoolean(R.bool.settings_push_notifications_enabled);
    }

    protected boolean isEmailNotificationsEnabled() {
        return getApplication().getResources().getBoolean(R.bool.settings_email_notifications_enabled);
    }

    protected boolean isBillingHistoryEnabled() {
        return getApplication().getResources().getBoolean(R.bool.settings_billing_history_enabled);
    }

    protected void initFeedBackItem() {
        if (!isFeedbackAvailable()) {
            settingsActions.remove(SettingsFragment.SettingsAction.FEEDBACK);
        }
    }

    /**
     * True only with a current user who is paid or female, or when the resource flag opens
     * feedback to everyone. With no current user it is false whatever the flag says.
     */
    protected boolean isFeedbackAvailable() {
        Profile currentUser = getApplication().getUserManager().getCurrentUser();
        return currentUser != null &&
                (currentUser.isPaid() || currentUser.getGender() == Gender.FEMALE
                        || getApplication().getResources().getBoolean(R.bool.feed_back_available_for_all));
    }

    protected boolean isSafeModeAvailable() {
        Profile currentUser = getApplication().getUserManager().getCurrentUser();

        if (currentUser == null) {
            return false;
        }
        SafeModeSettings safeModeSettings = currentUser.getSafeModeSettings();
        // Needs a SafeModeSettings object that reports itself available, plus the resource flag. A
        // null settings object gives false.
        return !(safeModeSettings == null || !safeModeSettings.isAvailable()) && getResources().getBoolean(R.bool.Settings_allowSafeMode);
    }

    protected boolean isChangeScreenNameAvailable() {
        return !getApplication().getUserManager().getCurrentUser().isScammer();
    }

    protected boolean isTermsAndPolicyEnabled() {
        return getApplication().getResources().getBoolean(R.bool.terms_and_policy_enabled);
    }

    protected boolean isDeactivateAccountEnabled() {
        return getApplication().getResources().getBoolean(R.bool.deactivate_account_enabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores -1 when nothing was tapped.
        outState.putInt(SELECTED_LIST_POSITION, selectedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered before notifying, so a later save captures it.
        selectedPosition = position;
        settingListAction.onSettingItemSelected(position);
    }

    private void selectListItem(int position) {
        if (listView != null) {
            // Does nothing while listView is still unassigned.
            listView.setItemChecked(position, true);
        }
    }

    public void setSettingListAction(SettingListAction settingListAction) {
        this.settingListAction = settingListAction;
    }

    /**
     * Returns the live list, not a copy, so callers see later rebuilds and can map a row position
     * to its action.
     */
    public List<SettingsFragment.SettingsAction> getSettingsActions() {
        return settingsActions;
    }

    @Override
    public String getLeftMenuItemId() {
        return "SETTINGS";
    }
}
