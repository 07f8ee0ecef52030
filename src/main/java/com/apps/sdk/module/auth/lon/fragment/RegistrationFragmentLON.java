/*
 * Adds a link to the base registration form that switches to the login form. The link reaches the
 * container through getParentFragment, so this fragment must be hosted as a child of an
 * AuthFragment.
 */
package com.apps.sdk.module.auth.lon.fragment;

import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;

/**
 * Registration form of the LON flow, with a link to the login form.
 */
public class RegistrationFragmentLON extends BaseRegistrationFragment {

    protected TextView loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_lon;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        loginButton = (TextView) view.findViewById(R.id.login_button);
        // If the parent is not an AuthFragment, the cast in the handler throws a
        // ClassCastException on the tap, not at setup.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthFragment) getParentFragment()).showLogin();
            }
        });
    }
}
