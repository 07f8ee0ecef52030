package com.apps.sdk.model;

import android.text.TextUtils;

/**
 * Credentials of a login: the login (screenname), the e-mail or phone it was registered with and
 * the password.
 */
public class LoginData {

    private String login;
    private String emailOrPhone;
    private String password;

    /**
     * Leaves every field null, so isValid stays false until login and password are set.
     */
    public LoginData() {
    }

    public LoginData(String login, String emailOrPhone, String password) {
        this.login = login;
        this.emailOrPhone = emailOrPhone;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmailOrPhone() {
        return emailOrPhone;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Valid when both the login and the password are filled in.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a fresh LoginData() is invalid. The
        // e-mail or phone is not checked, and whitespace-only values pass.
        return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
    }
}
