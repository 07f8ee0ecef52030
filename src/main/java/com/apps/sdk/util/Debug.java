/*
 * Wraps android.util.Log so messages print only while debugging is switched on. Exceptions and
 * custom events go to Crashlytics and Answers only while it is off. initDebug copies
 * isDebugEnabled, which returns false, into both the logging and the request-tracking flags, so
 * the log methods print nothing. A static block opens a dated CSV file on external storage for
 * request tracking, but only if both flags are already on when the class loads.
 */
package com.apps.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.apps.sdk.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Debug {


    public final static String TAG = "Debug";

    /**
     * Read by every logging method; changed only through setEnabled.
     */
    private static boolean enabled;

    static final boolean writeToFile = false;

    private static boolean requestTrackingEnabled;

    static File logFile;

    static File trackFile;

    static FileWriter writer;

    static FileWriter trackFileWriter;


    /**
     * Debug mode is always switched off.
     *
     * @return false
     */
    private static boolean isDebugEnabled() {
        return false;
    }

    static {
        // Runs once, at class load. A missing file is created and written from the start; an
        // existing one is opened for appending. Failures are logged and leave trackFileWriter
        // null.
        if (isLogEnabled() && requestTrackingEnabled) {

            trackFile = constructTrackFile();
            if (!trackFile.exists()) {
                try {
                    trackFile.createNewFile();
                    trackFileWriter = new FileWriter(trackFile);
                } catch (IOException e) {
                    logE(TAG, "Couldn't create log file: " + trackFile.getAbsolutePath(), e);
                }

            } else {
                try {
                    trackFileWriter = new FileWriter(trackFile, true);
                } catch (IOException e) {
                    logE(TAG, "Couldn't create file writer: " + trackFile.getAbsolutePath(), e);
                }
            }


        }
    }


    private static File constructTrackFile() {

        // The current date in dd-MM-yy form names the file, so each day gets its own file in the
        // .Debug folder on external storage.
        String currentDate = DateFormat.format("dd-MM-yy",
                System.currentTimeMillis()).toString();

        File trackingFolder = new File(String.format(
                "%s/.Debug", Environment.getExternalStorageDirectory()));

        if (!trackingFolder.exists()) {
            try {
                trackingFolder.mkdir();
            } catch (Exception e) {
                Log.e(TAG, "Couldn't create parent dir: ", e);
            }
        }

        return new File(String.format("%s/%s-track.csv",
                trackingFolder, currentDate));
    }


    private static File constructDebugFile() {

        String currentDate = DateFormat.format("dd-MM-yy",
                System.currentTimeMillis()).toString();

        File trackingFolder = new File(String.format(
                "%s/.Debug", Environment.getExternalStorageDirectory()));

        if (!trackingFolder.exists()) {
            try {
                trackingFolder.mkdir();
            } catch (Exception e) {

                Log.e(TAG, "Couldn't create parent dir: ", e);
            }
        }

        // Same folder and naming as the tracking file, with a .log suffix instead of -track.csv.
        return new File(String.format("%s/%s.log",
                trackingFolder, currentDate));
    }


    public static void logD(String TAG, String msg) {
        if (isLogEnabled()) {

            Log.d(TAG, msg);
        }
    }


    /**
     * Not gated by the enabled flag; any exception is caught and reported with Log.e under the
     * caller's tag.
     */
    public static void writeToLogFlie(String TAG, String msg) {
        try {
            writer.append(String.format("%s> %s\n", TAG, msg));
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, "Couldn't writer to file", e);
        }

    }

    public static void logI(String TAG, String msg) {
        if (isLogEnabled()) {

            Log.i(TAG, msg);
        }
    }

    public static void logW(String TAG, String msg) {
        if (isLogEnabled()) {

            Log.w(TAG, msg);
        }
    }


    public static void logE(String TAG, String msg) {
        // Passes a null throwable, which Log.e accepts, printing the message without a stack
        // trace.
        logE(TAG, msg, null);
    }

    public static void logE(String TAG, String msg, Throwable e) {

        if (isLogEnabled()) {
            Log.e(TAG, msg, e);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static boolean isLogEnabled() {
        return isEnabled();
    }

    /**
     * Request tracking is tied to the same switch as logging.
     */
    private static void setEnabled(boolean enabled) {
        Debug.enabled = enabled;
        requestTrackingEnabled = enabled;
    }

    public static void initDebug() {
        setEnabled(isDebugEnabled());
    }

    public static void logException(Exception e) {

        if (isLogEnabled()) {
            if (e != null) {
                Log.e("Exception", e.toString());
            }

        }
    }

    /**
     * The opposite of logging: reports go out only while debugging is off and the fabric_enabled
     * boolean resource is true.
     */
    public static void logToCrashlytics(Context context, Throwable throwable) {
        if(!isEnabled()) {

            if (context.getResources().getBoolean(R.bool.fabric_enabled)) {
                Crashlytics.getInstance().core.logException(throwable);
            }
        }
    }

    public static void logCustomAnswerToFabric(Context context, String customAnswer){
        if(!isEnabled()) {

            if (context.getResources().getBoolean(R.bool.fabric_enabled)) {
                Answers.getInstance().logCustom(new CustomEvent(customAnswer));
            }
        }
    }
}
