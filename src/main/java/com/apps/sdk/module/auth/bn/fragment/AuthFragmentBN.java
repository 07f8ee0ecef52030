/*
 * Hosts the login, registration and password-restore child screens in one auth container and plays
 * an intro animation before the first of them appears. showStartFragment registers a one-shot
 * layout listener and then shows login when saved login data exists, otherwise registration. On
 * the next layout pass the listener hides the real logo and fragment container, shows the splash
 * container and posts animateFirstFragment after a delay. That runnable moves the splash logo onto
 * the top logo or off screen, fades the splash background and slides the container up, and
 * autologin cancels it while it is still pending. Back presses and transition animations depend on
 * which child is current.
 */
package com.apps.sdk.module.auth.bn.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventAuthScreenChanged;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.util.ScreenUtils;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthFragmentBN extends AuthFragment {

    /**
     * Length in milliseconds of the whole intro animator set.
     */
    private static final int FIRST_FRAGMENT_SHOWING_DURATION = 750;
    /**
     * Wait in milliseconds between the first layout pass and the start of the intro animation.
     */
    private static final int FIRST_FRAGMENT_SHOWING_DELAY_MILLIS = 1600;

    private View startAnimateContainer;
    private View startAnimateLogo;
    private View startAnimateBg;
    private View authLogo;
    private View authRootView;
    private View bgAuth;
    /**
     * Chooses the intro ending: when true the splash logo shrinks onto the top logo, otherwise it
     * leaves through the top of the window.
     */
    private boolean isTopLogoVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_bn;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the flag is set before the intro runnable can run.
        isTopLogoVisible = getResources().getBoolean(R.bool.AuthBn_TopLogo_Visible);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startAnimateContainer = getView().findViewById(R.id.login_animation_container);
        authRootView = getView().findViewById(R.id.fragment_auth_root);
        startAnimateLogo = getView().findViewById(R.id.start_animate_logo);
        startAnimateBg = getView().findViewById(R.id.start_animate_bg);
        authLogo = getView().findViewById(R.id.auth_logo);
        // fragmentContainer is an inherited field; the layout listener and the intro animation
        // both use it, so it must be assigned before the first layout pass.
        fragmentContainer = getView().findViewById(R.id.fragment_container);
        bgAuth = getView().findViewById(R.id.bg_auth_bg);

        // A tap anywhere on the root that no child consumes hides the soft keyboard.
        authRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    protected Fragment createStartFragment() {
        // No start fragment is built here; showStartFragment picks login or registration itself.
        return null;
    }

    @Override
    protected void showStartFragment() {
        // The listener is added before a child is shown, so the intro set-up runs on the layout
        // pass that this child causes.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(runFirstStartScreenShow);
        if (haveLoginData()) {
            showLogin();
        } else {
            showRegistrationFragment();
        }
    }

    @Override
    public void showAutologinAnimation() {
        // Hiding the logo and removing the pending runnable stop the intro from playing over the
        // autologin animation.
        authLogo.setVisibility(View.INVISIBLE);
        //stop first fragment animation on autologin
        getView().removeCallbacks(animateFirstFragment);
        animateFirstFragment = null;
        super.showAutologinAnimation();
    }

    @Override
    protected void showFirstScreen() {
        //do nothing
    }

    /**
     * Registration and unknown screens hide the app, login goes back to registration, and restore
     * goes back to login; true is always returned, so the host never handles back itself.
     */
    @Override
    public boolean onBackPressed() {
        if (getCurrentFragment() instanceof RegistrationFragmentBN) {
            getFragmentMediator().hideApplication();
        } else if (getCurrentFragment() instanceof BaseLoginFragment) {
            showRegistrationFragment();
        } else if (getCurrentFragment() instanceof BaseRestorePasswordFragment) {
            showLogin();
        } else {
            getApplication().getFragmentMediator().hideApplication();
        }
        return true;
    }

    @Override
    protected FragmentTransaction getAnimatedTransaction(Fragment currentFragment, Fragment nextFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Tablets never animate, and neither does registration shown as the first child with no
        // current fragment, so it appears without a slide while the intro covers it.
        boolean noFragmentAnimation = ScreenUtils.isTablet(getContext()) || (currentFragment == null && nextFragment instanceof RegistrationFragmentBN);
        if (noFragmentAnimation) {
            return ft;
        }
        return getAnimatedTransaction(ft, currentFragment, nextFragment);
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentBN();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentBN();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        return new RestorePasswordFragmentBN();
    }

    @Override
    protected FragmentTransaction getAnimatedTransaction(FragmentTransaction ft, Fragment currentFragment, Fragment nextFragment) {
        // Leaving restore, or going from login to registration, uses the right-hand pair of
        // animations; every other transition uses the left-hand pair.
        if (currentFragment instanceof RestorePasswordFragmentBN || (currentFragment instanceof LoginFragmentBN && nextFragment instanceof RegistrationFragmentBN)) {
            ft.setCustomAnimations(R.anim.slide_in_right_bn, R.anim.slide_out_right);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left_bn);
        }

        // The null checks let the same transaction serve when there is no current or no next
        // fragment.
        if (nextFragment != null) {
            ft.show(nextFragment);
        }

        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        return ft;
    }

    /**
     * Runs once: it removes itself first, so later layout passes do not restart the intro.
     */
    ViewTreeObserver.OnGlobalLayoutListener runFirstStartScreenShow = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            WidgetUtil.removeGlobalLayoutListener(getView(), this);
            authLogo.setVisibility(View.INVISIBLE);
            fragmentContainer.setVisibility(View.INVISIBLE);
            startAnimateContainer.setVisibility(View.VISIBLE);
            if (getView() != null) {
                getView().postDelayed(animateFirstFragment, FIRST_FRAGMENT_SHOWING_DELAY_MILLIS);
            }
        }
    };

    /**
     * Kept in a field so showAutologinAnimation can remove this exact callback from the view.
     */
    private Runnable animateFirstFragment = new Runnable() {

        @Override
        public void run() {
            animateFirstFragment();
        }
    };

    private void animateFirstFragment() {
        int[] logoLocation = new int[2];
        int[] animatedLogoLocation = new int[2];
        authLogo.getLocationInWindow(logoLocation);
        startAnimateLogo.getLocationInWindow(animatedLogoLocation);

        float logoToY = 0;
        List<Animator> localAnimator = new ArrayList<>();

        if (isTopLogoVisible) {
            // The default pivot is the view centre, so scaling shrinks the logo equally at top and
            // bottom, and half the height gap is taken off to line up the top edges. For example,
            // top logo at y 300 with height 100 and splash logo at y 800 with height 200 give a
            // gap of 100 and logoToY = 300 - 800 - 50 = -550.
            int heightDifference = startAnimateLogo.getHeight() - authLogo.getHeight();
            logoToY = logoLocation[1] - animatedLogoLocation[1] - heightDifference / 2;

            //Scaling logo
            float scale = (float) authLogo.getWidth() / startAnimateLogo.getWidth();
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(startAnimateLogo, "scaleX", scale);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(startAnimateLogo, "scaleY", scale);

            localAnimator.add(scaleXAnim);
            localAnimator.add(scaleYAnim);
        } else {
            // Moves the logo up by its window y plus its height, so it ends just above the window;
            // y 800 and height 200 give -1000.
            logoToY = -animatedLogoLocation[1] - startAnimateLogo.getHeight();
        }

        ObjectAnimator logoAnim = ObjectAnimator.ofFloat(startAnimateLogo, "translationY", logoToY);
        ObjectAnimator hideAnimBg = ObjectAnimator.ofFloat(startAnimateBg, "alpha", 1f, 0f);
        // The container starts one screen height below its place and slides to 0.
        ObjectAnimator showLoginAnim = ObjectAnimator.ofFloat(fragmentContainer, "translationY", Utils.getScreenHeight(getApplication()), 0f);

        localAnimator.add(logoAnim);
        localAnimator.add(hideAnimBg);
        localAnimator.add(showLoginAnim);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(FIRST_FRAGMENT_SHOWING_DURATION);
        // All animators share the 750 ms duration and start together.
        animatorSet.playTogether(localAnimator);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The container and background become visible only when the slide starts, because
                // the layout listener hid the container.
                fragmentContainer.setVisibility(View.VISIBLE);
                bgAuth.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The splash is removed, the top logo is shown only when configured, and the
                // screen-change event is posted once the intro is over.
                startAnimateContainer.setVisibility(View.GONE);
                if (isTopLogoVisible) {
                    authLogo.setVisibility(View.VISIBLE);
                }
                getEventBus().post(new BusEventAuthScreenChanged());
            }
        });
        animatorSet.start();
    }
}
