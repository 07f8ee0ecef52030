/*
 * Entry screen whose create-account and log-in buttons ask the parent auth fragment to show
 * registration or login.
 */
package com.apps.sdk.module.auth.ufi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.child.StartFragment;

public class StartFragmentUFI extends StartFragment {
    private TextView createAccount;
    private TextView login;
    private AuthFragment authFragment;

    /**
     * Both listeners read authFragment when clicked, so they work only after onViewCreated has
     * stored the parent.
     */
    View.OnClickListener createAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            authFragment.showRegistrationFragment();
        }
    };

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            authFragment.showLogin();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_ufi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        createAccount = (TextView) view.findViewById(R.id.create_account);
        login = (TextView) view.findViewById(R.id.login);

        createAccount.setOnClickListener(createAccountListener);
        login.setOnClickListener(loginListener);

        // The cast requires this fragment to be a child of an AuthFragment. It is set after the
        // listeners are attached, which works because clicks can only arrive later.
        authFragment = (AuthFragment) getParentFragment();
    }
}
