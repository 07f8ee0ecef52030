/*
 * Settings variant with its own toolbar: the layout comes from the UI constructor, the toolbar and
 * its title view are found in onViewCreated, titles go into that view instead of the action bar,
 * and list positions are resolved through SettingsListFragmentSectioned. SettingsTitle holds
 * string resources for section headers.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.SettingsListFragment;
import com.apps.sdk.ui.fragment.child.SettingsListFragmentSectioned;

public class SettingsFragmentSectioned extends SettingsFragment {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void setCurrentAction(int position, SettingsListFragment settingsListFragment) {
        // The cast requires the list fragment to be a SettingsListFragmentSectioned, so positions
        // can map past section headers instead of a plain list index.
        currentAction = ((SettingsListFragmentSectioned) settingsListFragment).getSettingsActionByPosition(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) view.findViewById(R.id.settings_toolbar);
        if (toolbar != null) {
            toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);

            AppCompatImageView backButton = (AppCompatImageView) view.findViewById(R.id.settings_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes through the activity so the toolbar button behaves like the hardware
                    // back key, reaching onBackPressed here.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return getApplication().getUiConstructor().getSettingsFragmentSectionedLayoutId();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    /**
     * Writes to the toolbar title instead of the action bar, so titles are dropped when the layout
     * has no toolbar.
     */
    @Override
    protected void setTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    public enum SettingsTitle {
        USER_TITLE(R.string.settings_tittle_user), NOTIFICATIONS_TITLE(R.string.settings_tittle_notifications), PRIVACY_TITLE(R.string.settings_tittle_terms_and_conditions), ACCOUNT_TITLE(R.string.settings_tittle_account);

        private int stringId;

        SettingsTitle(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }
    }

}
