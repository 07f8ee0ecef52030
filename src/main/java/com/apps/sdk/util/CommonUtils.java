package com.apps.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.apps.sdk.settings.ApplicationSettings;

import java.util.Calendar;

public class CommonUtils {

    private static final String PHONE_FORMAT = "(%s)%s";

    /**
     * Returns time when user must be born in order to be allowed to enter to application
     *
     * @return time when user is allowed to register in the system
     */
    public static long getAllowedBirthdayTime() {
        Calendar calendar = Calendar.getInstance();
        // roll changes only the year field, so a leap-day date keeps its day and month.
        calendar.roll(Calendar.YEAR, -ApplicationSettings.USER_MIN_AGE);
        return calendar.getTimeInMillis();
    }

    /**
     * Method which check is date is valid to app restrictions
     * currently there is minimum age 18 years
     *
     * @param birthday date of birth
     * @return true if allowed or not
     */
    public static boolean isBirthdayAllowed(long birthday) {
        // Strict comparison: a birth time exactly at the limit is rejected.
        return birthday < CommonUtils.getAllowedBirthdayTime();
    }


    public static String combinePhoneWithCode(String countryCode, String phone) {
        return String.format(PHONE_FORMAT, countryCode, phone);
    }

    public static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(text);

        if (!TextUtils.isEmpty(textToBold)) {
            // Only the first occurrence is bolded.
            int start = text.indexOf(textToBold);
            int end = textToBold.length() + start;

            // start is -1 when absent; end >= 0 alone would not catch that, so start is checked
            // too.
            if (start >= 0 && end >= 0) {
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, 0);
            }
        }
        return builder;
    }
}
