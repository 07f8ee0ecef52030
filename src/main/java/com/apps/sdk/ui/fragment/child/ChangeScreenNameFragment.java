/*
 * Fills the field with the current user's login. On save, the typed name is sent through the
 * network manager's screen name request, the input is disabled and a progress indicator is shown.
 * onServerAction receives funnel replies while the page is started and treats a String tag as the
 * new name. A successful reply without funnel data starts the second request; one with funnel data
 * tells the user manager about the change; a failure shows a server or generic message. Progress
 * is hidden and input re-enabled only after the final or a failed reply, not after the first step.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.ui.fragment.BaseFragment;

import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;

/**
 * Settings page that changes the screen name. Like the screen name dialog it takes two steps:
 * the first reply brings the funnel data, which is sent back with the new name; the reply to that
 * confirms the change.
 */
public class ChangeScreenNameFragment extends BaseFragment {

    /**
     * Pairs the show-progress event posted in requestChange with the hide-progress event posted at
     * the end of onServerAction.
     */
    private static final String TAG = ChangeScreenNameFragment.class.getName();

    private EditText screenNameEdit;
    private View saveButton;

    public static ChangeScreenNameFragment newInstance() {
        return new ChangeScreenNameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_screenname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenNameEdit = (EditText) view.findViewById(R.id.screenname_edit);
        saveButton = view.findViewById(R.id.change_screenname_button);
        // When no current user is known, the field keeps whatever text the layout gives it.
        Profile currentUser = getApplication().getUserManager().getCurrentUser();
        if (currentUser != null) {
            screenNameEdit.setText(currentUser.getLogin());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected; a name made of spaces is not empty by this
                // check and is sent.
                if (TextUtils.isEmpty(screenNameEdit.getText())) {
                    showMessage(getString(R.string.notification_please_enter_screenname));
                } else {
                    requestChange(screenNameEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    private void requestChange(String screenName) {
        setUIEnabled(false);
        getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        // The reply handler reads the new name back from the action's String tag.
        getApplication().getNetworkManager().requestScreennameChange(screenName);
    }

    @SuppressWarnings("unused")
    public void onServerAction(FunnelAction action) {
        // Other screens send funnel requests too; only the ones carrying a new screen name are
        // this page's.
        if (!isAdded() || !(action.getTag() instanceof String)) {
            // Returning here also skips hiding the progress and re-enabling the input at the end
            // of the method.
            return;
        }
        if (action.isSuccess()) {
            String screenName = (String) action.getTag();
            FunnelData funnelData = action.getFunnelData();
            // No funnel data on the action marks the first step's reply. Its response data becomes
            // the funnel, gets the new screen name and is sent back as a tagged screen-name-change
            // action. The reply to that action returns through this same method.
            if (funnelData == null) {
                funnelData = action.getResponse().getData();
                funnelData.getUserAttributes().setScreenname(screenName);
                FunnelAction funnelAction = new FunnelAction(funnelData);
                funnelAction.setTag(screenName);
                funnelAction.setScreenNameChange(true);
                getApplication().getNetworkManager().executePhoenixAction(funnelAction);
                // The second request is still pending, so the progress stays shown and the input
                // stays disabled.
                return;
            }
            // Funnel data on the action marks the second step's reply; the user manager is told of
            // the new name before the success toast.
            getApplication().getUserManager().processScreennameWasChanged(screenName);
            showMessage(String.format(getString(R.string.settings_profile_screenname_success), screenName));
        } else {
            String message = null;
            if (action.getResponse() != null && action.getResponse().getMeta() != null) {
                // A message keyed to the screenname field is preferred, then the first message of
                // any kind, then a generic try-again text.
                message = action.getResponse().getMeta().getFirstMessageByKey("screenname");
                if (TextUtils.isEmpty(message)) {
                    message = action.getResponse().getMeta().getFirstMessage();
                }
            }
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.error_occurred_try_again);
            }
            showMessage(message);
        }
        // Reached after the final success or after a failure at either step.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        setUIEnabled(true);
    }

    private void setUIEnabled(boolean enabled) {
        screenNameEdit.setEnabled(enabled);
        saveButton.setEnabled(enabled);
    }

    private void showMessage(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
