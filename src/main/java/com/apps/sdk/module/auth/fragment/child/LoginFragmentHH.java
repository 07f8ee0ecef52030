/*
 * Login form variant that keeps all base login behaviour and only supplies its own layout.
 */
package com.apps.sdk.module.auth.fragment.child;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class LoginFragmentHH extends BaseLoginFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_hh;
    }       
}
