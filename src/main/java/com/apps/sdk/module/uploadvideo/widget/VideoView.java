/*
 * Plays a URL-sourced video in a loop on this TextureView's surface through a single MediaPlayer,
 * and reports playback and first-frame events to optional callbacks. playVideo stores the URL and
 * registers this view as its own surface listener, so prepareVideo runs either at once (surface
 * already available) or from onSurfaceTextureAvailable. prepareVideo builds a player only while
 * none exists, and its prepared listener starts playback by the plain or aspect-ratio path chosen
 * by tryToPlayWithAspectRatio. stopPlay, which also runs when the surface is destroyed, releases
 * the player and clears the field, so the next prepare builds a new one. Only the URL survives
 * instance-state saving.
 */
package com.apps.sdk.module.uploadvideo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.apps.sdk.DatingApplication;

import java.io.IOException;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static String TAG = "VideoView";

    private MediaPlayer mediaPlayer;
    private CallbackStartPlayVideo callbackStartPlayVideo;
    private CallbackStartRenderedVideo callbackStartRenderedVideo;
    private String slideshowUrl;
    private Surface surface;
    private boolean tryToPlay;
    private boolean tryToPlayWithAspectRatio = false;
    /**
     * Set false by startPlayWithDelay and true by pausePlay; the delayed start thread reads it
     * after its sleep to skip starting a player paused in the meantime.
     */
    private boolean isInterrupted = false;

    private DatingApplication application;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        application = ((DatingApplication) getContext().getApplicationContext());
    }

    public VideoView(Context context) {
        super(context);
    }

    public void playVideo(String slideshowUrl) {
        this.slideshowUrl = slideshowUrl;
        // When the surface already exists, no available-callback will arrive for it, so
        // preparation has to start here; otherwise the listener set below triggers it later.
        if (this.isAvailable()) {
            prepareVideo(this.getSurfaceTexture());
        }
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Stops and releases the player along with the surface; returning false tells TextureView not
     * to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stopPlay();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Creates, configures and asynchronously prepares the player for slideshowUrl on the given
     * texture; an existing player makes this a no-op, so repeated surface callbacks do not create
     * a second player. Configuration exceptions are only printed, leaving a player that never
     * prepares.
     */
    public void prepareVideo(SurfaceTexture surfaceTexture) {

        if (mediaPlayer != null) {
            return;
        }

        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnInfoListener(startVideoListener);
        try {
            mediaPlayer.setDataSource(slideshowUrl);
            mediaPlayer.prepareAsync();

            // Below API 21 looping is done by resetting and re-preparing on each completion
            // (setCustomLoopingPlaying); from API 21 on the player's own looping flag is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setCustomLoopingPlaying();
            }
            else {
                mediaPlayer.setLooping(true);
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (tryToPlayWithAspectRatio) {
                        startPlayWithAspectRatio();
                    }
                    else {
                        startPlay();
                    }
                }
            });
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After reset the player is idle, so the data source and surface must be set again and
     * preparation repeated; the re-registered prepared listener then restarts playback through the
     * same path the flag selects.
     */
    private void setCustomLoopingPlaying() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(slideshowUrl);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (tryToPlayWithAspectRatio) {
                            startPlayWithAspectRatio();
                        }
                        else {
                            startPlay();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns true only when this call actually started the player; when it is already playing the
     * callback still fires but false is returned, and with no player nothing fires and false is
     * returned.
     */
    public boolean startPlay() {
        tryToPlay = true;
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (callbackStartPlayVideo != null) {
                    callbackStartPlayVideo.onVideoPlayStarted();
                }
                return true;
            }
            else if (callbackStartPlayVideo != null) {
                callbackStartPlayVideo.onVideoPlayStarted();
            }
        }
        return false;
    }

    /**
     * Same contract as startPlay, and also sets the flag so later preparations, including each
     * re-prepare of the custom loop, take this path.
     */
    public boolean startPlayWithAspectRatio() {
        tryToPlayWithAspectRatio = true;
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                // The matrix is computed now, but setTransform is posted so it runs on the view's
                // message queue.
                final Matrix matrix = calculateAdjustAspectRatioMatrix(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                post(new Runnable() {
                    @Override
                    public void run() {
                        setTransform(matrix);
                    }
                });

                if (callbackStartPlayVideo != null) {
                    callbackStartPlayVideo.onVideoPlayStarted();
                }
                return true;
            }
            else if (callbackStartPlayVideo != null) {
                callbackStartPlayVideo.onVideoPlayStarted();
            }
        }
        return false;
    }

    /**
     * Starts the player after a 500 ms sleep on a new thread, so the start and callback happen off
     * the calling thread; a pausePlay during the sleep cancels the start. Any exception in the
     * thread is swallowed. Returns true when the delayed start was scheduled; with no player or an
     * already-playing player it fires the callback immediately and returns false.
     */
    public boolean startPlayWithDelay() {
        tryToPlay = true;
        isInterrupted = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        if (!isInterrupted) {
                            mediaPlayer.start();
                            if (callbackStartPlayVideo != null) {
                                callbackStartPlayVideo.onVideoPlayStarted();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }).start();

            return true;
        }
        else if (callbackStartPlayVideo != null) {
            callbackStartPlayVideo.onVideoPlayStarted();
        }
        return false;
    }

    public void pausePlay() {
        tryToPlay = false;
        if (mediaPlayer != null) {
            isInterrupted = true;
            mediaPlayer.pause();
        }
    }

    /**
     * Nulling the field after release is what lets prepareVideo build a fresh player later;
     * calling this with no player does nothing.
     */
    public void stopPlay() {
        tryToPlay = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Toggles between pause and start; no callbacks fire and a null player is ignored.
     */
    public void changePlayState() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            else {
                mediaPlayer.start();
            }
        }
    }

    public void setCallbackStartPlayVideo(CallbackStartPlayVideo callback) {
        callbackStartPlayVideo = callback;
    }

    public void setCallbackStartRenderedVideo(CallbackStartRenderedVideo callbackStartRenderedVideo) {
        this.callbackStartRenderedVideo = callbackStartRenderedVideo;
    }

    public String getSlideshowUrl() {
        return slideshowUrl;
    }

    public interface CallbackStartPlayVideo {
        void onVideoPlayStarted();
    }

    public interface CallbackStartRenderedVideo {
        void startRenderedVideo();
    }

    /**
     * Only the URL is saved; restoring it does not recreate or start a player.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.slideshowUrl = this.slideshowUrl;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.slideshowUrl = ss.slideshowUrl;
    }

    static class SavedState extends BaseSavedState {
        private String slideshowUrl;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Writes the URL after the parent state; the parcel constructor reads it back in that same
         * order.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(slideshowUrl);
        }

        private SavedState(Parcel in) {
            super(in);
            slideshowUrl = in.readString();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    // notifies the callback once the first video frame has been rendered
    MediaPlayer.OnInfoListener startVideoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (callbackStartRenderedVideo != null && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                callbackStartRenderedVideo.startRenderedVideo();
            }
            return false;
        }
    };

    /**
     * Fits the video to the view's full width and scales height by the video's height/width ratio,
     * centering vertically; because newWidth equals viewWidth, xoff is always 0 and scaleX is
     * always 1. Example: view 1080x1920, video 1280x720 gives ratio 0.5625, newHeight 607 (607.5
     * truncated), yoff (1920-607)/2 = 656, scaleY 607/1920 ≈ 0.316.
     */
    private Matrix calculateAdjustAspectRatioMatrix(int videoWidth, int videoHeight) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;

        int newHeight;
        int newWidth = viewWidth;
        newHeight = (int) (newWidth * aspectRatio);

        // set transform
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        Matrix txform = new Matrix();
        getTransform(txform);
        float scaleX = (float) newWidth / viewWidth;
        float scaleY = (float) newHeight / viewHeight;
        txform.setScale(scaleX, scaleY);
        txform.postTranslate(xoff, yoff);
        return txform;
    }

    public void setTryToPlayWithAspectRatio(boolean tryToPlayWithAspectRatio) {
        this.tryToPlayWithAspectRatio = tryToPlayWithAspectRatio;
    }
}
