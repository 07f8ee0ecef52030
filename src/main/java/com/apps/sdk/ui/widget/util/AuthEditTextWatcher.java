package com.apps.sdk.ui.widget.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

/**
 * Paints an auth field's text in the error colour when it fails validation, and back in the normal
 * colour as soon as the user edits it.
 */
public class AuthEditTextWatcher implements TextWatcher {

    private int normalTextColor;
    private int errorTextColor;
    private final Set<EditText> errorFields = new HashSet<>();

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setErrorTextColor(int errorTextColor) {
        this.errorTextColor = errorTextColor;
    }

    /**
     * Shows the field as wrong until its text changes.
     */
    public void processError(EditText editText) {
        editText.setTextColor(errorTextColor);
        if (errorFields.add(editText)) {
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // the watcher is shared, so find the field whose text this is
        for (EditText editText : errorFields) {
            if (editText.getText() == s) {
                editText.setTextColor(normalTextColor);
                editText.removeTextChangedListener(this);
                errorFields.remove(editText);
                break;
            }
        }
    }
}
