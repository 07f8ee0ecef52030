/*
 * Records video from the device camera into an MP4 file and plays recorded files back on one
 * TextureView, switching between camera preview, recording and looping playback. When the texture
 * becomes available, onSurfaceTextureAvailable stores it and opens the camera or starts playback
 * depending on the flags. Recording follows a fixed order: the camera is configured (orientation,
 * size, focus), then a MediaRecorder is prepared on the unlocked camera, started, and stopped, and
 * the file's duration is checked against VideoUploadManager limits. Playback builds a MediaPlayer
 * on a worker thread that holds the view's monitor, which stopVideo also holds. The path,
 * front/back choice and play/record flags are saved and restored with the view state.
 */
package com.apps.sdk.module.uploadvideo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventVideoStarted;
import com.apps.sdk.manager.VideoUploadManager;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@SuppressWarnings("deprecation")
public class VideoPreview extends TextureView implements TextureView.SurfaceTextureListener {

    private final String TAG = "VideoPreview";
    /**
     * Frames per second requested from the recorder; only the MPEG-4 setup path uses it.
     */
    public static final int VIDEO_FRAME_RATE = 15;
    /**
     * Bits per second for the encoder (1,000,000, about 1 Mbit/s); like the frame rate, only the
     * MPEG-4 path applies it.
     */
    public static final int VIDEO_ENCODING_BIT_RATE = 1000000;
    public static final String VIDEO_EXT = ".mp4";

    private DatingApplication application;
    private VideoUploadManager videoUploadManager;

    private Camera.Size videoSize;
    private Camera camera;
    /**
     * Starts true, so the first camera opened is the front one; revertCamera flips it and the
     * saved state keeps it.
     */
    private boolean isCameraFront = true;
    /**
     * Set by isCameraPrepared from the facing flag and read by configureCamera to fetch that
     * camera's CameraInfo.
     */
    private int cameraId;
    /**
     * Rotation derived from sensor and display; it goes to the camera parameters and becomes the
     * recorder's orientation hint.
     */
    private int rotate;
    private boolean isRecording;
    private boolean isPlaying;

    /**
     * Shared by recording and playback: prepareMediaRecorder writes a new path, stopCaptureVideo
     * checks that file, and playVideo reads from it.
     */
    private String currentVideoFilePath;
    private MediaRecorder mediaRecorder;
    /**
     * Volatile because the player is assigned on the playback worker thread and read on the UI
     * thread in the posted transform and in getMediaPlayer.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * The texture last handed over by onSurfaceTextureAvailable; preview, playback and
     * clearSurface all draw into it.
     */
    private SurfaceTexture surface;
    private VideoRecordingStateListener recordingStateListener;
    private VideoPlayStateListener videoPlayStateListener;

    /**
     * When set, a newly available surface always starts playback instead of opening the camera.
     */
    private boolean isPlayOnlyMode;

    /**
     * Posts BusEventVideoStarted once the first video frame is rendered; returning false leaves
     * the info unhandled for any other handling.
     */
    MediaPlayer.OnInfoListener startVideoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                application.getEventBus().post(new BusEventVideoStarted());
            }
            return false;
        }
    };

    public VideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        videoUploadManager = application.getVideoUploadManager();
        setSurfaceTextureListener(this);
    }

    /**
     * Camera.open throws when the camera is in use or missing; that is logged here and null is
     * returned, so callers must null-check.
     */
    public Camera getCameraInstance(int cameraIndex) {
        Camera c = null;
        try {
            c = Camera.open(cameraIndex); // attempt to get a Camera instance
        } catch (Exception e) {
            Debug.logE(TAG, "Error opening camera" + e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Opens and configures the camera for the current facing, then starts preview on the stored
     * surface; revertCamera relies on this to reopen the other camera.
     */
    public void startPreview() {
        if (isCameraPrepared()) {
            startPreview(surface);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }

        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            Debug.logE(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * A negative index means no camera of that facing, and then no camera is opened. The method
     * returns true unless an exception escapes, so camera may still be null; configureCamera and
     * startPreview both return early on null.
     */
    private boolean isCameraPrepared() {
        try {
            if (isCameraFront) {
                cameraId = Utils.getDefaultFrontFacingCameraIndex();
            } else {
                cameraId = Utils.getDefaultBackFacingCameraIndex();
            }
            if (cameraId >= 0) {
                camera = getCameraInstance(cameraId);
            }
            configureCamera();
            return true;
        } catch (Exception ex) {
            Debug.logE(TAG, "Error open camera: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Preview is stopped before release, and the field is nulled so repeated calls do nothing and
     * releaseMediaRecorder skips relocking.
     */
    public void releasePreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The old camera must be released before the other one can be opened; startPreview then
     * reopens and reconfigures for the new facing.
     */
    public void revertCamera() {
        releasePreview();
        isCameraFront = !isCameraFront;
        startPreview();
    }

    /**
     * Derives display and output rotation, picks a video size matching the view's aspect ratio,
     * selects a focus mode, and schedules a preview transform.
     */
    public void configureCamera() {
        if (camera == null) {
            return;
        }

        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        final int sensorOrientation = info.orientation;
        int degrees = 0;
        switch (application.getFragmentMediator().getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.orientation % 90 != 0) {
            info.orientation = 0;
        }
        int displayOrientation;

        // Front cameras are mirrored, so the angle is added and then negated. Example: front
        // sensor 270 with display at 90 gives (270+90)%360=0, then (360-0)%360=0. Back sensor 90
        // with display at 270 gives (90-270+360)%360=180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (sensorOrientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (sensorOrientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            Debug.logE(TAG, e.getMessage());
        }

        // Unlike the display value, the front result is not negated. Example: front sensor 270,
        // display 0 gives 270. Back sensor 90, display 270 gives (90-270)%360=-180, then
        // (360-180)%360=180; adding 360 keeps the value within 0..359.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotate = (sensorOrientation + degrees) % 360;
            rotate = (360 + rotate) % 360;
        } else {
            rotate = (sensorOrientation - degrees) % 360;
            rotate = (360 + rotate) % 360;
        }

        // Without parameters the orientation has already been applied, but no size, focus or
        // rotation parameters are set.
        if (parameters == null){
            return;
        }

        parameters.setRotation(rotate);
        parameters.set("displayOrientation", rotate);


        // The view's current width and height are the target, so the chosen size follows the
        // view's aspect ratio.
        videoSize = getOptimalPreviewSize(getSupportedVideoSizes(parameters), getWidth(), getHeight());

        // Continuous picture focus is preferred, then continuous video; if neither is supported
        // the camera keeps its default mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        try {
            if (videoSize != null) {
                // The smaller side is always passed as width so the matrix treats the frame as
                // portrait; setTransform is posted so it runs on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Matrix matrix = videoSize.width > videoSize.height ? calculateAdjustAspectRatioMatrix(videoSize.height, videoSize.width) : calculateAdjustAspectRatioMatrix(videoSize.width, videoSize.height);
                        VideoPreview.this.setTransform(matrix);
                    }
                });
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            Debug.logE(TAG, e.getMessage());
        }
    }

    /**
     * Compares short-side/long-side ratios so orientation doesn't matter. Example: a 1080x1920
     * view gives 0.5625; 1280x720 matches exactly (diff 0), while 640x480 gives 0.75 (diff
     * 0.1875). The closest size wins.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = ((double) w > (double) h) ? ((double) h / (double) w) : ((double) w / (double) h);

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Find the size closest to the target aspect ratio
        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if ((size.height > size.width)) {
                ratio = (double) size.width / size.height;
            }

            double ratioDiff = targetRatio - ratio;
            if (Math.abs(ratioDiff) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(ratioDiff);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (minDiff > ASPECT_TOLERANCE) {
            // Example: if the only sizes are 352x288 (ratio 0.818, diff 0.256 against 0.5625), the
            // tolerance of 0.2 is exceeded and the first listed size is used.
            return sizes.get(0);
        }
        return optimalSize;
    }

    /**
     * Some devices report null video sizes, meaning video uses the preview sizes, so the preview
     * list is the fallback.
     */
    private List<Camera.Size> getSupportedVideoSizes(Camera.Parameters p) {
        if (p.getSupportedVideoSizes() != null) {
            return p.getSupportedVideoSizes();
        } else {
            return p.getSupportedPreviewSizes();
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        // Playback takes priority; while recording, the already-open camera is reattached without
        // reopening; otherwise a camera is opened and configured.
        if (isPlaying || isPlayOnlyMode) {
            playVideo();
        } else if (isRecording) {
            startPreview(surface);
        } else {
            startPreview();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (isPlaying) {
            stopVideo();
        }
        releasePreview();
        // Returning true lets the TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    /**
     * Tries MPEG-4 with explicit bitrate, frame rate and encoders first. If start throws, it
     * reports the device model and retries with default format and encoders. A failed prepare in
     * either attempt shows the capture error toast.
     */
    public void startCaptureVideo() {
        if (VideoPreview.this.prepareMediaRecorder(false)) {
            try {
                mediaRecorder.start();
                isRecording = true;
            } catch (Exception e) {
                Debug.logE(TAG, e.getMessage());
                // The exception is reported only in non-debug builds where the resource flag
                // enables crash reporting.
                if (!Debug.isEnabled()) {
                    if (application.getResources().getBoolean(R.bool.fabric_enabled)) {
                        String model = android.os.Build.MODEL; // e.g. kltexx
                        String device = android.os.Build.MANUFACTURER; // e.g. samsung
                        Crashlytics.getInstance().core.logException(new Exception("Unable to capture video: " + device + " " + model));
                    }
                }
                // The failed recorder must be released, and the camera relocked, before a new
                // recorder can take it.
                releaseMediaRecorder();
                if (this.prepareMediaRecorder(true)) {
                    try {
                        mediaRecorder.start();
                        isRecording = true;
                    } catch (Exception ex) {
                        Debug.logE(TAG, ex.getMessage());

                        if (!Debug.isEnabled()) {
                            if (application.getResources().getBoolean(R.bool.fabric_enabled)) {
                                String model = android.os.Build.MODEL; // e.g. kltexx
                                String device = android.os.Build.MANUFACTURER; // e.g. samsung
                                Crashlytics.getInstance().core.logException(new Exception("Unable to capture video with default parameters: " + device + " " + model));
                            }
                        }
                        releaseMediaRecorder();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.capturing_video_error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.capturing_video_error, Toast.LENGTH_LONG).show();
        }
    }

    public void stopCaptureVideo() {
        stopCaptureVideo(false);
    }

    /**
     * With background set, toasts and listener callbacks are skipped; finish uses this while the
     * view is being torn down.
     */
    private void stopCaptureVideo(boolean background) {
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            Toast.makeText(VideoPreview.this.getContext(), R.string.capturing_video_error, Toast.LENGTH_LONG).show();
            Debug.logE(TAG, e.getMessage());
        }

        File videoFile = new File(currentVideoFilePath);

        // A missing or empty file leaves duration at 0, so it is always treated as too short.
        long duration = 0;
        if (videoFile.exists() && videoFile.length() > 0) {
            duration = VideoUploadManager.getVideoDuration(getContext(), Uri.fromFile(videoFile));
        }

        // A too-short recording keeps the camera open so the user can record again; a good one
        // releases the camera, freeing the view for playback.
        if (duration < videoUploadManager.getMinDuration()) {
            // Too short video
            if (!background) {
                Toast.makeText(getContext(), R.string.video_record_error_too_short, Toast.LENGTH_LONG).show();
                if (recordingStateListener != null) {
                    recordingStateListener.onRecordingFailed();
                }
            }
        } else {
            releasePreview();
            if (!background) {
                Toast.makeText(getContext(), R.string.video_captured, Toast.LENGTH_LONG).show();
                if (recordingStateListener != null) {
                    recordingStateListener.onRecordingFinished();
                }
            }
        }
        // The recorder is released only after the duration check, and when the camera was already
        // released the relock step is skipped.
        isRecording = false;
        releaseMediaRecorder();

    }

    /**
     * reset before release returns the recorder to its idle state; the camera is locked again so
     * this object can keep controlling it after the recorder is gone.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (camera != null) {
            camera.lock();
        }
    }


    /**
     * Each call builds a new name from the current time in milliseconds inside the app's Movies
     * folder; it returns null when that folder is unavailable.
     */
    private String getVideoFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        return dir != null ? (dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4") : null;
    }


    /**
     * Returns the first 4:3 size at most 640 high, e.g. 640x480 (480*4/3=640), or else the last
     * entry of the list.
     */
    private Camera.Size chooseVideoSize(List<Camera.Size> choices) {
        for (Camera.Size size : choices) {
            if (size.width == size.height * 4 / 3 && size.height <= 640) {
                return size;
            }
        }
        Debug.logD(TAG, "Couldn't find any suitable video size");
        return choices.get(choices.size() - 1);
    }

    /**
     * MediaRecorder requires this call order: camera, sources, output format, output file and
     * encoders, size and limits, then prepare. A failed prepare releases the recorder and returns
     * false.
     */
    private boolean prepareMediaRecorder(boolean isOldFormat) {

        mediaRecorder = new MediaRecorder();

        if (camera == null) {
            return false;
        }
        // The camera must be unlocked before setCamera so the recorder's process can use it;
        // releaseMediaRecorder locks it back.
        camera.unlock();

        mediaRecorder.setCamera(camera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        if (isOldFormat) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        }

        currentVideoFilePath = getVideoFilePath(getContext());
        if (currentVideoFilePath != null) {
            mediaRecorder.setOutputFile(currentVideoFilePath);
        }

        if (isOldFormat) {
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        } else {
            mediaRecorder.setVideoEncodingBitRate(VIDEO_ENCODING_BIT_RATE);
            mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        if (videoSize != null) {
            mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
        }

        mediaRecorder.setMaxDuration(videoUploadManager.getMaxDuration());
        mediaRecorder.setMaxFileSize(videoUploadManager.getMaxFileSize());

        // The orientation hint is stored in the file so players rotate the frames; the pixels are
        // not rotated.
        mediaRecorder.setOrientationHint(rotate);


        // Hitting the duration or size limit from VideoUploadManager ends recording exactly like a
        // user stop, with toast and listener callbacks.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                    case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
                        stopCaptureVideo(false);
                        break;
                }
            }
        });

        try {
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        }
    }

    public void playVideo(String file) {
        currentVideoFilePath = file;
        playVideo();
    }


    /**
     * Setup runs off the UI thread because prepare() blocks. isPlaying is set even when no surface
     * or path is present yet, so a later onSurfaceTextureAvailable starts playback then.
     */
    public void playVideo() {
        if (surface != null && !TextUtils.isEmpty(currentVideoFilePath)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Holds the same monitor as the synchronized stopVideo, so a stop waits until
                    // the player is fully built instead of seeing it half set up.
                    synchronized (VideoPreview.this) {
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnInfoListener(startVideoListener);

                            mediaPlayer.setDataSource(currentVideoFilePath);
                            Surface s = new Surface(surface);
                            mediaPlayer.setSurface(s);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (videoPlayStateListener != null) {
                                        videoPlayStateListener.onPrepared();
                                    }
                                }
                            });
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                            // The transform is posted to the UI thread, and the isPlaying check
                            // skips it when the video was stopped in the meantime.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPlaying()) {
                                        Matrix matrix = calculateAdjustAspectRatioMatrix(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                                        VideoPreview.this.setTransform(matrix);
                                    }
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            Debug.logE(TAG, e.getMessage());
                        } catch (SecurityException e) {
                            Debug.logE(TAG, e.getMessage());
                        } catch (IllegalStateException e) {
                            Debug.logE(TAG, e.getMessage());
                        } catch (IOException e) {
                            Debug.logE(TAG, e.getMessage());
                        }
                    }
                }
            }).start();
        }
        isPlaying = true;
    }

    /**
     * Stops, resets and releases the player, then paints the surface black so the last frame
     * doesn't stay visible; the flag is cleared only if a player existed.
     */
    public synchronized void stopVideo() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                // Runs after release so the player no longer holds the surface as its producer and
                // EGL can attach to it.
                clearSurface(surface);
            } catch (IllegalStateException ex) {
                Debug.logE(TAG, ex.getMessage());
            }
            mediaPlayer = null;
            isPlaying = false;
        }
    }

    /**
     * Playback is stopped first, then a recording is ended quietly, and the camera is released in
     * every case.
     */
    public void finish() {
        if (isPlaying) {
            stopVideo();
        }

        if (isRecording) {
            stopCaptureVideo(true);
        }

        releasePreview();
    }

    /**
     * Creates a temporary OpenGL ES 2 context on the texture, clears it to opaque black, swaps
     * once, then destroys the context and surface.
     */
    private void clearSurface(SurfaceTexture surface) {
        if (surface == null) {
            return;
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);

        int[] configAttribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        // Only the first matching configuration is requested and used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, configs.length, numConfigs);
        EGLConfig config = configs[0];
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        });

        // Binds EGL to the SurfaceTexture so the GL clear reaches the same buffer the view
        // displays.
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface,
                new int[]{
                        EGL10.EGL_NONE
                });

        egl.eglMakeCurrent(display, eglSurface, eglSurface, context);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Display the cleared surface.

        egl.eglSwapBuffers(display, eglSurface);

        // The surface is destroyed before unbinding, and the context and display are released
        // afterwards, so nothing stays attached to the texture.
        egl.eglDestroySurface(display, eglSurface);
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);

        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Saves the facing, the recording and playback flags and the file path, so a restored view
     * resumes the same mode when its surface returns.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.isCameraFront = isCameraFront;
        savedState.isRecording = isRecording;
        savedState.isPlaying = isPlaying;
        savedState.currentVideoFilePath = currentVideoFilePath;
        return savedState;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Carries the fields copied by onSaveInstanceState and onRestoreInstanceState alongside the
     * TextureView's own state.
     */
    private class SavedState extends BaseSavedState {
        boolean isCameraFront;
        boolean isRecording;
        boolean isPlaying;
        private String currentVideoFilePath;

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    /**
     * Restoring isPlaying together with the path makes onSurfaceTextureAvailable resume playback
     * of the same file.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        BaseSavedState baseSavedState = (BaseSavedState) state;
        if (baseSavedState instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            isCameraFront = savedState.isCameraFront;
            isRecording = savedState.isRecording;
            isPlaying = savedState.isPlaying;
            currentVideoFilePath = savedState.currentVideoFilePath;
        }
        // The parent view is given only its own wrapped state.
        super.onRestoreInstanceState(baseSavedState.getSuperState());
    }


    public interface VideoRecordingStateListener {
        void onRecordingFinished();

        void onRecordingFailed();
    }


    public interface VideoPlayStateListener {
        void onPrepared();
    }


    public void setRecordingStateListener(VideoRecordingStateListener recordingStateListener) {
        this.recordingStateListener = recordingStateListener;
    }


    public void setVideoPlayStateListener(VideoPlayStateListener videoPlayStateListener) {
        this.videoPlayStateListener = videoPlayStateListener;
    }


    public String getCurrentVideoFilePath() {
        return currentVideoFilePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Must be set before the surface becomes available to take effect in
     * onSurfaceTextureAvailable.
     */
    public void setPlayOnlyMode(boolean playOnlyMode) {
        isPlayOnlyMode = playOnlyMode;
    }

    /**
     * Builds a transform that fits the video inside the view at the video's aspect ratio, centred,
     * with bars on the spare sides.
     */
    private Matrix calculateAdjustAspectRatioMatrix(int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();

        float previewWidth = this.getWidth();
        float previewHeight = this.getHeight();

        // When sizes match exactly, the identity scale leaves the frame untouched.
        if (previewHeight == videoHeight && previewWidth == videoWidth) {
            matrix.setScale(1, 1);
        } else {
            // Height-to-width ratio of the video; actualHeight is the height the video would need
            // at full view width.
            float scaleY = videoHeight / (float) videoWidth;

            float actualHeight = previewWidth * scaleY;

            float scaledWidth, scaledHeight;

            // Example: view 1080x1920, video 720x960 gives ratio 1.333 and actualHeight 1440 <
            // 1920, so the size is 1080x1440 and posY=240. View 1080x1440 with video 720x1280
            // instead gives 810x1440 and posX=135.
            if (previewHeight > actualHeight) {
                scaledWidth = previewWidth;
                scaledHeight = actualHeight;
            } else {
                scaledHeight = previewHeight;
                scaledWidth = previewHeight / scaleY;
            }

            // Half the unused space on each axis centres the scaled picture.
            float posX = (previewWidth - scaledWidth) / 2;
            float posY = (previewHeight - scaledHeight) / 2;

            matrix.postScale(scaledWidth / previewWidth, scaledHeight / previewHeight);
            matrix.postTranslate(posX, posY);
        }

        return matrix;
    }

    /**
     * Volume 0 mutes and 1 restores full volume on both channels.
     */
    public void toggleVolume(boolean mute) {
        mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
