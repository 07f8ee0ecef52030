/*
 * Login screen that supplies its own layout, sends the join button to the parent's registration
 * screen and shows validation errors on the email/phone holder and the password layout. Each error
 * handler first clears both errors, so only the latest result is shown. When the enter transition
 * ends the login field gets focus, and a failed server login hides the progress indicator.
 */
package com.apps.sdk.module.auth.bn.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.ui.widget.logininput.EmailInputHolder;
import com.apps.sdk.ui.widget.logininput.LoginInputMaterial;

import tn.phoenix.api.actions.LoginAction;

public class LoginFragmentBN extends BaseLoginFragment {

    private View joinButton;
    private TextInputLayout passInputLayout;
    private EmailInputHolder loginInput;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_bn;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        joinButton = view.findViewById(R.id.btn_reg_back);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the parent is an AuthFragment; any other parent makes this cast throw.
                AuthFragment parent = (AuthFragment) getParentFragment();
                parent.showRegistrationFragment();
            }
        });
        // These inputs are looked up through the activity, not this fragment's view, so the search
        // covers the whole activity view tree.
        loginInput = (EmailInputHolder) getActivity().findViewById(R.id.mail_phone_input);
        passInputLayout = (TextInputLayout) getActivity().findViewById(R.id.login_edit_password_layout);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim is 0 when no custom animation was set, as on tablets; returning null then also
        // skips the focus request.
        if (nextAnim == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                loginInput.requestFieldFocus();
            }
        });
        return animation;
    }

    /**
     * loginInput must also be a LoginInputMaterial for its error text to be set or cleared.
     */
    private void resetErrorNotification() {
        passInputLayout.setError(null);
        ((LoginInputMaterial) loginInput).setErrorMessage(null);
    }

    @Override
    protected void processPasswordValidationError(int errorLabelId) {
        resetErrorNotification();
        String errorMessage = getResources().getString(errorLabelId);
        passInputLayout.setError(errorMessage);
    }

    @Override
    protected void processEmailValidationError(int errorLabelId) {
        resetErrorNotification();
        String errorMessage = getResources().getString(errorLabelId);
        ((LoginInputMaterial) loginInput).setErrorMessage(errorMessage);
    }


    /**
     * errorLabelId is ignored here; two fixed strings are shown, one under each field.
     */
    @Override
    protected void processEmailAndPasswordValidationError(int errorLabelId) {
        resetErrorNotification();
        String errorLoginMessage = getResources().getString(R.string.error_login_email_is_empty);
        String errorPassMessage = getResources().getString(R.string.error_profile_invalid_password_length);
        passInputLayout.setError(errorPassMessage);
        ((LoginInputMaterial) loginInput).setErrorMessage(errorLoginMessage);
    }

    @Override
    public void onServerAction(LoginAction action) {
        resetErrorNotification();
        if (!action.isSuccess()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }


}
