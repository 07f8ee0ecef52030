/*
 * Runs the sign-in flow inside R.id.fragment_container. On each resume it checks the network and
 * the session, then does one of three things: it sends the user to the main activity, requests an
 * automatic login, or shows a start, registration, login or password-restore child screen.
 * Subclasses supply the layout and the concrete child fragments through the abstract factory
 * methods. The isConnectionInProgress flag stops initConnection from running again until a
 * ProfileAction result or a retry tap clears it. Bus events and server actions are registered in
 * onStart and unregistered in onStop, and a successful profile load after login ends by starting
 * the main activity and finishing this one.
 */
package com.apps.sdk.ui.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeAuthDimLayerVisibility;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventShowLoginScreen;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.mvp.auth.presentor.IAuthController;
import com.apps.sdk.mvp.auth.view.IAuthRootFragment;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.ui.fragment.child.StartFragment;

import java.net.SocketException;
import java.net.UnknownHostException;

import tn.network.core.models.data.ServerResponse;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ServerAction;

import static com.apps.sdk.events.BusEventChangeProgressVisibility.getEventHideProgress;
import static com.apps.sdk.events.BusEventChangeProgressVisibility.getEventShowProgressDisabledUI;

public abstract class AuthFragment extends BaseFragment implements IAuthRootFragment {
    private static final String TAG = AuthFragment.class.getCanonicalName();
    /**
     * Delay before the first screen is shown on a first run. The pending Runnable is removed in
     * onStop, so it cannot fire after the fragment has stopped.
     */
    private static final int REGISTRATION_ON_FIRST_RUN_DELAY = 500; // Milliseconds
    private IAuthController authController;
    protected boolean isConnectionInProgress;
    protected View fragmentContainer;

    /**
     * Runs when the after-login animation started in animateLoginFinish ends. The isAdded check
     * skips navigation if the fragment was detached during the animation, because showSearch needs
     * getActivity().
     */
    protected Animator.AnimatorListener loginAnimationListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isAdded()) {
                return;
            }
            showSearch();
        }
    };
    /**
     * Kept in a field so that onStop can remove this same instance from the view's queue.
     */
    private Runnable showFirstScreenFragment = new Runnable() {
        @Override
        public void run() {
            showFirstScreen();
        }
    };

    /**
     * Factory for the login screen, called anew each time showLogin runs, so every call builds a
     * fresh instance.
     */
    protected abstract BaseLoginFragment createLoginFragment();

    protected abstract BaseRegistrationFragment createRegistrationFragment();

    protected abstract BaseRestorePasswordFragment getRestorePasswordFragment();

    protected abstract int getLayoutId();

    /**
     * Used only when no StartFragment with its tag is already in the child fragment manager; see
     * getStartFragment.
     */
    protected abstract Fragment createStartFragment();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller gets this fragment as its view, is told when the fragment starts and
        // stops, and does the actual autologin request.
        authController = getApplication().getPresenterInjector().createAuthController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picks a screen only when no child exists yet, for example not after a recreation that
        // kept the children, and there is no live session. With a live session,
        // performAuthorization decides where to go on resume.
        if (getCurrentFragment() == null && !getApplication().getNetworkManager().isSessionAlive()) {
            chooseStartFragment();
        }
    }

    protected void chooseStartFragment() {
        showStartFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the in-progress guard makes repeated resumes do nothing while a
        // connection is pending.
        initConnection();
    }

    /**
     * Shown after the first-run delay. By default this is the registration screen, which also
     * sends the join-now analytics event.
     */
    protected void showFirstScreen() {
        showRegistrationFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);
        getApplication().getNetworkManager().registerServerActions(this);
        authController.onFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
        getApplication().getNetworkManager().unregisterServerActions(this);
        authController.onFragmentStop();
        // Cancels a pending first-run screen. The view must still exist here, since getView() is
        // dereferenced.
        getView().removeCallbacks(showFirstScreenFragment);
    }

    /**
     * Reached when there is no live session. On the very first run it clears the launcher badge,
     * marks first run as done and shows the first screen after 500 ms. On later runs it chooses
     * the start screen at once. Because setFirstRun(false) is written before the delay, a stop
     * before the Runnable fires leads to the start screen next time rather than the first screen.
     */
    private void doUserIsNotLoggedIn() {
        getEventBus().post(getEventHideProgress(TAG));
        if (getApplication().getPreferenceManager().isFirstRun()) {
            getApplication().clearShortcutBadge();
            getApplication().getPreferenceManager().setFirstRun(false);
            getView().postDelayed(showFirstScreenFragment, REGISTRATION_ON_FIRST_RUN_DELAY);
        } else {
            chooseStartFragment();
        }
    }

    public void showRegistrationFragment() {
        final BaseRegistrationFragment fragment = createRegistrationFragment();
        showFragment(fragment, BaseRegistrationFragment.class.getCanonicalName());
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LOGIN_CLICK_JOINNOWBUTTON_OK);
    }

    protected void showStartFragment() {
        final Fragment fragment = getStartFragment();
        showFragment(fragment, StartFragment.class.getCanonicalName());
    }

    /**
     * Replaces the child in the container unless the new fragment has the same class as the
     * current one or this fragment is not attached. The start screen is not put on the back stack,
     * so it acts as the root; every other screen is. commitAllowingStateLoss lets this run after
     * onSaveInstanceState without throwing, though such a change may be lost on restore.
     */
    protected void showFragment(Fragment fragment, String fragmentTag) {
        Fragment prevFragment = getCurrentFragment();
        if (!canShowNewFragment(fragment)) {
            return;
        }
        getFragmentMediator().hideKeyboard(getActivity());
        final FragmentTransaction transaction = getAnimatedTransaction(prevFragment, fragment);
        transaction.replace(R.id.fragment_container, fragment, fragmentTag);
        if (!(fragment instanceof StartFragment)) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commitAllowingStateLoss();
    }

    protected FragmentTransaction getAnimatedTransaction(Fragment prevFragment, Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        return getAnimatedTransaction(transaction, prevFragment, newFragment);
    }

    /**
     * Slides in from the left on enter and pop-enter and slides out to the right on exit and
     * pop-exit. It then shows the new fragment and hides the previous one, each only when it is
     * non-null.
     */
    protected FragmentTransaction getAnimatedTransaction(FragmentTransaction transaction, Fragment prevFragment,
                                                         Fragment newFragment) {
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (newFragment != null) {
            transaction.show(newFragment);
        }
        if (prevFragment != null) {
            transaction.hide(prevFragment);
        }
        return transaction;
    }


    /**
     * Compares classes, not instances. For example, calling showLogin while a fragment of the same
     * login class is current does nothing.
     */
    protected boolean canShowNewFragment(Fragment fragment) {
        final Fragment currentFragment = getCurrentFragment();
        return (currentFragment == null || !fragment.getClass().equals(currentFragment.getClass()))
                && isAdded();
    }

    /**
     * Entry point on each resume: it goes on to performAuthorization when the network check
     * passes, and otherwise shows the connection dialog.
     */
    private void initConnection() {
        // Cleared in onServerAction(ProfileAction) and when the user taps retry in a connection
        // dialog; otherwise later calls return here.
        if (isConnectionInProgress) {
            return;
        }
        isConnectionInProgress = true;
        // Without a network, a dialog lets the user retry; the retry clears the flag first.
        if (getApplication().getNetworkManager().checkNetworkStatus()) {
            performAuthorization();
        } else {
            getDialogHelper().showConnectionProblem(new DefaultDialog.SimpleDialogContract() {
                @Override
                public void onPositiveButtonClicked() {
                    isConnectionInProgress = false;
                    initConnection();
                }
            });
        }
    }

    /**
     * Three outcomes. With a live session and a logged-in user it goes straight to the main
     * activity. With a live session but no login it disables the UI and requests autologin. With
     * no session it hands off to doUserIsNotLoggedIn.
     */
    protected void performAuthorization() {
        if (getApplication().getNetworkManager().isSessionAlive()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            if (getApplication().getNetworkManager().isLoggedIn()) {
                showSearch();
            } else {
                requestAutologin();
            }
        } else {
            doUserIsNotLoggedIn();
        }
    }

    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void showAutologinAnimation() {
        // Making the container visible is what later lets animateLoginFinish play the after-login
        // animation.
        getView().findViewById(R.id.login_animation_container).setVisibility(View.VISIBLE);
        getApplication().getAnimationManager().animateBeforeLogin(getView());
    }

    /**
     * Clears the connection guard first, even when detached, so a later resume can connect again.
     * A successful profile after login runs the finish animation. On failure it opens the funnel
     * screen-name dialog when a redirect is flagged, and otherwise hides the login animation. A
     * success that is not after login only hides the progress indicator.
     */
    public void onServerAction(ProfileAction action) {
        isConnectionInProgress = false;
        if (!isAdded()) {
            return;
        }
        getEventBus().post(getEventHideProgress(TAG));
        if (action.isAfterLogin() && action.isSuccess()) {
            animateLoginFinish();
        } else if (!action.isSuccess()) {
            if (action.isRedirectFunnel()) {
                getEventBus().post(getEventHideProgress(TAG));
                showFunnelDialog();
            } else {
                hideAnimationContainer();
            }
        }
    }

    protected void showSearch() {
        // Starts the main activity with FLAG_ACTIVITY_NEW_TASK and finishes the host activity, so
        // pressing back from the main screen does not return to sign-in.
        startActivity(getIntentForMainActivity());
        getActivity().finish();
    }

    protected Intent getIntentForMainActivity() {
        final Intent intent = new Intent(getApplication(), getFragmentMediator().getMainActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected void hideAnimationContainer() {
        getView().findViewById(R.id.login_animation_container).setVisibility(View.GONE);
    }

    /**
     * Plays the after-login animation only when animated login is available and its container was
     * made visible by showAutologinAnimation. In that case navigation waits for
     * loginAnimationListener; otherwise it navigates at once.
     */
    protected void animateLoginFinish() {
        if (getApplication().getAnimationManager().isAnimatedLoginAvailable() &&
                getView().findViewById(R.id.login_animation_container).getVisibility() == View.VISIBLE) {
            getApplication().getAnimationManager().animateAfterLogin(getView(),
                    loginAnimationListener);
        } else {
            showSearch();
        }
    }

    /**
     * UnknownHostException or SocketException gets the retry dialog, whose retry clears the guard
     * and calls initConnection again. Any other failure, including one with no exception, shows
     * the error dialog built by showExceptionDialog.
     */
    private void tryProcessException(ServerAction action) {
        getEventBus().post(getEventHideProgress(TAG));
        boolean showError = true;
        if (action.getException() != null) {
            if (action.getException() instanceof UnknownHostException ||
                    action.getException() instanceof SocketException) {
                getDialogHelper().showConnectionProblem(new DefaultDialog.SimpleDialogContract() {
                    @Override
                    public void onPositiveButtonClicked() {
                        isConnectionInProgress = false;
                        initConnection();
                    }
                });
                showError = false;
            }
        }

        if (showError) {
            showExceptionDialog(action);
        }
    }

    /**
     * Always disables the UI behind a progress indicator. The indicator is hidden again by the
     * ProfileAction handler or by LoginAction failure handling.
     */
    private void performAutologinUI() {
        if (getApplication().getAnimationManager().isAnimatedLoginAvailable()) {
            showAutologinAnimation();
        }
        getApplication().getEventBus().post(getEventShowProgressDisabledUI(TAG));
    }


    /**
     * Mirrors the dim layer onto the progress indicator: shown disables the UI, hidden removes the
     * progress.
     */
    public void onEvent(BusEventChangeAuthDimLayerVisibility event) {
        if (event.isShown()) {
            getEventBus().post(getEventShowProgressDisabledUI(TAG));
        } else {
            getEventBus().post(getEventHideProgress(TAG));
        }
    }

    private void showFunnelDialog() {
        getEventBus().post(getEventHideProgress(TAG));
        getDialogHelper().showFunnelScreennameDialog();
    }


    /**
     * Message priority: an exception message overrides the server's first meta message, and the
     * localized generic text is used only when both are null. For example, a response carrying a
     * meta message plus an exception whose message is "timeout" shows "timeout".
     */
    private void showExceptionDialog(ServerAction action) {
        ServerResponse response = action.getResponse();
        String message = null;

        if (response != null && response.getMeta() != null) {
            message = response.getMeta().getFirstMessage();
        }
        if (action.getException() != null) {
            message = action.getException().getMessage();
        }
        if (message == null) {
            message = getString(R.string.error_occurred_try_again);
        }

        getEventBus().post(getEventHideProgress(TAG));
        getDialogHelper().showDefaultError(message);
    }

    /**
     * Only failed logins are handled here.
     */
    public void onServerAction(LoginAction action) {
        if (!action.isSuccess()) {
            tryProcessException(action);
        }
    }

    public void showRestorePasswordFragment() {
        BaseRestorePasswordFragment fragment = getRestorePasswordFragment();
        showFragment(fragment, BaseRestorePasswordFragment.class.getCanonicalName());
    }

    /**
     * Returns true when the back press was consumed. Login goes back to the start screen, and so
     * does registration unless it handled a nested step itself. The start screen hides the app,
     * terms returns to registration, and password restore returns to login. Any other child
     * returns false so the caller handles back, and the keyboard is hidden only when the press is
     * consumed.
     */
    public boolean onBackPressed() {
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseLoginFragment) {
            showStartFragment();
        } else if (currentFragment instanceof BaseRegistrationFragment) {
            boolean isNestedNavigation = ((BaseRegistrationFragment) currentFragment).onBackPressed();
            if (!isNestedNavigation) {
                showStartFragment();
            }
        } else if (currentFragment instanceof StartFragment) {
            getFragmentMediator().hideApplication();
        } else if (currentFragment instanceof TermsAndPolicyFragment) {
            showRegistrationFragment();
        } else if (currentFragment instanceof BaseRestorePasswordFragment) {
            showLogin();
        } else {
            return false;
        }
        getFragmentMediator().hideKeyboard();
        return true;
    }

    /**
     * True only when saved login data exists and both emailOrPhone and login are non-empty.
     */
    protected boolean haveLoginData() {
        final LoginData data = getApplication().getPreferenceManager().getLoginData();
        return data != null && !TextUtils.isEmpty(data.getEmailOrPhone())
                && !TextUtils.isEmpty(data.getLogin());
    }

    /**
     * Reuses a StartFragment found by its tag, so returning to the start screen does not build a
     * new instance.
     */
    private Fragment getStartFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(StartFragment.class.getCanonicalName());
        if (fragment == null) {
            fragment = createStartFragment();
        }
        return fragment;
    }

    public void onEvent(BusEventShowLoginScreen event) {
        showLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tag is the concrete subclass name, whereas registration and restore use their base class
     * names.
     */
    @Override
    public void showLogin() {
        final BaseLoginFragment fragment = createLoginFragment();
        showFragment(fragment, fragment.getClass().getCanonicalName());
    }

    /**
     * The controller starts the request, then the UI switches to its waiting state with the
     * optional animation.
     */
    @Override
    public void requestAutologin() {
        authController.requestAutologin();
        performAutologinUI();
    }

}
