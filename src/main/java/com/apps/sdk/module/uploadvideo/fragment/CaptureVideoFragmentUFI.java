package com.apps.sdk.module.uploadvideo.fragment;

import com.apps.sdk.R;

/**
 * Video capture screen of the UFI design; the flow is CaptureVideoFragment's, only the layout
 * differs.
 */
public class CaptureVideoFragmentUFI extends CaptureVideoFragment {

    /**
     * The layout must hold the ids initUI looks up. Only the timer and close button may be
     * missing.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_capture_video_ufi;
    }
}
