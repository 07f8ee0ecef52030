/*
 * Base screen for account registration. A subclass supplies the layout, and this class binds
 * gender, email, birthday and password inputs to one shared RegistrationData, validates them, and
 * sends that object to the network manager as a registration request. On view creation the data
 * comes from saved state first, then from fragment arguments (which also start a registration at
 * once on a fresh start), and last from stored registration preferences. The entered values are
 * collected back into the object and written to preferences on stop and on instance-state save.
 * Server actions are delivered only between onStart and onStop, which is when the location lookup
 * result can fill the location field.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.dialog.CustomDatePickerDialog;
import com.apps.sdk.ui.widget.logininput.EmailInputHolder;
import com.apps.sdk.ui.widget.logininput.RegistrationDataBindable;
import com.apps.sdk.ui.widget.util.AuthEditTextWatcher;
import com.apps.sdk.util.CommonUtils;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.linkMovementMethods.DatingLinkMovementMethod;

import java.util.Calendar;

import tn.network.core.models.data.profile.Gender;
import tn.phoenix.api.actions.GeoExampleLocationAction;

public abstract class BaseRegistrationFragment extends BaseFragment {
    /**
     * Together with the interval below, a stored registration count of 2 or more blocks a new
     * attempt until 300000 ms have passed since the last stored registration time; see
     * isRegistrationAllowed.
     */
    final private int MAX_ALLOWED_REGISTRATION_COUNT = 2;
    final private int MAX_ALLOWED_REGISTRATION_INTERVAL = 300000; // 5 minutes

    /**
     * These keys serve as URLSpan targets in the terms text, so a click hands the key to the
     * movement method rather than a real address.
     */
    protected static final String KEY_TERMS_LINK = "KEY_TERMS_LINK";
    protected static final String KEY_PRIVACY_LINK = "KEY_PRIVACY_LINK";

    protected RegistrationDataBindable genderView;

    protected RegistrationDataBindable emailBindable;
    protected EmailInputHolder emailInputHolder;

    protected EditText birthdayView;

    protected EditText etPassword;
    protected RegistrationData registrationData;
    protected AuthEditTextWatcher authEditTextWatcher;

    protected DatingLinkMovementMethod linkMovementMethod = new DatingLinkMovementMethod() {
        @Override
        protected void processClickedLink(String link) {
            // Only the two keys open the terms screen, each at its own section; any other clicked
            // link string is ignored.
            if (KEY_TERMS_LINK.equals(link)) {
                getFragmentMediator().showTermsAndConditions("key_terms_section", true);
            } else if (KEY_PRIVACY_LINK.equals(link)) {
                getFragmentMediator().showTermsAndConditions("key_privacy_section", true);
            }
        }
    };

    protected View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        // A picked date goes both into the field text and into registrationData, and validation
        // reads only registrationData, so the text alone never satisfies the birthday check.
        CustomDatePickerDialog.DatePickerContract datePickerContract = new CustomDatePickerDialog.DatePickerContract() {

            @Override
            public void onPositiveButtonClicked(long finalDate) {
                String stringBirthday = Utils.formatBirthdayTime(finalDate, getApplication());
                setBirthdayText(String.valueOf(stringBirthday));
                registrationData.setBirthdayTime(finalDate);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        };

        @Override
        public void onClick(View v) {
            // Resets the hint color that checkBirthdayDate turns to the error color when no
            // birthday is set.
            setBirthdayHintTextColor(getResources().getColor(R.color.auth_textColorPrimary));
            // Opens the picker on the date picked before, or else on the default from
            // getBirthdayTime.
            long birthdayTime = (registrationData.getBirthdayTime() != 0) ?
                    registrationData.getBirthdayTime() :
                    getBirthdayTime();
            getDialogHelper().showDatePicker(birthdayTime, datePickerContract);
        }
    };

    protected View.OnClickListener registrationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            registerProfile();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher is built here, before any view exists, because processValidationError uses
        // it to mark fields red.
        authEditTextWatcher = new AuthEditTextWatcher();

        int normalTextColor = getResources().getColor(R.color.auth_textColorPrimary);
        int errorTextColor = getResources().getColor(R.color.auth_errorColor);

        authEditTextWatcher.setNormalTextColor(normalTextColor);
        authEditTextWatcher.setErrorTextColor(errorTextColor);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initUI creates the bindable views and initRegistrationData supplies the
        // object, and fillData needs both.
        initUI(view);
        initRegistrationData(savedInstanceState);
        fillData(registrationData);
    }

    public void onServerAction(GeoExampleLocationAction action) {
        // A failed lookup or an empty location leaves the location already held in
        // registrationData unchanged.
        if (action.isSuccess()) {
            // This result answers the requestExampleLocation call made at the end of initUI.
            String location = action.getResponse().getData().getExampleLocation();
            if (!TextUtils.isEmpty(location)) {
                registrationData.setLocation(location);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so server actions reach this fragment only
        // while it is started.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    protected void initRegistrationData(Bundle savedState) {
        // An object that already exists is kept, so a view recreated while this fragment instance
        // lives shows the values entered before instead of reloading them.
        if (registrationData != null) {
            return;
        }

        // checkData may also start a registration from the arguments before the UI is filled.
        registrationData = checkData(getArguments(), savedState);

        if (registrationData == null) {
            registrationData = getApplication().getPreferenceManager().getRegistrationPreferences();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveRegistrationData reads the views through collectData, so it runs only while the
        // fragment is attached.
        if (isAdded()) {
            saveRegistrationData();
        }

        if (registrationData != null) {
            // Stored under the class name, the same key checkData reads back and the same one used
            // for arguments.
            outState.putParcelable(RegistrationData.class.getName(), registrationData);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Writing to preferences here lets a later fresh screen with no saved state or arguments
        // restore the input through initRegistrationData.
        saveRegistrationData();
        getApplication().getNetworkManager().unregisterServerActions(this);
        super.onStop();
    }

    protected void saveRegistrationData() {
        // An empty object is created so collectData always has a target, even if no data was ever
        // loaded.
        if (registrationData == null) {
            registrationData = new RegistrationData();
        }

        collectData();
        getApplication().getPreferenceManager().setRegisterPreferences(registrationData);
    }

    /**
     * Checks run in a fixed order (gender, email, birthday, password, then the attempt limit), and
     * the first failure shows its own error and ends the check; because && short-circuits, the
     * attempt limit is checked only when the required fields pass.
     */
    protected boolean validateData() {
        boolean success = genderView.validateData();

        if (!success) {
            processValidationError(R.string.error_choose_gender);
            return false;
        }

        success = emailBindable.validateData();

        if (!success) {
            processValidationError(R.string.notification_email_or_password_only);
            return false;
        }

        return checkRequiredFields() && isRegistrationAllowed();
    }

    protected void collectData() {
        // etPassword is null when the layout has no registration_password view, so the password is
        // then left as it was.
        if (etPassword != null) {
            registrationData.setPassword(getPassword());
        }
        genderView.collectData(registrationData);
        emailBindable.collectData(registrationData);
        postProcessData();
    }

    protected void postProcessData() {
        // The email doubles as the login, and the target gender is the opposite one: MALE gives
        // FEMALE, and any other value, null included, gives MALE.
        registrationData.setLogin(registrationData.getEmail());
        Gender gender = registrationData.getGender() == Gender.MALE ? Gender.FEMALE : Gender.MALE;
        registrationData.setTargetGender(gender);
    }

    protected String getPassword() {
        return etPassword.getText().toString();
    }

    public void initUI(View view) {
        // The email_input view must be both an EmailInputHolder and a RegistrationDataBindable, or
        // these casts throw.
        emailInputHolder = (EmailInputHolder) view.findViewById(R.id.email_input);
        emailBindable = (RegistrationDataBindable) emailInputHolder;

        // initializeBirthdayView and the other helpers use getView(), which is already set because
        // this runs from onViewCreated.
        initializeBirthdayView();

        ViewGroup genderHolder = (ViewGroup) view.findViewById(R.id.registration_gender_container);
        View genderSelector = getApplication().getUiConstructor().createRegistrationGenderSelector(getContext());
        // Clearing the container first keeps exactly one selector in it if the UI is built again.
        genderHolder.removeAllViews();
        genderHolder.addView(genderSelector);
        // With the flag on, the container is hidden, but the selector is still bound and
        // collected, so gender still flows into registrationData.
        if (getResources().getBoolean(R.bool.IsGayApp) && genderSelector != null) {
            genderHolder.setVisibility(View.GONE);
        }
        // The selector from the UI constructor must implement RegistrationDataBindable;
        // validateData and fillData call it without a null check.
        genderView = (RegistrationDataBindable) genderSelector;

        view.findViewById(R.id.registration_button_registration).setOnClickListener(registrationClickListener);

        etPassword = (EditText) view.findViewById(R.id.registration_password);

        constructTermsOfMembership();
        initBackButton();

        getApplication().getNetworkManager().requestExampleLocation();
    }

    protected void initBackButton() {
        // The back button is optional in the layout; without it nothing is wired.
        View btn = getView().findViewById(R.id.btn_reg_back);
        if (btn != null) {
            btn.setOnClickListener(backBtnClickListener);
        }
    }

    private View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processInterfaceBackPress();
        }
    };

    /**
     * Initializes view for edit of birthday.
     */
    protected void initializeBirthdayView() {
        birthdayView = (EditText) getView().findViewById(R.id.registration_birthday);
        birthdayView.setOnClickListener(birthdayClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected void constructTermsOfMembership() {
        SpannableStringBuilder ssBuilder = completeTermsString();
        TextView termsOfMembershipView = (TextView) getView().findViewById(R.id.registration_terms);
        // The terms view is optional; when it is absent the built text is simply dropped.
        if (termsOfMembershipView != null) {
            termsOfMembershipView.setText(ssBuilder, TextView.BufferType.SPANNABLE);
            // Without this movement method the spans would not react to taps, so
            // processClickedLink would never run.
            termsOfMembershipView.setMovementMethod(linkMovementMethod);
        }
    }

    protected SpannableStringBuilder completeTermsString() {
        // The result is p1 text, then the terms link and p2 text when the terms setting is on,
        // then the privacy link; each link span covers its whole text.
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(getString(R.string.registration_terms_p1));

        if (getApplication().getResources().getBoolean(R.bool.settings_terms_and_conditions_enabled)) {
            SpannableString textTerms = new SpannableString(getString(R.string.registration_terms));
            textTerms.setSpan(createUrlSpan(KEY_TERMS_LINK), 0, textTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append(textTerms);

            result.append(getString(R.string.registration_terms_p2));
        }

        SpannableString textPrivacy = new SpannableString(getString(R.string.registration_terms_privacy_policy));
        textPrivacy.setSpan(createUrlSpan(KEY_PRIVACY_LINK), 0, textPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.append(textPrivacy);

        return result;
    }

    /**
     * A hook that lets subclasses return a different span for the same key.
     */
    protected URLSpan createUrlSpan(String link) {
        return new URLSpan(link);
    }

    /**
     * Checks incoming data.
     */
    private RegistrationData checkData(Bundle arguments, Bundle savedInstanceState) {
        RegistrationData result = null;

        // Saved state wins over arguments, so a restored screen keeps what the user typed rather
        // than the data it was first given.
        if (savedInstanceState != null) {
            result = savedInstanceState.getParcelable(RegistrationData.class.getName());
        }

        if (result == null && arguments != null) {
            result = arguments.getParcelable(RegistrationData.class.getName());
            // A registration from arguments fires only on a fresh start with no saved state, so
            // recreation does not send the request again.
            if (result != null && savedInstanceState == null) {
                tryRegistration(result);
            }
        }

        return result;
    }

    protected void fillData(RegistrationData data) {

        genderView.bindData(data);

        emailBindable.bindData(data);

        // Zero means no birthday was chosen, so the field keeps its hint.
        if (data.getBirthdayTime() != 0) {
            String stringBirthday = Utils.formatBirthdayTime(data.getBirthdayTime(), getApplication());
            setBirthdayText(stringBirthday);
        }
    }

    protected void setBirthdayText(String birthdayText) {
        birthdayView.setText(birthdayText);
    }

    protected void setBirthdayHintTextColor(int color) {
        birthdayView.setHintTextColor(color);
    }

    protected boolean checkRequiredFields() {
        boolean success;
        // Check birthday.
        success = checkBirthdayDate();

        // The password is checked only when the birthday passed and the layout has a password
        // field.
        if (success && etPassword != null) {
            // Check password.
            success = checkPasswordField(etPassword);
        }

        return success;
    }

    protected boolean checkBirthdayDate() {
        boolean success = false;

        long birthdayTime = registrationData.getBirthdayTime();

        // Zero marks an unset birthday and leads to the empty-birthday error with the hint in the
        // error color; a set value is judged by CommonUtils.isBirthdayAllowed.
        if (birthdayTime != 0) {
            if (CommonUtils.isBirthdayAllowed(birthdayTime)) {
                success = true;
            } else {
                success = false;
                String error = getString(R.string.notification_birthday_not_allowed);
                processValidationError(error, birthdayView);
            }
        } else {
            setBirthdayHintTextColor(getResources().getColor(R.color.auth_errorColor));

            String error = getString(R.string.notification_birthday_empty);
            processValidationError(error, birthdayView);
        }

        return success;
    }

    protected boolean checkPasswordField(EditText editView) {
        String password = editView.getText().toString();
        boolean result = true;
        result = Utils.isPasswordCorrect(getApplication(), password);

        if (!result) {
            String error;

            // The length error formats the configured minimum and maximum into the message, in
            // that order.
            int minLength = Utils.getMinPassLength(getApplication());
            int maxLength = Utils.getMaxPassLength(getApplication());

            error = String.format(getApplication().getString(R.string.notification_password_length), minLength, maxLength);
            processValidationError(error, editView);
        }

        return result;
    }

    protected void processValidationError(String error, EditText editView) {
        // A null view, as passed by the resource-id overload, shows the dialog without marking any
        // field.
        if (editView != null) {
            authEditTextWatcher.processError(editView);
        }
        getApplication().getDialogHelper().showDefaultError(error);
    }

    protected void processValidationError(int errorId) {
        this.processValidationError(getString(errorId), null);
    }

    protected void registerProfile() {
        // collectData runs only after validation passes, so the shared object is updated and sent
        // in a single step.
        if (validateData()) {
            collectData();

            tryRegistration(registrationData);
        }
    }

    public void tryRegistration(RegistrationData data) {
        // The progress dialog needs an activity, but the request is sent either way, including the
        // early call from checkData.
        if (getActivity() != null) {
            getDialogHelper().showProgressDialogNotCancelable("Connection",
                    getString(R.string.notification_connecting));
        }
        getApplication().getNetworkManager().requestRegistration(data);
    }

    protected long getBirthdayTime() {
        // Default birthday: today minus 18 years minus 1 day; a stored time of zero, or one later
        // than that bound (a younger age), is replaced by the bound, while an earlier stored time
        // is kept.
        long selected = registrationData.getBirthdayTime();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -18);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        if (selected == 0 || selected > cal.getTimeInMillis()) {
            selected = cal.getTimeInMillis();
        }
        return selected;
    }

    public boolean onBackPressed() {
        // Returns false, so this screen never consumes the back press itself.
        return false;
    }

    protected void processInterfaceBackPress() {
        // The keyboard is hidden before the activity handles back.
        getFragmentMediator().hideKeyboard();
        getActivity().onBackPressed();
    }

    protected boolean isRegistrationAllowed() {
        boolean result = true;
        int registrationsCount = getApplication().getPreferenceManager().getRegistrationsCount();
        // Below 2 stored registrations the attempt is allowed without reading the time. For
        // example, at count 2 with the last one 120000 ms ago the delta is under 300000, so the
        // attempt is refused with an error and a tracking event; at 400000 ms ago it is allowed
        // and the count is reset.
        if (registrationsCount >= MAX_ALLOWED_REGISTRATION_COUNT) {
            long lastTimeDelta = System.currentTimeMillis();
            long lastDate = getApplication().getPreferenceManager().getLastRegistrationTime();
            lastTimeDelta -= lastDate;

            if (lastTimeDelta < MAX_ALLOWED_REGISTRATION_INTERVAL) {
                result = false;
                String errorMessage = getString(R.string.registration_attempt_denied);
                getApplication().getDialogHelper().showDefaultError(errorMessage);
            } else {
                result = true;
                getApplication().getPreferenceManager().resetRegistrationsCount();
            }
        }
        if (!result) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_JOINBTN_ERRQ);
        }

        return result;
    }
}
