package com.apps.sdk.ui.widget.logininput;

/**
 * Interface for classes that can hold email inputs
 */
public interface EmailInputHolder {

    /**
     * Sets mail to field
     *
     * @param mail mail
     */
    public void setMail(String mail);

    /**
     * Gets login entered into field
     *
     */
    public String getLogin();

    /**
     * Requests focus for the input field
     */
    void requestFieldFocus();

}
