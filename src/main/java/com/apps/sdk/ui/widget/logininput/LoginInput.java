package com.apps.sdk.ui.widget.logininput;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.ui.widget.util.AuthEditTextWatcher;
import com.apps.sdk.util.WidgetUtil;

/**
 * This class represents input panel that is used as input for user email
 */
public class LoginInput extends RelativeLayout implements EmailInputHolder, RegistrationDataBindable {
    private AuthEditTextWatcher authEditTextWatcher;
    private EditText mailInput;

    public LoginInput(Context context) {
        this(context, null);
    }

    public LoginInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This is called from the constructor, so a subclass override runs before that subclass's own
     * field initializers.
     */
    public void init(Context context) {
        authEditTextWatcher = new AuthEditTextWatcher();
        int normalTextColor = context.getResources().getColor(R.color.auth_textColorPrimary);
        int errorTextColor = context.getResources().getColor(R.color.auth_errorColor);
        authEditTextWatcher.setNormalTextColor(normalTextColor);
        authEditTextWatcher.setErrorTextColor(errorTextColor);
        // getLayoutId is virtual, so a subclass can supply its own layout. That layout must still
        // contain input_email.
        inflate(context, getLayoutId(), this);
        mailInput = (EditText) findViewById(R.id.input_email);
    }

    protected int getLayoutId() {
        return R.layout.section_login_input;
    }

    /**
     * General method to clear input components
     */
    public void clear() {
        mailInput.setText(null);
    }

    /**
     * Sets mail to field
     *
     * @param mail mail
     */
    @Override
    public void setMail(String mail) {
        mailInput.setText(mail);
    }

    /**
     * Method to request focus after a short delay
     */
    @Override
    public void requestFieldFocus() {
        // The 200 ms delay lets layout or a transition finish before focus is taken; the view has
        // to be attached for the post to run.
        mailInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                mailInput.requestFocus();
            }
        }, 200);
    }

    /**
     * Gets mail that was entered into text field
     *
     * @return trimmed mail
     */
    @Override
    public String getLogin() {
        return WidgetUtil.trimString(mailInput.getText().toString());
    }

    /**
     * General which binds properties of RegistrationData model to a view
     *
     * @param data data source
     */
    @Override
    public void bindData(RegistrationData data) {
        String email = data.getEmail();
        mailInput.setText(email);
    }

    /**
     * Validates view data
     *
     * @return true if data is valid, otherwise - false
     */
    @Override
    public boolean validateData() {
        // An input of only spaces counts as non-empty here, even though collectData trims it.
        if (!TextUtils.isEmpty(mailInput.getText())) {
            return true;
        } else {
            // The watcher shows the error styling on the field, using the colours set in init.
            authEditTextWatcher.processError(mailInput);
            return false;
        }
    }

    /**
     * Collects data from views and fills register data
     *
     * @param data that will contain data
     */
    @Override
    public void collectData(RegistrationData data) {
        data.setEmail(getStringFromEditText(mailInput));
    }

    private String getStringFromEditText(EditText editText) {
        // An empty field gives null rather than an empty string, so the model's email is cleared.
        return (!TextUtils.isEmpty(editText.getText())) ? WidgetUtil.trimString(editText.getText().toString()) : null;
    }
}
