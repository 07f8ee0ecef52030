/*
 * Starts the camera, video-capture and gallery activities for a result. Each action has two public
 * entry points that differ only in the request code they pass (the plain code or its *_TO_SEND
 * twin), so the caller's result handler can tell the two flows apart by code. Photo capture first
 * inserts an empty MediaStore row and keeps its Uri in pendingUri, which the camera app writes
 * into. The result handler then calls obtainPendingUri once to take that Uri.
 * getAbsolutePathFromURI turns a returned file or content Uri into a filesystem path.
 */
package com.apps.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.module.uploadvideo.activity.CaptureVideoActivity;

public class MediaHelper {

    /**
     * Capturing and picking a photo return under the same PHOTO codes, and capturing and picking a
     * video under the same VIDEO codes, so the result handler can't tell camera from gallery by
     * code alone.
     */
    public static final int PHOTO_REQUEST_CODE = 0x001;
    public static final int PHOTO_TO_SEND_REQUEST_CODE = 0x004;
    public static final int VIDEO_REQUEST_CODE = 0x005;
    public static final int VIDEO_TO_SEND_REQUEST_CODE = 0x006;

    /**
     * Uri of the row inserted by the most recent createPhotoIntent, held at class level between
     * the launch and the result. Each new capture overwrites it and obtainPendingUri clears it.
     */
    private static Uri pendingUri = null;

    private MediaHelper() {
    }

    /**
     * A file Uri is answered from its path with no query. Any other scheme is queried for the DATA
     * column, and the value from the first row is returned, or "" when the query yields no rows.
     * The Uri must have a scheme, because a null scheme makes the equals call throw.
     */
    public static String getAbsolutePathFromURI(Context context, Uri contentUrl) {
        String scheme = contentUrl.getScheme();
        if (scheme.equals("file")) {
            return contentUrl.getPath();
        } else {
            String[] projection = {MediaStore.MediaColumns.DATA};
            CursorLoader cursorLoader = new CursorLoader(context, contentUrl, projection, null, null, null);
            // loadInBackground runs the query directly on the calling thread and blocks until the
            // cursor is returned.
            Cursor cursor = cursorLoader.loadInBackground();
            // Images.Media.DATA is inherited from MediaColumns, so it names the same column that
            // the projection asked for.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // A content Uri that matches no row gives a count of 0 and takes the "" branch.
            if (cursor.getCount() > 0) {
                return cursor.getString(column_index);
            } else {
                return "";
            }
        }
    }

    public static void capturePhotoToSend(Activity activity) {
        capturePhoto(activity, true);
    }

    public static void capturePhoto(Activity activity) {
        capturePhoto(activity, false);
    }

    /**
     * A null intent means storage is not mounted; createPhotoIntent has already shown a toast, so
     * nothing is launched. When no app can handle the intent, the exception is logged and a
     * generic error toast is shown instead.
     */
    private static void capturePhoto(Activity activity, boolean isSendToUser) throws IllegalStateException {
        Intent intent = createPhotoIntent(activity);
        if (intent != null) {
            try {
                if (isSendToUser) {
                    activity.startActivityForResult(intent, PHOTO_TO_SEND_REQUEST_CODE);
                } else {
                    activity.startActivityForResult(intent, PHOTO_REQUEST_CODE);
                }
            } catch (ActivityNotFoundException ex) {
                Debug.logException(ex);
                showErrorWarning(activity);
            }
        }
    }

    public static void captureVideoToSend(Activity activity) {
        captureVideo(activity, true);
    }

    public static void captureVideo(Activity activity) {
        captureVideo(activity, false);
    }

    private static void captureVideo(Activity activity, boolean isSendToUser) throws IllegalStateException {
        // Recording goes to the app's own CaptureVideoActivity, with no output Uri prepared, so
        // pendingUri is left untouched.
        Intent intent = new Intent(activity, CaptureVideoActivity.class);

        try {
            if (isSendToUser) {
                activity.startActivityForResult(intent, VIDEO_TO_SEND_REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
            }
        } catch (ActivityNotFoundException ex) {
            Debug.logException(ex);
            showErrorWarning(activity);
        }
    }

    /**
     * Has a side effect before anything is launched: it inserts a MediaStore row and stores its
     * Uri in pendingUri.
     */
    private static Intent createPhotoIntent(Activity activity) {
        // set a description for the new media entry
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, activity.getString(R.string.self_profile_photo_take_new));

        // The MediaStore row and the camera output need mounted external storage, so this is
        // checked first.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            final Uri EXTERNAL_IMAGES_MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // insert returns the Uri of a new row with only the description set. The camera app
            // fills it through EXTRA_OUTPUT.
            pendingUri = activity.getContentResolver().insert(EXTERNAL_IMAGES_MEDIA_URI, values);

            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Intent extras are read only by apps that look for those keys, so three different
            // keys each ask for the front camera. A camera app that reads none of them opens its
            // own default camera.
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);

            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

            // the camera app writes the photo to this uri
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);

            return cameraIntent;

        } else {
            // Returning null tells capturePhoto not to start any activity.
            Toast.makeText(activity, R.string.error_media_capture_storage, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    public static void pickPhotoToSend(Activity activity) {
        pickPhoto(activity, true);
    }

    public static void pickPhoto(Activity activity) {
        pickPhoto(activity, false);
    }

    private static void pickPhoto(Activity activity, boolean isSendToUser) {
        // Unlike the capture paths, no ActivityNotFoundException is caught here, so a missing
        // gallery app throws to the caller.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (isSendToUser) {
            activity.startActivityForResult(galleryIntent, PHOTO_TO_SEND_REQUEST_CODE);
        } else {
            activity.startActivityForResult(galleryIntent, PHOTO_REQUEST_CODE);
        }
    }

    public static void pickVideoToSend(Activity activity) {
        pickVideo(activity, true);
    }

    public static void pickVideo(Activity activity) {
        pickVideo(activity, false);
    }

    private static void pickVideo(Activity activity, boolean isSendToUser) {
        Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The result still comes back to this activity under the chosen VIDEO code, whichever app
        // the user picks.
        Intent intent = Intent.createChooser(videoIntent, activity.getString(R.string.choose_video)); //Always show the chooser
        if (isSendToUser) {
            activity.startActivityForResult(intent, VIDEO_TO_SEND_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
        }
    }

    private static void showErrorWarning(Context context) {
        Toast.makeText(context, R.string.error_occurred_try_again, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the Uri and clears it, so a second call returns null until the next photo capture.
     * It also returns null if no capture was ever prepared.
     */
    public static Uri obtainPendingUri() {
        Uri photoUri = pendingUri;
        pendingUri = null;
        return photoUri;
    }
}
