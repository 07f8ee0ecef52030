/*
 * Registration screen that collects email, password, age from a seek bar, and gender from a switch
 * built by the UI constructor. initUI wires the views, and fillData copies existing registration
 * data into them. validateData checks the fields, and collectData writes them back into
 * registrationData. The age bar holds an offset from 18, and the terms line carries tappable terms
 * and privacy links.
 */
package com.apps.sdk.module.auth.ufi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.module.auth.ufi.ui.GenderSwitchWrapContent;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.WidgetUtil;

import tn.network.core.models.data.profile.Gender;

public class RegistrationFragmentUFI extends BaseRegistrationFragment {
    private SeekBar ageSelector;
    protected TextView userAge;
    private EditText emailInput;
    private TextView emailError;
    private EditText passwordInput;
    private TextView passwordError;
    private View registrationButton;
    /**
     * Built by the UI constructor and added to the gender container, not taken from the layout.
     */
    protected GenderSwitchWrapContent genderSwitch;
    private TextView termsView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_ufi;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView backButton = (AppCompatImageView) view.findViewById(R.id.back_btn_registration);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void fillData(final RegistrationData registrationData) {
        emailInput.setText(registrationData.getEmail());
        // The gender is applied on the next global layout pass rather than immediately.
        ViewTreeObserver viewTreeObserver = getView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this listener run once; otherwise every later layout
                // pass would reset the gender.
                WidgetUtil.removeGlobalLayoutListener(getView(), this);
                if (registrationData.getGender() != null) {
                    genderSwitch.setGender(registrationData.getGender());
                } else {
                    // With no stored gender, the switch defaults to MALE.
                    genderSwitch.setGender(Gender.MALE);
                }
            }
        });

        termsView.setText(completeTermsString(), TextView.BufferType.SPANNABLE);
        termsView.setMovementMethod(linkMovementMethod);

        // A birthday time of 0 means none is stored, and the age views are left as they are.
        if (registrationData.getBirthdayTime() != 0) {
            int currentAge = Utils.getCurrentAgeByBirthDate(registrationData.getBirthdayTime());
            userAge.setText(String.valueOf(currentAge));
            // Progress is age minus 18: age 25 gives progress 7.
            ageSelector.setProgress(currentAge - 18);
        }
    }

    @Override
    public void initUI(View rootView) {
        ageSelector = (SeekBar) rootView.findViewById(R.id.age_selector);
        userAge = (TextView) rootView.findViewById(R.id.user_age);

        emailInput = (EditText) rootView.findViewById(R.id.registration_email);
        emailError = (TextView) rootView.findViewById(R.id.registration_email_error);

        passwordInput = (EditText) rootView.findViewById(R.id.registration_password);
        passwordError = (TextView) rootView.findViewById(R.id.registration_password_error);

        registrationButton = rootView.findViewById(R.id.registration_button);

        final ViewGroup genderContainer = (ViewGroup) rootView.findViewById(R.id.registration_gender_container);
        // The cast requires the constructor to return a GenderSwitchWrapContent; clearing the
        // container first leaves this switch as its only child.
        genderSwitch = (GenderSwitchWrapContent) getApplication().getUiConstructor().createRegistrationGenderSelector(getContext());
        genderContainer.removeAllViews();
        genderContainer.addView(genderSwitch);

        termsView = (TextView) rootView.findViewById(R.id.terms_view);
        // A maximum of 52 with the offset of 18 below gives ages 18 to 70.
        ageSelector.setMax(52);
        ageSelector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 shows 18 and progress 52 shows 70; fillData converts the other way.
                userAge.setText(String.valueOf(i + 18));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        registrationButton.setOnClickListener(registrationClickListener);
    }

    @Override
    public void collectData() {
        registrationData.setEmail(emailInput.getText().toString());
        // The email also serves as the login name.
        registrationData.setLogin(emailInput.getText().toString());
        registrationData.setPassword(passwordInput.getText().toString());

        Gender currentGender = genderSwitch.getGender();
        // Stores the opposite of what the switch reports: MALE becomes FEMALE, and FEMALE or null
        // becomes MALE.
        Gender selectedGender = ((currentGender == Gender.MALE) ? Gender.FEMALE : Gender.MALE);
        registrationData.setGender(selectedGender);
        // The age text is parsed back into a number and turned into a birthday time, so the field
        // must hold digits, as the seek bar listener and fillData write.
        registrationData.setBirthdayTime(Utils.calculateBirthdayTimeByAge(Integer.parseInt(userAge.getText().toString())));
    }

    @Override
    protected boolean validateData() {
        emailError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);

        // An empty email ends validation before the password is checked.
        if (TextUtils.isEmpty(emailInput.getText())) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(R.string.notification_email_or_password_only);
            return false;
        }
        // Short-circuits, so isRegistrationAllowed runs only when the password check passes.
        return checkPasswordField(passwordInput) && isRegistrationAllowed();
    }

    @Override
    protected SpannableStringBuilder completeTermsString() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The result reads as the declaration text, then the terms link, an ampersand, then the
        // privacy link.
        ssb.append(getString(R.string.you_declare_to_be_18));
        SpannableString termsLink = new SpannableString(getString(R.string.registration_terms));
        // Each span covers its whole label; the key passed to createUrlSpan selects which link
        // opens.
        termsLink.setSpan(createUrlSpan("KEY_TERMS_LINK"), 0, termsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(termsLink);
        ssb.append(" & ");
        SpannableString privacyLink = new SpannableString(getString(R.string.registration_terms_privacy_policy));
        privacyLink.setSpan(createUrlSpan("KEY_PRIVACY_LINK"), 0, privacyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(privacyLink);
        return ssb;
    }
}
