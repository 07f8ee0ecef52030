/*
 * Registration screen that supplies its own layout, a login button, error display for email,
 * password and birthday, and a birthday field holding an age chosen in a picker dialog. The age
 * text shown in the field is converted into a birthday time stored in registrationData. Validation
 * errors go to the input whose EditText failed, and the first message of a failed server response
 * goes to the email holder.
 */
package com.apps.sdk.module.auth.bn.fragment;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.dialog.AgePickerDialog;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.widget.logininput.LoginInputMaterial;
import com.apps.sdk.util.Utils;

import tn.phoenix.api.actions.RegistrationAction;

public class RegistrationFragmentBN extends BaseRegistrationFragment {
    private View loginButton;
    protected TextInputLayout passwordInputLayout;
    protected TextInputLayout birthdayInputLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_bn;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        loginButton = view.findViewById(R.id.registration_button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is tracked before the parent switches to the login screen.
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_LOGINBTN_OK);
                AuthFragment parent = (AuthFragment) getParentFragment();
                parent.showLogin();
            }
        });

        passwordInputLayout = (TextInputLayout) view.findViewById(R.id.registration_password_layout);
        birthdayInputLayout = (TextInputLayout) view.findViewById(R.id.registration_birthday_layout);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                emailInputHolder.requestFieldFocus();
            }
        });
        return animation;
    }

    /**
     * Errors are cleared first. A null errEdit sends the message to the email holder; otherwise
     * the view id selects the birthday or password layout, and any other field gets only the
     * watcher's error handling.
     */
    @Override
    protected void processValidationError(String errorMessage, EditText errEdit) {
        resetErrorNotification();
        if (errEdit != null) {
            authEditTextWatcher.processError(errEdit);
        }
        if (errEdit == null) {
            ((LoginInputMaterial) emailInputHolder).setErrorMessage(errorMessage);
        } else if (errEdit.getId() == birthdayView.getId()) {
            birthdayInputLayout.setError(errorMessage);
        } else if (errEdit.getId() == etPassword.getId()) {
            passwordInputLayout.setError(errorMessage);
        }
    }

    private void resetErrorNotification() {
        passwordInputLayout.setError(null);
        birthdayInputLayout.setError(null);
        ((LoginInputMaterial) emailInputHolder).setErrorMessage(null);
    }

    /**
     * Even a server error about another field appears under email; an empty message leaves every
     * error cleared.
     */
    public void onServerAction(RegistrationAction action) {
        resetErrorNotification();
        if (!action.isSuccess()) {
            String errorMessage = action.getResponse().getMeta().getFirstMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                ((LoginInputMaterial) emailInputHolder).setErrorMessage(errorMessage);
            }
        }
    }

    @Override
    protected void initializeBirthdayView() {
        birthdayView = (EditText) getView().findViewById(R.id.registration_birthday);
        birthdayView.setOnClickListener(userAgeListener);
    }

    /**
     * The picker opens at 18 when the field is empty, otherwise at the parsed field text, which
     * only the picker or fillData write as a number.
     */
    private View.OnClickListener userAgeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int age = 18;
            if (!birthdayView.getText().toString().isEmpty()) {
                age = Integer.parseInt(birthdayView.getText().toString());
            }
            getApplication().getFragmentMediator().hideKeyboard();
            getDialogHelper().showAgePicker(
                    age,
                    new AgePickerDialog.AgePickerContract() {
                        @Override
                        public void onPositiveButtonClicked(int age) {
                            birthdayView.setText(String.valueOf(age));
                            // The chosen age is parsed back from the field and turned into a
                            // birthday time; picking 25 stores the time matching an age of 25.
                            registrationData.setBirthdayTime(Utils.calculateBirthdayTimeByAge(Integer.parseInt(birthdayView.getText().toString())));
                        }

                        @Override
                        public void onNegativeButtonClicked() {
                        }
                    }
            );
        }
    };

    @Override
    protected void fillData(RegistrationData data) {
        super.fillData(data);
        // A birthday time of 0 counts as unset and leaves the field empty.
        if (data.getBirthdayTime() != 0) {
            birthdayView.setText(String.valueOf(Utils.getCurrentAgeByBirthDate(data.getBirthdayTime())));
        }
    }

    @Override
    protected boolean checkBirthdayDate() {
        // An empty field colours the hint with the error colour and shows the error under the
        // birthday layout, failing the check.
        if (TextUtils.isEmpty(birthdayView.getText())) {
            setBirthdayHintTextColor(getResources().getColor(R.color.auth_errorColor));
            processValidationError(getString(R.string.notification_birthday_empty), birthdayView);
            return false;
        }
        return true;
    }
}
