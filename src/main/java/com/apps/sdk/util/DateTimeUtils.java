/*
 * Formats message timestamps as relative labels: minutes or hours ago, yesterday, a weekday, or a
 * full date. The label strings and context are static and are filled by initContext, which must
 * run before getTimeDiffString, getDay or getTime. The instance methods keep no state of their own
 * and are reached through the lazily created singleton.
 */
package com.apps.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.apps.sdk.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils extends DateUtils {

    /**
     * 21:00
     */
    public final static DateFormat HH_MM_FORMATTER = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
    /**
     * Set by initContext and passed to DateUtils.formatDateTime; null until then.
     */
    protected static Context context;
    /**
     * 01 Mar 2015
     */
    public final static String DD_MM_YEAR = "dd MMM yyyy";
    private final static long millisInADay = 86400000l;
    private static DateTimeUtils instance;
    private static Locale currentLocale;
    /**
     * Short weekday names indexed by Calendar.DAY_OF_WEEK values 1 to 7, taken from the default
     * locale once, when the class loads.
     */
    private static String[] weekdays = new DateFormatSymbols().getShortWeekdays();

    private static String mTimestampLabelYesterday;
    private static String mTimestampLabelToday;
    private static String mTimestampLabelJustNow;
    private static String mTimestampLabelMinutesAgo;
    private static String mTimestampLabelHoursAgo;
    private static String mTimestampLabelHours234Ago;
    private static String mTimestampLabelHourAgo;
    private static String mTimestampLabelJustYesterday;

    public static void initContext(Context context) {
        DateTimeUtils.context = context;

        mTimestampLabelYesterday = context.getResources().getString(R.string.hint_timestamp_yesterday);
        mTimestampLabelToday = context.getResources().getString(R.string.hint_timestamp_today);
        mTimestampLabelJustNow = context.getResources().getString(R.string.hint_timestamp_just_now);
        mTimestampLabelMinutesAgo = context.getResources().getString(R.string.hint_timestamp_minutes_ago);
        mTimestampLabelHoursAgo = context.getResources().getString(R.string.hint_timestamp_hours_ago);
        mTimestampLabelHours234Ago = context.getResources().getString(R.string.hint_timestamp_hour234_ago);
        mTimestampLabelHourAgo = context.getResources().getString(R.string.hint_timestamp_hour_ago);
        mTimestampLabelJustYesterday = context.getResources().getString(R.string.hint_timestamp_just_yesterday);
    }

    /**
     * Caches the first locale it sees; later calls ignore their context and return that locale
     * even after the device locale changes.
     */
    public static Locale getCurrentLocale(Context context) {

        if (currentLocale == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = context.getResources().getConfiguration().locale;
            }
        }

        return currentLocale;
    }

    public static DateTimeUtils getInstance() {
        if (instance == null){
            instance = new DateTimeUtils();
        }
        return instance;
    }

    /**
     * Compares year and day of year against now minus one day, so it works across year ends: on 1
     * January, any time on 31 December of the previous year matches.
     */
    public static boolean isYesterday(long dateToCheckMillis) {

        Calendar dateToCheck = Calendar.getInstance();
        dateToCheck.setTimeInMillis(dateToCheckMillis);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        return yesterday.get(Calendar.YEAR) == dateToCheck.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == dateToCheck.get(Calendar.DAY_OF_YEAR);
    }

    public String getTimeDiffString(long messageDate) {
        Calendar currentTime = Calendar.getInstance();
        Calendar messageCalendar = Calendar.getInstance();

        // A zero messageDate leaves diffInTime at 0 and messageCalendar at the current time, so
        // the result is the just-now label.
        long diffInTime = 0;

        if (messageDate != 0) {

            messageCalendar.setTimeInMillis(messageDate);
            diffInTime = currentTime.getTimeInMillis() - messageDate;
        }

        // minutes left over after whole hours
        final long minutes = diffInTime / DateUtils.MINUTE_IN_MILLIS - 60 * (diffInTime / DateUtils.HOUR_IN_MILLIS);
        // Example: a difference of 125 minutes gives hours 2 and minutes 125 - 120 = 5.
        final long hours = diffInTime / DateUtils.HOUR_IN_MILLIS;

        boolean isToday = isToday(messageDate);
        boolean isYesterday = isYesterday(messageDate);

        String diffString = "";

        String messageTimeText = HH_MM_FORMATTER.format(messageCalendar.getTime());

        // Branch order matters: yesterday wins over the hour count, so a message three hours old
        // from just before midnight reads as yesterday.
        if(isYesterday) {
            diffString = String.format(mTimestampLabelYesterday, messageTimeText);
        }
        else if(hours > 0 && hours < 23)
        {
            // Hours 1 and 21 use the singular label, and 2 to 4 and 22 use the second plural
            // label. Other counts use the general plural. Since hours stays below 23 in this
            // branch, the 23 and 24 tests never match.
            if(hours==1 || hours==21){
                diffString = String.format(mTimestampLabelHourAgo, hours);
            }
            else if (hours >= 2 && hours <= 4 || hours >=22 && hours <=24) {
                diffString = String.format(mTimestampLabelHours234Ago, hours);
            }
            else
            {
                diffString = String.format(mTimestampLabelHoursAgo, hours);
            }
        }
        else if(hours<=0)
        {
            // A difference under one minute, or a negative one for a future date, shows just now;
            // for example, -30 minutes gives hours 0 and minutes -30.
            if(minutes>0)
            {
                diffString = String.format(mTimestampLabelMinutesAgo, minutes);
            }
            else
            {
                diffString = mTimestampLabelJustNow;
            }
        }
        else if(isToday) {
            diffString = mTimestampLabelToday;
        }
        // within the last six days: weekday and time
        else if(currentTime.getTimeInMillis() - messageDate < 6* DateUtils.DAY_IN_MILLIS) {
            // The index comes straight from DAY_OF_WEEK, which matches the DateFormatSymbols
            // array, where slot 0 is empty.
            diffString = weekdays[messageCalendar.get(Calendar.DAY_OF_WEEK)]
                    + ", " + messageTimeText;
        }
        else {
            // Older than six days: an abbreviated-month date, then the time, each from a separate
            // formatDateTime call.
            diffString = formatDateTime(context, messageDate, FORMAT_ABBREV_MONTH) +  ", " + formatDateTime(context, messageDate, FORMAT_SHOW_TIME);
        }

        return  diffString;

    }

    /**
     * Day header: the yesterday or today label, otherwise a date with the year.
     */
    public String getDay(long messageDate){
        boolean isToday = isToday(messageDate);
        boolean isYesterday = isYesterday(messageDate);

        if(isYesterday) {
            return mTimestampLabelJustYesterday;
        }
        else if(isToday) {
            return mTimestampLabelToday;
        }
        else {
            return formatDateTime(context, messageDate, FORMAT_SHOW_YEAR);
        }
    }

    public String getTime(long messageDate) {
            return formatDateTime(context, messageDate, FORMAT_SHOW_TIME);
    }
}
