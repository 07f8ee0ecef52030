/*
 * Reuses the who-liked-me behaviour unchanged and only inflates the fragment_who_liked_me_ufi
 * layout.
 */
package com.apps.sdk.ui.fragment.child;

import com.apps.sdk.R;

public class WhoLikedMeFragmentUFI extends WhoLikedMeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_who_liked_me_ufi;
    }

}
