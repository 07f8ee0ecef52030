package com.apps.sdk.module.uploadvideo.activity;

import android.os.Bundle;

import com.apps.sdk.R;
import com.apps.sdk.ui.activity.BaseActivity;

/**
 * Hosts the video capture screen the fragment mediator makes; the fragment ends this activity with
 * the recorded file's path as its result.
 */
public class CaptureVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the capture fragment. A new one would
        // replace it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, application.getFragmentMediator().createCaptureVideoFragment())
                    .commit();
        }
    }
}
