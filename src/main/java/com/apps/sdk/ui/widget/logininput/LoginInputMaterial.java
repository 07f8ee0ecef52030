/*
 * Swaps in the material layout for the email panel and wraps its field in a TextInputLayout that
 * can show an error message.
 */
package com.apps.sdk.ui.widget.logininput;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.apps.sdk.R;

/**
 * Material variant of the email input panel
 */
public class LoginInputMaterial extends LoginInput {
    protected TextInputLayout emailInputLayout;

    public LoginInputMaterial(Context context) {
        this(context, null);
    }

    public LoginInputMaterial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInputMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The parent's init reads this value, so this layout must contain both the emailHolder and
        // input_email views.
        return R.layout.section_login_input_material;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // This runs from LoginInput's constructor, so the field has no initializer; an initializer
        // would reset it to null after this assignment.
        emailInputLayout = (TextInputLayout) findViewById(R.id.emailHolder);
    }

    public void setErrorMessage(String message) {
        emailInputLayout.setError(message);
    }
}
