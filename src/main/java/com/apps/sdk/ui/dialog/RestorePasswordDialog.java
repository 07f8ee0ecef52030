/*
 * Sends a password reminder request for the entered e-mail and reports the server's reply. The
 * button disables itself and calls requestRestorePassword, and the answer reaches onServerAction.
 * That answer is received only between onStart and onStop, while the dialog is registered with the
 * network manager. The reply is toasted and the dialog closes.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import tn.phoenix.api.actions.PasswordReminderAction;

/**
 * Offered when registration finds the e-mail already registered: sends the password reminder to
 * the e-mail shown, which the user may correct, and shows the server's answer.
 */
public class RestorePasswordDialog extends DialogFragment {

    /**
     * Kept as a field so the click listener reads the current text.
     */
    private EditText emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DatingApplication application = (DatingApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.dialog_restore_password, container, false);

        emailEdit = (EditText) v.findViewById(R.id.restore_password_email);
        // Prefills from the email argument only on first creation; after recreation the text the
        // user typed is restored instead and not overwritten.
        if (getArguments() != null && savedInstanceState == null) {
            emailEdit.setText(getArguments().getString("email"));
        }

        Button positiveButton = (Button) v.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are trimmed, so input of only spaces counts as empty and shows the error
                // without sending a request.
                String email = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    emailEdit.setError(getString(R.string.error_login_email_is_empty));
                    return;
                }
                // The dialog stays open until the server answers, then shows the answer.
                v.setEnabled(false);
                application.getNetworkManager().requestRestorePassword(email);
            }
        });

        Button negativeButton = (Button) v.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((DatingApplication) getActivity().getApplication()).getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        ((DatingApplication) getActivity().getApplication()).getNetworkManager().unregisterServerActions(this);
        super.onStop();
    }

    /**
     * Picks the message in this order: on success, the response data message; on a failure with an
     * exception, its message; on any other failure, the first meta message.
     */
    @SuppressWarnings("unused")
    public void onServerAction(PasswordReminderAction action) {
        String message;
        if (action.isSuccess()) {
            message = action.getResponse().getData().getMessage();
        } else if (action.getException() != null) {
            message = action.getException().getMessage();
        } else {
            message = action.getResponse().getMeta().getFirstMessage();
        }
        // An empty message shows nothing, but the dialog still closes.
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        // The reply can come after state was saved, hence the state-loss-tolerant dismiss guarded
        // by isAdded.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
