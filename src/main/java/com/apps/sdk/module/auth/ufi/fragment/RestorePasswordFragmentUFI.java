/*
 * Password-restore screen that gives the value of one login field to the base class. Once the
 * server answers the reminder request, it leaves the screen through the activity's back handling.
 */
package com.apps.sdk.module.auth.ufi.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

import tn.phoenix.api.actions.PasswordReminderAction;

public class RestorePasswordFragmentUFI extends BaseRestorePasswordFragment {
    private EditText emailInput;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_password_ufi;
    }

    @Override
    protected void initUI(View rootView) {
        TextView restoreButton = (TextView) rootView.findViewById(R.id.restore_button);
        AppCompatImageView backButton = (AppCompatImageView) rootView.findViewById(R.id.back_btn_restore);
        emailInput = (EditText) rootView.findViewById(R.id.restore_login);

        restoreButton.setOnClickListener(onRestoreClickListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected String getEmailText() {
        return emailInput.getText().toString();
    }

    @Override
    public void onServerAction(PasswordReminderAction action) {
        // The base handling of the reply runs first, then the screen closes itself with a back
        // press.
        super.onServerAction(action);
        getActivity().onBackPressed();
    }
}
