/*
 * Registration form for new users that collects email, password, age and a gender/target-gender
 * pair, and shows terms text with links plus a link to the login form. fillData copies a
 * RegistrationData into the views, and collectData writes the views back into the shared
 * registrationData field. The age field is read-only and is set only through an age picker dialog.
 * The gender pair changes only through a looking-for dialog, which updates both the label and
 * registrationData right away. validateData marks every failing field at once and also requires
 * the base class to allow registration.
 */
package com.apps.sdk.module.auth.geo.fragment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.LookingFor;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.ui.dialog.AgePickerDialog;
import com.apps.sdk.ui.dialog.LookingForDialog;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;
import com.apps.sdk.util.Utils;

/**
 * Fragment for new users registration
 */
public class RegistrationFragmentGEO extends BaseRegistrationFragment {

    private TextView termsView;

    private TextView registrationButton;

    private TextInputEditText emailInput;

    private TextInputEditText passwordInput;

    private TextInputLayout emailLayout;

    private TextInputLayout passwordLayout;

    private TextInputLayout ageLayout;

    private EditText userAge;

    private TextView lookingForText;

    private TextView loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_geo;
    }

    @Override
    public void initUI(View view) {
        userAge = (EditText) view.findViewById(R.id.user_age);
        // TYPE_NULL keeps the soft keyboard from opening, so the age can only be entered through
        // the picker opened on click.
        userAge.setInputType(InputType.TYPE_NULL);
        userAge.setOnClickListener(userAgeListener);

        termsView = (TextView) view.findViewById(R.id.terms_view);
        emailInput = (TextInputEditText) view.findViewById(R.id.registration_email);
        passwordInput = (TextInputEditText) view.findViewById(R.id.registration_password);
        emailLayout = (TextInputLayout) view.findViewById(R.id.input_email);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.input_password);
        registrationButton = (TextView) view.findViewById(R.id.registration_button);
        registrationButton.setOnClickListener(registrationClickListener);

        ageLayout = (TextInputLayout) view.findViewById(R.id.input_age);
        lookingForText = (TextView) view.findViewById(R.id.lookingFor);
        lookingForText.setOnClickListener(lookingListener);
        loginButton = (TextView) view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(loginListener);

        // createLoginSpan writes into loginButton, so it must run after that view is looked up
        // above.
        createLoginSpan();
    }

    @Override
    protected void fillData(RegistrationData registrationData) {

        termsView.setText(completeTermsString(), TextView.BufferType.SPANNABLE);
        termsView.setMovementMethod(linkMovementMethod);

        emailInput.setText(registrationData.getEmail());
        // The label comes from the LookingFor entry that matches the stored gender and target
        // gender, as a string resource id.
        int lookValueRes = LookingFor.getByGender(registrationData.getGender(), registrationData.getTargetGender()).getResId();
        lookingForText.setText(lookValueRes);
        termsView.setText(completeTermsString(), TextView.BufferType.SPANNABLE);
        termsView.setMovementMethod(linkMovementMethod);
        // A birthday time of 0 means no birthday is set, and the age field is left empty in that
        // case.
        if (registrationData.getBirthdayTime() != 0) {
            userAge.setText(String.valueOf(Utils.getCurrentAgeByBirthDate(registrationData.getBirthdayTime())));
        }
    }

    @Override
    protected boolean validateData() {

        emailLayout.setError("");
        passwordLayout.setError("");
        ageLayout.setError("");

        boolean isFormValid = true;

        // Each check sets its own error and does not return early, so several fields can show
        // errors at the same time.
        if (TextUtils.isEmpty(emailInput.getText())) {
            isFormValid = false;
            emailLayout.setError(getString(R.string.notification_email_or_password_only));
        }

        if(TextUtils.isEmpty(userAge.getText())){
            isFormValid = false;
            ageLayout.setError(getString(R.string.notification_birthday_empty));
        }


        if (!Utils.isPasswordCorrect(getApplication(), passwordInput.getText().toString())) {
            isFormValid = false;
            int min = Utils.getMinPassLength(getApplication());
            int max = Utils.getMaxPassLength(getApplication());
            // The allowed range is formatted into the message in min, max order; for example, min
            // 6 and max 20 fill the two placeholders with 6 and 20.
            String errorPass = String.format(getApplication().getString(R.string.notification_password_length), min, max);

            passwordLayout.setError(errorPass);
        }

        // A form with every field valid is still rejected when the base class reports that
        // registration is not allowed.
        return isFormValid && isRegistrationAllowed();
    }

    @Override
    protected SpannableStringBuilder completeTermsString() {
        // Builds the declaration text followed by the terms link, " & ", and the privacy policy
        // link, each link spanning exactly its own text.
        SpannableStringBuilder termsString = new SpannableStringBuilder();
        SpannableString declareToBe18Str = new SpannableString(getString(R.string.you_declare_to_be_18));
        termsString.append(declareToBe18Str);

        SpannableString termsLinkStr = new SpannableString(getString(R.string.registration_terms));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the link, such as " & ", from joining
        // the link span.
        termsLinkStr.setSpan(createUrlSpan("KEY_TERMS_LINK"), 0, termsLinkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsString.append(termsLinkStr);
        termsString.append(" & ");

        SpannableString privacyLinkStr = new SpannableString(getString(R.string.registration_terms_privacy_policy));
        privacyLinkStr.setSpan(createUrlSpan("KEY_PRIVACY_LINK"), 0, privacyLinkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsString.append(privacyLinkStr);

        return termsString;
    }

    /**
     * Builds the "already registered" text plus a login word styled as a link in the auth link
     * color, and shows it on loginButton. The click is handled by loginListener.
     */
    private void createLoginSpan() {
        SpannableStringBuilder span = new SpannableStringBuilder();
        String alreadyRegistered = getString(R.string.already_registered) + " ";
        span.append(alreadyRegistered);

        String login = getString(R.string.dialog_login_button);
        SpannableString loginSpan = new SpannableString(login);
        loginSpan.setSpan(new AdvancedURLSpan(login, false, getApplication().getResources().getColor(R.color.auth_link_text_color)), 0, loginSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(loginSpan);
        loginButton.setText(span, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void collectData() {

        // With no gender chosen yet, a default pair is taken from the LookingFor entry that
        // getByGender returns for the current values, so both fields are filled before submit.
        if(registrationData.getGender() == null) {
            LookingFor lookingFor = LookingFor.getByGender(registrationData.getGender(), registrationData.getTargetGender());
            registrationData.setGender(lookingFor.getGender());
            registrationData.setTargetGender(lookingFor.getTargetGender());
        }

        registrationData.setEmail(emailInput.getText().toString());
        // The typed email is stored as both the email and the login.
        registrationData.setLogin(emailInput.getText().toString());

        registrationData.setPassword(passwordInput.getText().toString());
        // The age field holds only digits written by the picker, so parseInt reads it, and the age
        // is then converted to a birthday time. An empty field leaves the existing birthday time
        // untouched.
        if (!TextUtils.isEmpty( userAge.getText())) {
            registrationData.setBirthdayTime(Utils.calculateBirthdayTimeByAge(Integer.parseInt(userAge.getText().toString())));
        }
    }

    private View.OnClickListener userAgeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field opens the picker at 18; otherwise the picker starts at the current
            // age.
            int age = userAge.getText().toString().isEmpty() ? 18 : Integer.parseInt(userAge.getText().toString());
            // The keyboard is hidden before the dialog opens, since another field may still have
            // focus.
            getApplication().getFragmentMediator().hideKeyboard();
            getDialogHelper().showAgePicker(age, new AgePickerDialog.AgePickerContract() {
                @Override
                public void onPositiveButtonClicked(int age) {
                    userAge.setText(String.valueOf(age));
                }

                // Cancelling the picker keeps the age value already shown.
                @Override
                public void onNegativeButtonClicked() {

                }
            });
        }
    };

    private View.OnClickListener lookingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog receives the pair currently stored in registrationData, not the text on
            // the label.
            LookingFor lookingFor = LookingFor.getByGender(registrationData.getGender(), registrationData.getTargetGender());
            getApplication().getDialogHelper().showLookingForDialog(lookingFor, lookingSelectedListener);
        }
    };

    private LookingForDialog.LookingForDialogContract lookingSelectedListener = new LookingForDialog.LookingForDialogContract() {

        @Override
        public void onLookingForSelected(LookingFor lookingFor) {
            lookingForText.setText(lookingFor.getResId());
            // Storing both values here means collectData finds a non-null gender and keeps this
            // choice instead of the default.
            registrationData.setGender(lookingFor.getGender());
            registrationData.setTargetGender(lookingFor.getTargetGender());
        }
    };

    /**
     * The cast assumes the parent fragment is an AuthFragment, and it fails if this form is hosted
     * elsewhere.
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((AuthFragment) getParentFragment()).showLogin();
        }
    };
}
