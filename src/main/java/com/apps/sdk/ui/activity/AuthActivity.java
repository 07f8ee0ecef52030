package com.apps.sdk.ui.activity;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;

/**
 * The screen of login, registration and password restore: holds the auth fragment the fragment
 * mediator makes.
 */
public class AuthActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After recreation the fragment manager has already restored the auth fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) == null) {
            showAuth();
        }
    }

    /**
     * Subclasses may override this to show a different first screen.
     */
    protected void showAuth() {
        application.getFragmentMediator().showAuth();
    }

    @Override
    public void onBackPressed() {
        // The auth fragment handles back first. The activity handles it only when there is no
        // fragment or it declines.
        AuthFragment authFragment = application.getFragmentMediator().findAuthFragment();
        if (authFragment == null || !authFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
