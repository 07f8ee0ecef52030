/*
 * Registration screen variant that adds a button leading to login and moves focus to the email
 * field once its entry animation ends.
 */
package com.apps.sdk.module.auth.sd.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;

public class RegistrationFragmentSD extends BaseRegistrationFragment {
    protected View loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_sd;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);

        loginButton = view.findViewById(R.id.registration_button_login);
        // The click logs an analytics event and then asks the parent to show login. This fragment
        // must therefore be hosted as a child of an AuthFragment, or the cast throws.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_LOGINBTN_OK);
                ((AuthFragment) getParentFragment()).showLogin();
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no animation resource was given. Returning null keeps the default
        // behaviour, and the email field then gets no focus request from here.
        if (nextAnim == 0) {
            return null;
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    emailInputHolder.requestFieldFocus();
                }
            });
            return anim;
        }
    }
}
