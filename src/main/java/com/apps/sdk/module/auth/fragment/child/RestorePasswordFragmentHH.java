package com.apps.sdk.module.auth.fragment.child;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

/**
 * Password restore form for the HH auth flow; all behaviour comes from BaseRestorePasswordFragment,
 * only the layout differs.
 */
public class RestorePasswordFragmentHH extends BaseRestorePasswordFragment {

    /**
     * Supplies the layout resource; all other behaviour is inherited unchanged from
     * BaseRestorePasswordFragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_password_hh;
    }
}
