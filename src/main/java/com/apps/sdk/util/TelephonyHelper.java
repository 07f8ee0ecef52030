/*
 * Static checks on user-entered text and on the device's own line number. isEmail and
 * isPhoneNumber test the whole input against the platform's stock patterns. getPhoneNumber and
 * isPhoneNumberFromSim both check READ_PHONE_STATE first. Without that permission the first
 * returns an empty string and the second returns false, so neither one touches TelephonyManager.
 */
package com.apps.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Patterns;

public class TelephonyHelper {

    public static boolean isEmail(CharSequence input) {
        // matches() requires the entire input to fit the pattern, so text with an address followed
        // by a space and more words is rejected.
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    public static String getPhoneNumber(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    public static boolean isPhoneNumberFromSim(Context context, CharSequence input) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Compares against the exact string getPhoneNumber returns, so the input must match it
            // character for character, formatting included.
            return input != null ? input.equals(getPhoneNumber(context)) : false;
        }
        else return false;
    }

    public static boolean isPhoneNumber(CharSequence input) {
        return Patterns.PHONE.matcher(input).matches();
    }

}
