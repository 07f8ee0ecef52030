/*
 * Drives one video take through three screen states (ready, recording and recorded) by choosing
 * which buttons show, while VideoPreview does the camera work. Button taps call startRecording,
 * stopRecording and useVideo. When a stop completes or fails, the preview's state listener moves
 * the screen to recorded or back to ready. A delayed runnable posted on the root view caps a take
 * at the upload manager's maximum duration, and stopRecording and onPause both remove it. The host
 * activity gets its result only through finishCapture.
 */
package com.apps.sdk.module.uploadvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import com.apps.sdk.R;
import com.apps.sdk.module.uploadvideo.widget.VideoPreview;
import com.apps.sdk.ui.fragment.BaseFragment;

/**
 * Records a video with the camera preview: record and stop (a take stops by itself at the longest
 * allowed length), switch camera, play the take back, take again, or use it. Using a take ends
 * the hosting activity with the file path in the "video_url" extra; closing ends it cancelled.
 */
public class CaptureVideoFragment extends BaseFragment {

    protected static final String EXTRA_VIDEO_URL = "video_url";

    protected VideoPreview videoPreview;
    protected View recordButton;
    protected View stopButton;
    protected View switchCameraButton;
    protected View playButton;
    protected View retakeButton;
    protected View useButton;
    protected Chronometer timer;

    /**
     * Held in a field so the same instance can later be taken off the view's queue with
     * removeCallbacks.
     */
    private final Runnable stopOnMaxDuration = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    /**
     * An overriding layout must hold the preview and the six buttons, because initUI sets their
     * listeners without null checks; the timer and the close button may be left out.
     */
    protected int getLayoutId() {
        return R.layout.fragment_capture_video;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    protected void initUI(View view) {
        videoPreview = (VideoPreview) view.findViewById(R.id.capture_video_preview);
        recordButton = view.findViewById(R.id.capture_video_record);
        stopButton = view.findViewById(R.id.capture_video_stop);
        switchCameraButton = view.findViewById(R.id.capture_video_switch_camera);
        playButton = view.findViewById(R.id.capture_video_play);
        retakeButton = view.findViewById(R.id.capture_video_retake);
        useButton = view.findViewById(R.id.capture_video_use);
        timer = (Chronometer) view.findViewById(R.id.capture_video_timer);

        // A completed stop shows the take's controls; a failed one returns to ready so the user
        // can record again.
        videoPreview.setRecordingStateListener(new VideoPreview.VideoRecordingStateListener() {
            @Override
            public void onRecordingFinished() {
                showRecordedState();
            }

            @Override
            public void onRecordingFailed() {
                showRecordState();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPreview.revertCamera();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops playback of the take, depending on the
                // preview's current state.
                if (videoPreview.isPlaying()) {
                    videoPreview.stopVideo();
                } else {
                    videoPreview.playVideo();
                }
            }
        });
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback of the old take stops before the camera preview restarts and the screen
                // returns to ready.
                if (videoPreview.isPlaying()) {
                    videoPreview.stopVideo();
                }
                videoPreview.startPreview();
                showRecordState();
            }
        });
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useVideo();
            }
        });
        // When the layout has a close button, it ends the activity with RESULT_CANCELED and no
        // data.
        View closeButton = view.findViewById(R.id.capture_video_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishCapture(Activity.RESULT_CANCELED, null);
                }
            });
        }
        // Every new view starts in the ready state.
        showRecordState();
    }

    protected void startRecording() {
        videoPreview.startCaptureVideo();
        // Starting may not succeed, so the screen changes and the cap is armed only while the
        // preview reports recording; otherwise the screen stays ready.
        if (videoPreview.isRecording()) {
            showRecordingState();
            // The maximum duration is postDelayed's delay in milliseconds, so a limit of 60000
            // stops the take after one minute.
            getView().postDelayed(stopOnMaxDuration, getApplication().getVideoUploadManager().getMaxDuration());
        }
    }

    protected void stopRecording() {
        // getView is null once the view is destroyed; there is then nothing to remove.
        if (getView() != null) {
            getView().removeCallbacks(stopOnMaxDuration);
        }
        // When nothing is recording, the call only cancels the cap and stops the timer.
        if (videoPreview.isRecording()) {
            // The preview reports the outcome through its recording state listener.
            videoPreview.stopCaptureVideo();
        }
        if (timer != null) {
            timer.stop();
        }
    }

    protected void useVideo() {
        String filePath = videoPreview.getCurrentVideoFilePath();
        // An empty or null path means there is no take yet, so the tap does nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Playback stops before the activity is ended with the file path.
        if (videoPreview.isPlaying()) {
            videoPreview.stopVideo();
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_VIDEO_URL, filePath);
        finishCapture(Activity.RESULT_OK, data);
    }

    protected void finishCapture(int resultCode, Intent data) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and the result is then dropped.
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Ready to record: record and switch camera shown.
     */
    protected void showRecordState() {
        setVisible(recordButton, true);
        setVisible(switchCameraButton, true);
        setVisible(stopButton, false);
        setVisible(playButton, false);
        setVisible(retakeButton, false);
        setVisible(useButton, false);
        if (timer != null) {
            timer.stop();
            // INVISIBLE rather than GONE keeps the timer's space, so the layout does not shift
            // when recording starts.
            timer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recording: only stop and the running time shown.
     */
    protected void showRecordingState() {
        setVisible(recordButton, false);
        setVisible(switchCameraButton, false);
        setVisible(stopButton, true);
        setVisible(playButton, false);
        setVisible(retakeButton, false);
        setVisible(useButton, false);
        if (timer != null) {
            // Setting the base to now makes the chronometer count from 00:00 for each take.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.setVisibility(View.VISIBLE);
            timer.start();
        }
    }

    /**
     * A take is ready: play, take again and use shown.
     */
    protected void showRecordedState() {
        setVisible(recordButton, false);
        setVisible(switchCameraButton, false);
        setVisible(stopButton, false);
        setVisible(playButton, true);
        setVisible(retakeButton, true);
        setVisible(useButton, true);
        if (timer != null) {
            timer.stop();
        }
    }

    private void setVisible(View view, boolean visible) {
        // The null check lets a layout leave out any of these views.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            // The cap is removed first so it cannot fire while the screen is paused.
            getView().removeCallbacks(stopOnMaxDuration);
        }
        // A take or playback still running is ended and the screen reset to ready, so on return
        // the user records again from the start.
        if (videoPreview != null && (videoPreview.isRecording() || videoPreview.isPlaying())) {
            videoPreview.finish();
            showRecordState();
        }
        super.onPause();
    }
}
