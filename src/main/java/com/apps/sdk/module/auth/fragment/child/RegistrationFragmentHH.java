/*
 * Registration form variant that keeps all base registration behaviour and only supplies its own
 * layout.
 */
package com.apps.sdk.module.auth.fragment.child;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;

public class RegistrationFragmentHH extends BaseRegistrationFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_hh;
    }

}
