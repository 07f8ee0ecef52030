/*
 * Login screen variant with its own layout and a registration button that asks the parent auth
 * fragment to show registration.
 */
package com.apps.sdk.module.auth.step.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class LoginFragmentStep extends BaseLoginFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired after the inherited setup. The layout must contain btn_reg, or findViewById
        // returns null and setting the listener throws.
        initRegButton(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_step;
    }

    private void initRegButton(View view) {
        view.findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFragment.showRegistrationFragment();
            }
        });
    }
}
