/*
 * Shows a live camera preview in this SurfaceView and saves one captured JPEG to a fixed file
 * under the app's external files "photo" folder, reporting success or failure to an optional
 * listener. The surface lifecycle drives the camera: creation opens the camera chosen by
 * Utils.getFacingCameraIndex, sets its orientation and starts the preview; a change restarts the
 * preview; destruction stops and releases it. capturePhoto therefore works only while the surface
 * exists. Each capture overwrites the same file.
 */
package com.apps.sdk.module.widget;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CapturePhotoPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final String TAG = "CapturePhotoPreview";
    private final String CAPTURED_AVATAR_FOLDER = "photo";
    private final String CAPTURED_AVATAR_FILE = "firstPhoto" + ".jpg";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private CapturePhotoPreviewListener capturePhotoPreviewListener;
    private String capturedPhotoFullPath;
    private DatingApplication application;
    private int cameraIndex;

    public CapturePhotoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CapturePhotoPreview(Context context) {
        super(context);
        init();
    }

    /**
     * The target path is computed once here, so every capture writes to the same file.
     */
    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        capturedPhotoFullPath = application.getExternalFilesDir(CAPTURED_AVATAR_FOLDER).getPath() + File.separator + CAPTURED_AVATAR_FILE;
    }

    /**
     * Derives the preview rotation from the sensor orientation and the current display rotation,
     * and sets the "rotation" parameter so saved pictures carry the summed angle. Example: sensor
     * 270 with display at 90 gives (270+90)%360 = 0, so display orientation (360-0)%360 = 0 and
     * rotation 0; sensor 90 with display at 0 gives display orientation 270 and rotation 90.
     * Requires camera to be open.
     */
    public void correctCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        int rotation = application.getFragmentMediator().getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        result = (360 - (info.orientation + degrees) % 360) % 360;

        camera.setDisplayOrientation(result);

        Camera.Parameters parameters = camera.getParameters();
        parameters.set("rotation", (info.orientation + degrees) % 360);
        camera.setParameters(parameters);
    }

    /**
     * Opening, orientation and preview are ordered because the orientation step needs the open
     * camera; on any failure the listener is told and the preview is not started.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            cameraIndex = Utils.getFacingCameraIndex(getContext());
            camera = Camera.open(cameraIndex);
            correctCameraDisplayOrientation();
        }
        catch (Exception e) {
            Debug.logD(TAG, "Error open camera: " + e.getMessage());
            dispatchOnFailedToConnectToCamera();
            return;
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview callback is cleared before release so no frames are delivered to a released
        // camera; the field is nulled even when no camera was open.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
        }
        camera = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A missing surface means there is nothing to attach the preview to, so the restart is
        // skipped.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        startPreview();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }
        catch (Exception e) {
            Debug.logD(TAG, "Error starting camera preview: " + e.getMessage());
            dispatchOnFailedToConnectToCamera();
        }
    }

    public void capturePhoto() {
        camera.takePicture(null, null, pictureCallback);
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = new File(capturedPhotoFullPath);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
                fileOutputStream.write(data);
                fileOutputStream.close();
                if (capturePhotoPreviewListener != null) {
                    capturePhotoPreviewListener.onCaptureSucceeded(Uri.parse("file://" + capturedPhotoFullPath));
                }
            }
            catch (FileNotFoundException e) {
                dispatchOnFailedToSavePhoto();
                Debug.logD(TAG, "File not found: " + e.getMessage());
            }
            catch (IOException e) {
                dispatchOnFailedToSavePhoto();
                Debug.logD(TAG, "Error accessing file: " + e.getMessage());
            }
        }
    };

    public void setCapturePhotoPreviewListener(CapturePhotoPreviewListener capturePhotoPreviewListener) {
        this.capturePhotoPreviewListener =  capturePhotoPreviewListener;
    }

    private void dispatchOnFailedToConnectToCamera() {
        if (capturePhotoPreviewListener != null) {
            capturePhotoPreviewListener.onFailedToConnectToCamera();
        }
    }

    private void dispatchOnFailedToSavePhoto() {
        if (capturePhotoPreviewListener != null) {
            capturePhotoPreviewListener.onFailedToSavePhoto();
        }
    }

    public interface CapturePhotoPreviewListener {
        void onCaptureSucceeded(Uri file);
        void onFailedToSavePhoto();
        void onFailedToConnectToCamera();
    }
}
