/*
 * A set of static helpers for screen size, date parsing and age math, password rules and resource
 * lookup. It also covers camera selection, reverse geocoding, CPU core count and receiver
 * registration. The methods are independent of one another. They share only the two static
 * formatters, which are created once and then reused by all later callers. The debug checks act
 * only when Debug is enabled.
 */
package com.apps.sdk.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.location.GeocoderNominatim;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
	private static SimpleDateFormat LONG_TIME_FORMATTER;
	/**
	 * Shared and mutable, so any change made to it affects every later caller in the process.
	 */
	public static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
	public static final String TAG = "Utils";

	public static final int LAST_CORE_INDEX_OFFSET = 2;
	public static final String AVAILABLE_PROCESSORS_FILE_NAME = "/sys/devices/system/cpu/present";
	public static final String CORE_INDEXES_DIVIDER = "-";
	private static final int NO_FACE_CAMERA_INDEX = -1;

	static {
		// getDecimalFormatSymbols returns a copy, so the edited symbols take effect only once they
		// are set back below. With these settings 1234.5 formats as "1 234.5" whatever the device
		// locale.
		DecimalFormatSymbols dfs = decimalFormat.getDecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		dfs.setGroupingSeparator(' ');
		decimalFormat.setMaximumFractionDigits(8);
		decimalFormat.setDecimalFormatSymbols(dfs);
	}

	public static String formatBirthdayTime(long timeInMill, Context context) {
		// Uses the medium date style from the user's system settings, in the device time zone.
		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
		return dateFormat.format(new Date(timeInMill));
	}

	public static int getScreenWidth(Context context) {
		return geScreenSize(context).x;
	}

	public static int getScreenHeight(Context context) {
		return geScreenSize(context).y;
	}

	/**
	 * getSize reports pixel size for the current orientation, so width and height swap when the
	 * device rotates.
	 */
	private static Point geScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	public static long getLongTime(Context context, String strTime) {
		long timeMillis = 0;
		// Created on the first call with that call's locale and then kept, so later callers reuse
		// it whatever context they pass.
		if (LONG_TIME_FORMATTER == null) {
			LONG_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", DateTimeUtils.getCurrentLocale(context));
		}
		try {
			// The pattern has no zone designator, so text is read as UTC. A parse failure is
			// logged and the method returns 0 instead of throwing.
			LONG_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = LONG_TIME_FORMATTER.parse(strTime);
			timeMillis = date.getTime();
		}
		catch (ParseException e) {
			Debug.logException(e);
		}
		return timeMillis;
	}


	public static void checkMainActivity(Context context) {
		// Debug-only check that the app package contains a loadable
		// <package>.ui.activity.MainActivity class. It logs the failure rather than throwing.
		if (Debug.isEnabled()) {
			String pkgName = context.getPackageName();
			try {
				Class.forName(pkgName + ".ui.activity.MainActivity");
			}
			catch (ClassNotFoundException e) {
				Debug.logException(e);
			}
		}
	}

	public static void checkResources(Context context) {
	}

	public static String getPlainTextFromHtml(String html) {
		return Html.fromHtml(html).toString();
	}

	public static boolean isPasswordCorrect(Context context, String password) {
		// Valid only when the password is non-empty, within the configured min and max length, and
		// not all whitespace. Whitespace counts toward length, so with a minimum of 6, six spaces
		// pass the length checks but fail the trim test.
		return !(TextUtils.isEmpty(password) || password.length() < getMinPassLength(context) ||
				password.length() > getMaxPassLength(context) || password.trim().length() == 0);
	}

	public static int getMinPassLength(Context context) {
		return context.getResources().getInteger(R.integer.Loginregistration_Password_MinLength);
	}

	public static int getMaxPassLength(Context context) {
		return context.getResources().getInteger(R.integer.Loginregistration_Password_MaxLength);
	}

	public static void checkResources(Context context, int resId) {
		// When Debug is on, this throws with the resource's entry name if the string resolves to
		// empty. When Debug is off it does nothing.
		if (Debug.isEnabled()) {
			String str = context.getString(resId);
			if (TextUtils.isEmpty(str)) {
				Resources resources = context.getResources();
				String resName = resources.getResourceEntryName(resId);
				throw new RuntimeException(resName + " is empty");
			}
		}
	}

	public static boolean checkActivityExists(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, which
		// are the ones an implicit startActivity can launch.
		return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}

	public static float getFloatResource(Context context, int resId) {
		TypedValue value = new TypedValue();
		Resources res = context.getResources();
		// resolveRefs=true follows references to the final value. getFloat then reads the raw data
		// as a float, so the resource must be a float-typed value.
		res.getValue(resId, value, true);
		return value.getFloat();
	}

	public static Uri resourceToUri(Context context, int drawable) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				context.getResources().getResourcePackageName(drawable) + '/' +
				context.getResources().getResourceTypeName(drawable) + '/' +
				context.getResources().getResourceEntryName(drawable));
	}

	public static void showSnackbar(@NonNull View view, @StringRes int resId, int duration) {
		Snackbar snackbar = Snackbar.make(view, resId, duration);
		// Recolors the message by looking up its TextView through the snackbar_text id.
		TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextColor(view.getResources().getColor(R.color.snackbar_text_color));
		snackbar.show();
	}

	public static int getNumberOfProcessorCores() {
		// Stays 1 whenever the file cannot be opened, read or parsed.
		int result = 1;
		InputStream availibleCoresFileInputSteam = null;
		try {
			availibleCoresFileInputSteam = new FileInputStream(AVAILABLE_PROCESSORS_FILE_NAME);
			BufferedReader buf = new BufferedReader(new InputStreamReader(availibleCoresFileInputSteam));
			String coresIndexesLine = buf.readLine();
			// Present cores are listed as a range such as "0-7". Offset 2 skips "0-", so "7" is
			// parsed and 8 is returned. A line with no dash, such as "0", leaves the result at 1.
			if (coresIndexesLine.indexOf(CORE_INDEXES_DIVIDER) != -1) {
				int lastCoreIndex = Integer.valueOf(coresIndexesLine.substring(LAST_CORE_INDEX_OFFSET));
				return lastCoreIndex + 1;
			}
		}
		catch (Exception e) {
			Debug.logException(e);
		}
		finally {
			// The finally block still runs after the early return above, so an opened stream is
			// closed on every path.
			if (availibleCoresFileInputSteam != null) {
				try {
					availibleCoresFileInputSteam.close();
				}
				catch (IOException e) {
					Debug.logException(e);
				}
			}
		}
		return result;
	}

	public static boolean isFrontCameraAvailable(Context context) {
		return Utils.getFacingCameraIndex(context) != NO_FACE_CAMERA_INDEX;
	}

	public static int getFacingCameraIndex(Context context) {
		// Scans cameras in id order and keeps the first front-facing one. It returns -1 when there
		// is none.
		int cameraIndex = NO_FACE_CAMERA_INDEX;

		int cameraNumber = Camera.getNumberOfCameras();
		for (int camIndex = 0; camIndex < cameraNumber; camIndex++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(camIndex, cameraInfo);

			if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
				cameraIndex = camIndex;
				break;
			}
		}
		return cameraIndex;
	}

	public static int getDefaultBackFacingCameraIndex() {
		return getDefaultCameraIndex(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public static int getDefaultFrontFacingCameraIndex() {
		return getDefaultCameraIndex(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * Uses the same scan for any facing value, reusing one CameraInfo that getCameraInfo
	 * overwrites on each pass. It returns -1 when no camera matches.
	 */
	private static int getDefaultCameraIndex(int facing) {
		int cameraIndex = NO_FACE_CAMERA_INDEX;

		int cameraNumber = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int camIndex = 0; camIndex < cameraNumber; camIndex++) {
			Camera.getCameraInfo(camIndex, cameraInfo);

			if (cameraInfo.facing == facing) {
				cameraIndex = camIndex;
				break;
			}
		}
		return cameraIndex;
	}

	public static String capitalize(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		char first = str.charAt(0);
		// Plain uppercase letters such as 'H' are not title case, so they fall through to the else
		// branch. There the rest is lowercased in the default locale, turning "hELLO wORLD" into
		// "Hello world".
		if (Character.isTitleCase(first)) {
			return str;
		}
		else {
			return Character.toTitleCase(first) + str.substring(1).toLowerCase();
		}
	}

	public static String getAddressByLatLng(LatLng latLng, Context context) {
		Geocoder geocoder;
		List<Address> addresses;
		// The platform geocoder runs in the device locale and asks for at most one result. The
		// lookup is synchronous and may do network I/O, so it should not run on the main thread.
		geocoder = new Geocoder(context, Locale.getDefault());
		String result = "";
		try {
			addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (addresses.size() > 0) {
				// Returns "street, region" when a thoroughfare is known, otherwise only the admin
				// area. An I/O failure or no match leaves the empty string.
				if (addresses.get(0).getThoroughfare() != null) {
					result = addresses.get(0).getThoroughfare() + ", " + addresses.get(0).getAdminArea();
				}
				else {
					result = addresses.get(0).getAdminArea();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}


	public static String getAddressNominatim(LatLng latLng, Context context) {
		GeocoderNominatim geocoder;
		List<Address> addresses;
		// Same flow with the Nominatim geocoder, but keyed on the sub-admin area. It returns
		// street plus sub-admin area when both exist, the sub-admin area alone when only it
		// exists, and otherwise an empty string.
		geocoder = new GeocoderNominatim(context, Locale.getDefault());
		String result = "";
		try {
			addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude);
			if (addresses.size() > 0) {
				if (addresses.get(0).getThoroughfare() != null && addresses.get(0).getSubAdminArea() != null) {
					result = addresses.get(0).getThoroughfare() + ", " + addresses.get(0).getSubAdminArea();
				}
				else if (addresses.get(0).getSubAdminArea() != null) {
					result = addresses.get(0).getSubAdminArea();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}


	public static long calculateBirthdayTimeByAge(final int age) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -age);
		// Adding -1 to DAY_OF_WEEK moves the date back one day. For age 30 the result is the day
		// before the date 30 years ago, which getCurrentAgeByBirthDate reads as 30.
		calendar.add(Calendar.DAY_OF_WEEK, -1);
		return calendar.getTimeInMillis();
	}

	/**
	 * Counts full years, so someone whose birthday is still ahead this year is not yet counted as
	 * a year older.
	 */
	public static int getCurrentAgeByBirthDate(final long birthdayTime) {
		Calendar dob = Calendar.getInstance();
		dob.setTimeInMillis(System.currentTimeMillis());
		int curYear = dob.get(Calendar.YEAR);
		int curMonth = dob.get(Calendar.MONTH);
		int curDay = dob.get(Calendar.DAY_OF_MONTH);
		dob.setTimeInMillis(birthdayTime);
		// Both instants are read in the default time zone. Example: if the years are 20 apart and
		// today's month and day fall before the birth month and day, the result drops from 20 to
		// 19.
		int lastAge = curYear - dob.get(Calendar.YEAR);
		if (curMonth < dob.get(Calendar.MONTH)
				|| (curMonth == dob.get(Calendar.MONTH) && curDay < dob.get(Calendar.DAY_OF_MONTH))) {
			lastAge--;
		}
		return lastAge;
	}

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any status other than SUCCESS, such as an update being required or the services being
        // disabled, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


	/**
	 * Registers a receiver that only this app's own broadcasts reach: not exported from Android 13
	 * on, and guarded by the app's signature permission before that.
	 */
	public static Intent registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		// Senders must hold the package-scoped permission named here. The null handler means
		// onReceive runs on the main thread.
		return context.registerReceiver(receiver, filter,
				context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}
}
