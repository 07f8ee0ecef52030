/*
 * Entry screen of the step-based auth flow: it inflates its own layout and connects two buttons
 * that ask the parent AuthFragment to open either registration or login. It holds no state, so all
 * navigation is left to the parent fragment.
 */
package com.apps.sdk.module.auth.step.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseFragment;

public class StartFragmentStep extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_start_step, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	view.findViewById(R.id.btn_reg_back).setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		getAuthFragment().showRegistrationFragment();
	    }
	});

	view.findViewById(R.id.login_button_login).setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		getAuthFragment().showLogin();
	    }
	});
    }
    
    /**
     * Casts the parent fragment, so this fragment has to be hosted as a child of AuthFragment;
     * under any other parent, a button click throws a ClassCastException.
     */
    private AuthFragment getAuthFragment() {
	return (AuthFragment)getParentFragment();
    }

}
