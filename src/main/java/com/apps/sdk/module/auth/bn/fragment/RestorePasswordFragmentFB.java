/*
 * Password-restore screen that only gives the base restore fragment a different layout.
 */
package com.apps.sdk.module.auth.bn.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

public class RestorePasswordFragmentFB extends BaseRestorePasswordFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_retrieve_password_fb;
    }

}
