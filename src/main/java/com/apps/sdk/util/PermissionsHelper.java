/*
 * Asks for runtime permissions in two steps: an in-app dialog explains the need, and only its
 * positive button makes the system request. Permissions the user has permanently denied are
 * recorded in preferences, and later asks for them show a dialog naming the blocked permissions
 * instead. handlePermissionsResult must be fed the activity's permission results: it records new
 * blocks and posts the raw result as a bus event. The check methods are plain grant queries, and
 * hasPermissionInManifest lets CAMERA be left out when the app does not declare it.
 */
package com.apps.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.ui.dialog.DefaultDialog;

public class PermissionsHelper {
    /**
     * These request codes travel with requestPermissions and come back in
     * BusEventRequestPermissionsResult, where listeners match on them. The camera and video ask
     * methods take their code as a parameter, so values 134, 135, 137 and 138 reach the system
     * only through those callers.
     */
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 131;
    public static final int PERMISSION_REQUEST_CAMERA = 132;
    public static final int PERMISSION_REQUEST_RECORD_AUDIO = 133;
    public static final int PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_FOR_PROFILE = 134;
    public static final int PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_TO_SEND = 135;
    public static final int PERMISSION_REQUEST_LOCATION = 136;
    public static final int PERMISSION_REQUEST_CAPTURE_VIDEO_TO_SEND = 137;
    public static final int PERMISSION_REQUEST_CAPTURE_VIDEO_FOR_PROFILE = 138;

    /**
     * Shared array that createLocationDialogListener passes to requestPermissions on every
     * positive click.
     */
    private static String[] neededLocationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * CAMERA is added to the request only if the manifest declares it, so the request covers only
     * permissions the app lists. If any needed permission is recorded as blocked, the user gets a
     * dialog naming them and no request is made. Otherwise the explanation dialog is shown, and
     * only its positive button requests, with the caller's code. The negative button does nothing
     * here.
     */
    public static void askPermissionsToOpenExternalCamera(final Activity activity, final int codeRequest) {
        final DatingApplication application = (DatingApplication) activity.getApplication();

        String[] neededPermissions;
        if (hasPermissionInManifest(activity, Manifest.permission.CAMERA)) {
            neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        } else {
            neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (isAnyOfPermissionsBlocked(application, neededPermissions)) {
            application.getDialogHelper().showAskForBlockedPermissionsDialog(getPermissionsListForMessage(neededPermissions));
        } else {
            String dialogText = application.getResources().getString(R.string.dialog_ask_open_external_camera_permission_description);
            // neededPermissions is assigned in two branches, so it isn't effectively final; this
            // final copy lets the anonymous listener capture it.
            final String[] finalNeededPermissions = neededPermissions;
            application.getDialogHelper().showDefaultDialog(null,
                    new DefaultDialog.SimpleDialogContract() {
                        @Override
                        public void onPositiveButtonClicked() {
                            ActivityCompat.requestPermissions(activity, finalNeededPermissions, codeRequest);
                        }
                    }, null, dialogText,
                    new DefaultDialog.ButtonType[]{DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE});
        }
    }

    /**
     * Same flow as askPermissionsToOpenExternalCamera, with RECORD_AUDIO always added. For
     * example, a manifest with CAMERA yields three permissions: storage, camera and audio.
     */
    public static void askPermissionsToCaptureVideo(final Activity activity, final int codeRequest) {
        final DatingApplication application = (DatingApplication) activity.getApplication();

        String[] neededPermissions;
        if (hasPermissionInManifest(activity, Manifest.permission.CAMERA)) {
            neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else {
            neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }

        if (isAnyOfPermissionsBlocked(application, neededPermissions)) {
            application.getDialogHelper().showAskForBlockedPermissionsDialog(getPermissionsListForMessage(neededPermissions));
        } else {
            String dialogText = application.getResources().getString(R.string.dialog_ask_record_audio_permission);
            final String[] finalNeededPermissions = neededPermissions;
            application.getDialogHelper().showDefaultDialog(null,
                    new DefaultDialog.SimpleDialogContract() {
                        @Override
                        public void onPositiveButtonClicked() {
                            ActivityCompat.requestPermissions(activity, finalNeededPermissions, codeRequest);
                        }
                    }, null, dialogText,
                    new DefaultDialog.ButtonType[]{DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE});
        }
    }

    /**
     * Gallery picking needs only READ_EXTERNAL_STORAGE, and the result always returns under
     * PERMISSION_REQUEST_READ_EXTERNAL_STORAGE.
     */
    public static void askForPickFromGalleryPermission(final Activity activity) {
        final String[] neededPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        DatingApplication application = (DatingApplication) activity.getApplication();

        if (isAnyOfPermissionsBlocked(application, neededPermissions)) {
            application.getDialogHelper().showAskForBlockedPermissionsDialog(getPermissionsListForMessage(neededPermissions));
        } else {
            String dialogText = application.getResources().getString(R.string.dialog_ask_use_gallery_permission_description);
            application.getDialogHelper().showDefaultDialog(null,
                    new DefaultDialog.SimpleDialogContract() {
                        @Override
                        public void onPositiveButtonClicked() {
                            ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    }, null, dialogText,
                    new DefaultDialog.ButtonType[]{DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE});
        }
    }

    /**
     * When the permission is recorded as blocked, nothing at all is shown. This request and
     * askPermissionToShowRecentPhotos ask for WRITE_EXTERNAL_STORAGE but reuse the read-storage
     * code, so listeners must inspect the permissions array to tell them apart from the gallery
     * request.
     */
    public static void askPermissionToShowRecentVideos(final Activity activity) {
        final String[] neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        DatingApplication application = (DatingApplication) activity.getApplication();

        if (!isAnyOfPermissionsBlocked(application, neededPermissions)) {
            String dialogText = application.getResources().getString(R.string.dialog_ask_show_recent_videos_permission_description);
            application.getDialogHelper().showDefaultDialog(null,
                    new DefaultDialog.SimpleDialogContract() {
                        @Override
                        public void onPositiveButtonClicked() {
                            ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    }, null, dialogText,
                    new DefaultDialog.ButtonType[]{DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE});
        }
    }

    public static void askPermissionToShowRecentPhotos(final Activity activity) {
        final String[] neededPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        DatingApplication application = (DatingApplication) activity.getApplication();

        if (!isAnyOfPermissionsBlocked(application, neededPermissions)) {
            String dialogText = application.getResources().getString(R.string.dialog_ask_show_recent_photos_permission_description);
            application.getDialogHelper().showDefaultDialog(null,
                    new DefaultDialog.SimpleDialogContract() {
                        @Override
                        public void onPositiveButtonClicked() {
                            ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    }, null, dialogText,
                    new DefaultDialog.ButtonType[]{DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE});
        }
    }

    /**
     * The branches are the reverse of the storage methods. A permission recorded as blocked is
     * requested straight away with no dialog, and an unblocked one first shows the camera
     * explanation dialog, whose positive button makes the same request.
     */
    public static void askCameraPermission(final Activity activity) {
        final String[] neededPermissions = new String[]{Manifest.permission.CAMERA};
        DatingApplication application = (DatingApplication) activity.getApplication();

        if (isAnyOfPermissionsBlocked(application, neededPermissions)) {
            ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_CAMERA);
        } else {
            application.getDialogHelper().showAskCameraPermissionDialog(new DefaultDialog.SimpleDialogContract() {
                @Override
                public void onPositiveButtonClicked() {
                    ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_CAMERA);
                }
            });
        }
    }

    /**
     * Shows the location dialog only when the permission is not recorded as blocked; a blocked
     * permission leads to no dialog and no request.
     */
    public static void askLocationPermission(final Activity activity) {
        String[] neededPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        DatingApplication application = (DatingApplication) activity.getApplication();

        if (!isAnyOfPermissionsBlocked(application, neededPermissions)) {
            application.getDialogHelper().showAskLocationPermissionDialog(createLocationDialogListener(activity));
        }
    }

    @NonNull
    public static DefaultDialog.SimpleDialogContract createLocationDialogListener(final Activity activity) {
        return new DefaultDialog.SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                ActivityCompat.requestPermissions(activity, neededLocationPermissions, PERMISSION_REQUEST_LOCATION);
            }
        };
    }

    /**
     * Same two-branch flow as askCameraPermission. The listener builds its own array rather than
     * capturing the local one.
     */
    public static void askRecordAudioPermission(final Activity activity) {
        String[] neededPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        final DatingApplication application = (DatingApplication) activity.getApplication();

        if (isAnyOfPermissionsBlocked(application, neededPermissions)) {
            ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_RECORD_AUDIO);
        } else {
            application.getDialogHelper().showAskRecordAudioPermissionDialog(new DefaultDialog.SimpleDialogContract() {
                @Override
                public void onPositiveButtonClicked() {
                    String[] neededPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions(activity, neededPermissions, PERMISSION_REQUEST_RECORD_AUDIO);
                }
            });
        }
    }

    /**
     * Storage must be granted. Camera counts only when declared, so with storage granted and no
     * CAMERA in the manifest this returns true even though camera was never asked for.
     */
    public static boolean checkPermissionsToOpenExternalCamera(Activity activity) {
        return checkWriteExternalStoragePermission(activity) &&
                (!hasPermissionInManifest(activity, Manifest.permission.CAMERA) || checkCameraPermission(activity));
    }

    /**
     * Like the external-camera check, with RECORD_AUDIO also required.
     */
    public static boolean checkPermissionsToCaptureVideo(Activity activity) {
        return checkWriteExternalStoragePermission(activity) && checkRecordAudioPermission(activity)
                && (!hasPermissionInManifest(activity, Manifest.permission.CAMERA) || checkCameraPermission(activity));
    }

    public static boolean checkCameraPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkRecordAudioPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkReadExternalStoragePermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkWriteExternalStoragePermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkLocationPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A denied permission for which the system no longer offers a rationale is stored as blocked
     * by the user, and later ask methods read that flag. Grants never reset the flag here. The
     * event is posted in every case, even when the arrays are empty, as after a cancelled request,
     * where the loop does nothing. grantResults must be at least as long as permissions.
     */
    public static void handlePermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        DatingApplication application = (DatingApplication) activity.getApplication();

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                application.getPreferenceManager().setPermissionIsBlockedByUser(permissions[i], true);
            }
        }

        application.getEventBus().post(new BusEventRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    /**
     * Reads only the stored flags, not the system grant state. One blocked entry is enough for
     * true, and an empty array gives false.
     */
    private static boolean isAnyOfPermissionsBlocked(DatingApplication application, String[] permissions) {
        for (String permission : permissions) {
            if (application.getPreferenceManager().isPermissionBlockedByUser(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the short names with a comma and a line break. For example, WRITE_EXTERNAL_STORAGE and
     * CAMERA give "WRITE_EXTERNAL_STORAGE,\nCAMERA". At least one element is required, because
     * index 0 is read unconditionally; every caller in this class passes one or more.
     */
    private static String getPermissionsListForMessage(String[] permissions) {
        StringBuilder message = new StringBuilder();
        message.append(getPermissionName(permissions[0]));
        for (int i = 1; i < permissions.length; i++) {
            message.append(",\n").append(getPermissionName(permissions[i]));
        }

        return message.toString();
    }

    private static String getPermissionName(String permissionFullName) {
        // Keeps the text after the last dot, so "android.permission.CAMERA" becomes "CAMERA". A
        // name with no dot gives lastIndexOf -1 and comes back whole.
        return permissionFullName.substring(permissionFullName.lastIndexOf(".") + 1);
    }

    /**
     * requestedPermissions holds the permissions declared in the manifest and is null when there
     * are none. An unknown package is logged, and that case, like no match, returns false.
     */
    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Debug.logException(e);
        }

        return false;
    }
}
