/*
 * Abstract start screen whose subclasses inflate a layout holding a login link and a registration
 * link. Once the view exists, a tap on either link asks the parent AuthFragment to show login or
 * registration.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseFragment;

public abstract class StartFragment extends BaseFragment {
    protected View loginLink;
    protected View registrationLink;

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    public void initUI(View currentView) {
        // The parent fragment must be an AuthFragment, or this cast throws when the view is
        // created.
        final AuthFragment authFragment = (AuthFragment) getParentFragment();
        loginLink = currentView.findViewById(R.id.start_login_with_email);
        // Both ids must be in the inflated layout, or the setOnClickListener calls below throw
        // NullPointerException.
        registrationLink = getView().findViewById(R.id.start_reg_with_email);

        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authFragment.showLogin();
            }
        });

        registrationLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authFragment.showRegistrationFragment();
            }
        });
    }
}
