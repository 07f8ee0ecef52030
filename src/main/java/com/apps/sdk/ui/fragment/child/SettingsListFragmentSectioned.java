/*
 * Replaces the flat settings list with a RecyclerView of section headers and action rows held in
 * settingsItems. createSettingsList rebuilds that list: initSettingsItems appends headers and
 * items in a fixed order, adding some only when their flags allow, and a few rules then remove
 * rows or a header. Row positions index settingsItems with headers included, so
 * getSettingsActionByPosition maps a position back to its action. The base class's settingsActions
 * and listView are never filled here, so base code reading them sees an empty list and a null
 * view.
 */
package com.apps.sdk.ui.fragment.child;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.apps.sdk.ui.adapter.SettingsListAdapterSectioned;
import com.apps.sdk.ui.fragment.SettingsFragment;
import com.apps.sdk.ui.fragment.SettingsFragmentSectioned;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsListFragmentSectioned extends SettingsListFragment {

    private RecyclerView recyclerView;
    /**
     * Headers and action rows in display order. This list is passed to the adapter when it is
     * created.
     */
    public List<SettingsListAdapterSectioned.ISettingsItem> settingsItems = new ArrayList<>();
    /**
     * Separate from the base class's ArrayAdapter field, which stays null in this subclass.
     */
    private SettingsListAdapterSectioned adapter;

    @Override
    protected int getLayoutId() {
        return getApplication().getUiConstructor().getSettingsListFragmentSectionedLayoutId();
    }


    @Override
    protected void initUI() {
        recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);

        createSettingsList();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Also receives this fragment, which implements OnItemClickListener through the base
        // class.
        adapter = new SettingsListAdapterSectioned(getApplication(), settingsItems, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void createSettingsList() {
        // Cleared first so that a rebuild does not append a second copy.
        settingsItems.clear();

        initSettingsItems();

        if (!isSafeModeAvailable()) {
            removeSettingsItem(SettingsFragment.SettingsAction.SAFE_MODE);
        }

        if (!isChangeScreenNameAvailable()) {
            removeSettingsItem(SettingsFragment.SettingsAction.CHANGE_SCREEN_NAME);
        }

        // Drops the whole privacy section: the header first, then both document rows. Removing an
        // absent row does nothing.
        if (!isTermsAndPolicyEnabled()) {
            removeSettingsHeader(SettingsFragmentSectioned.SettingsTitle.PRIVACY_TITLE.getStringId());

            removeSettingsItem(SettingsFragment.SettingsAction.TERMS_AND_CONDITIONS);
            removeSettingsItem(SettingsFragment.SettingsAction.PRIVACY_POLICY);
        }
    }

    private void removeSettingsItem(SettingsFragment.SettingsAction settingsAction) {

        // Removes every matching row, not just the first. It removes through the iterator, so the
        // loop avoids ConcurrentModificationException.
        for (Iterator<SettingsListAdapterSectioned.ISettingsItem> it = this.settingsItems.iterator(); it.hasNext(); ) {
            SettingsFragment.SettingsAction action = it.next().getViewAction();
            // instanceof is false for null, so rows with no action are skipped before equals is
            // called.
            if (action instanceof SettingsFragment.SettingsAction)
                if (action.equals(settingsAction)) {
                    it.remove();
                }
        }
    }

    private void removeSettingsHeader(int header) {

        for (Iterator<SettingsListAdapterSectioned.ISettingsItem> it = this.settingsItems.iterator(); it.hasNext(); ) {
            SettingsListAdapterSectioned.ISettingsItem item = it.next();
            if (item instanceof SettingsListAdapterSectioned.SettingsHeader)
                if (((SettingsListAdapterSectioned.SettingsHeader) item).getHeaderNameId() == header) {
                    it.remove();
                }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows too. A row with no action does nothing and leaves
        // selectedPosition unchanged.
        if (settingsItems.get(position).getViewAction() != null) {
            selectedPosition = position;
            settingListAction.onSettingItemSelected(position);
        }
    }

    private void initSettingsItems() {
        settingsItems.add(new SettingsListAdapterSectioned.SettingsHeader(SettingsFragmentSectioned.SettingsTitle.USER_TITLE.getStringId()));
        settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.CHANGE_SCREEN_NAME));
        settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.CHANGE_PASSWORD));
        settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.BLACK_LIST));
        if (isSafeModeAvailable()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.SAFE_MODE));
        }

        // The notifications header appears only if at least one of its rows follows. For example,
        // push off and email on give the header plus EMAIL_NOTIFICATIONS.
        if (isPushNotificationsEnabled() || isEmailNotificationsEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsHeader(SettingsFragmentSectioned.SettingsTitle.NOTIFICATIONS_TITLE.getStringId()));
        }
        if (isPushNotificationsEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.ACTIVITY_NOTIFICATIONS));
        }
        if (isEmailNotificationsEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.EMAIL_NOTIFICATIONS));
        }

        settingsItems.add(new SettingsListAdapterSectioned.SettingsHeader(SettingsFragmentSectioned.SettingsTitle.PRIVACY_TITLE.getStringId()));
        settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.PRIVACY_POLICY));
        if (isTermsAndConditionsEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.TERMS_AND_CONDITIONS));
        }

        settingsItems.add(new SettingsListAdapterSectioned.SettingsHeader(SettingsFragmentSectioned.SettingsTitle.ACCOUNT_TITLE.getStringId()));
        if (isBillingHistoryEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.BILLING_HISTORY));
        }
        if (isDeactivateAccountEnabled()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.DEACTIVATE_ACCOUNT));
        }
        if (isFeedbackAvailable()) {
            settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.FEEDBACK));
        }

        // LOG_OUT is added unconditionally and always comes last.
        settingsItems.add(new SettingsListAdapterSectioned.SettingsItem(SettingsFragment.SettingsAction.LOG_OUT));
    }

    public SettingsFragment.SettingsAction getSettingsActionByPosition(int position) {
        SettingsFragment.SettingsAction settingsAction = null;
        // Gives the action at position. It returns null for a negative or out-of-range position
        // instead of throwing, and whatever getViewAction returns for a header row. Position 0 is
        // always the USER_TITLE header.
        for (int i = 0; i < settingsItems.size(); i++) {
            if (i == position) {
                settingsAction = settingsItems.get(i).getViewAction();
            }
        }
        return settingsAction;
    }


}
