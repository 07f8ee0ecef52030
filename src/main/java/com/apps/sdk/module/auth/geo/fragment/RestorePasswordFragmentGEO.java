/*
 * Password restore form with a single email field, entered with a shared element transition. The
 * base class reads the email through getEmailText when the restore button is tapped. A successful
 * password reminder response closes the form through the activity back press, and a failed one
 * leaves the form open.
 */
package com.apps.sdk.module.auth.geo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.EditText;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

import tn.phoenix.api.actions.PasswordReminderAction;

public class RestorePasswordFragmentGEO extends BaseRestorePasswordFragment {

    private EditText emailInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared element enter transition is set in onCreate, which runs before the fragment's
        // view is created.
        setSharedElementEnterTransition(TransitionInflater.from(getApplication()).inflateTransition(R.transition.auth_lon_transition));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_password_geo;
    }

    @Override
    protected void initUI(View view) {
        View confirmButton = view.findViewById(R.id.restore_button);

        AppCompatImageView backButton = (AppCompatImageView) view.findViewById(R.id.back_btn_restore);
        emailInput=(EditText)view.findViewById(R.id.restore_login);
        // The restore button is optional in the layout, but the back button is not null-checked,
        // so the layout must contain it.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(onRestoreClickListener);
        }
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
        // The base handling runs first on every response; only a successful one then triggers the
        // back press.
        super.onServerAction(action);
        if(action.isSuccess()){
            getActivity().onBackPressed();
        }
    }
}
