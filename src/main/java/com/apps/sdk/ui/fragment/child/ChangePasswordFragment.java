/*
 * Checks the three password fields, sends an UpdatePasswordAction through the network manager and
 * reports the result in a toast. The reply comes back through onServerAction, which is registered
 * with the network manager in onStart and unregistered in onStop. While a request is pending, the
 * fields and the button are disabled and a progress indicator tagged with this class's name is
 * shown. The reply hides the progress and re-enables the input. On success it clears the fields;
 * on failure it shows the server's first message.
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
import com.apps.sdk.util.Utils;

import tn.phoenix.api.actions.UpdatePasswordAction;

/**
 * Settings page that changes the password: the current one, the new one and the new one again.
 */
public class ChangePasswordFragment extends BaseFragment {

    /**
     * Pairs the show-progress event posted on send with the hide-progress event posted on reply.
     */
    private static final String TAG = ChangePasswordFragment.class.getName();

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldPasswordEdit = (EditText) view.findViewById(R.id.old_password);
        newPasswordEdit = (EditText) view.findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.confirm_password);
        saveButton = view.findViewById(R.id.change_password_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChange();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The UpdatePasswordAction reply is routed to onServerAction only while this registration
        // holds; it pairs with the unregister in onStop.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    private void requestChange() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // An empty current password and a new password that fails the Utils length check both lead
        // to the same message, which is filled with the application's minimum and maximum password
        // lengths.
        if (TextUtils.isEmpty(oldPassword) || !Utils.isPasswordCorrect(getApplication(), newPassword)) {
            showMessage(getString(R.string.notification_password_length,
                    Utils.getMinPassLength(getApplication()), Utils.getMaxPassLength(getApplication())));
            return;
        }
        // This is checked only after the new password passes the length rule, so a new password
        // that is too short reports the length message, not a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            showMessage(getString(R.string.change_password_mismatch));
            return;
        }
        // Input is disabled before sending so that a second tap cannot send another update while
        // one is pending.
        setUIEnabled(false);
        getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        getApplication().getNetworkManager().executePhoenixAction(new UpdatePasswordAction(oldPassword, newPassword));
    }

    @SuppressWarnings("unused")
    public void onServerAction(UpdatePasswordAction action) {
        // The progress is hidden before the isAdded check, so the indicator is removed even when
        // the fragment is no longer attached.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        if (!isAdded()) {
            return;
        }
        setUIEnabled(true);
        if (action.isSuccess()) {
            oldPasswordEdit.setText("");
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
            showMessage(getString(R.string.change_password_success));
        } else {
            // If the response, its meta or its first message is missing or empty, the generic
            // incorrect-password text is shown instead.
            String message = null;
            if (action.getResponse() != null && action.getResponse().getMeta() != null) {
                message = action.getResponse().getMeta().getFirstMessage();
            }
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.dialog_incorrect_password_message);
            }
            showMessage(message);
        }
    }

    private void setUIEnabled(boolean enabled) {
        oldPasswordEdit.setEnabled(enabled);
        newPasswordEdit.setEnabled(enabled);
        confirmPasswordEdit.setEnabled(enabled);
        saveButton.setEnabled(enabled);
    }

    private void showMessage(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
