/*
 * Shows a video inside an inflated layout together with a play icon and a preview image. The
 * preview is fetched with Picasso and hidden as soon as the VideoView reports it has started
 * rendering video. The VideoView callback is registered during init; the listener field is already
 * set by then, because field initializers run before the constructor body.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.squareup.picasso.Picasso;

public class ProgressVideoView extends FrameLayout {
    private DatingApplication application;
    protected VideoView videoView;
    private ImageView videoIcon;
    private ImageView videoPreview;

    public ProgressVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressVideoView(Context context) {
        super(context);
    }

    public VideoView getVideoView() {
        return videoView;
    }

    protected int getDefaultLayoutId() {
        return R.layout.progress_video_view;
    }

    /**
     * The play icon's drawable comes from the application's UI constructor. The cast assumes the
     * app context is a DatingApplication.
     */
    protected void init() {
        application = (DatingApplication) getContext()
                .getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //use custom layout resource in a children
        View rootView = inflater.inflate(getDefaultLayoutId(), this, true);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        videoView.setCallbackStartRenderedVideo(listenerStartRenderedVideo);
        videoIcon = (ImageView) rootView.findViewById(R.id.play_video_icon);
        videoIcon.setImageResource(application.getUiConstructor().getProgressVideoViewPlayIconResId());
        videoPreview = (ImageView) rootView.findViewById(R.id.video_preview);
    }

    /**
     * load video preview image
     *
     * @param imageUrl {@link String}
     */
    public void bindVideoPreview(String imageUrl, int width, int height) {
        // The preview is resized to exactly the given width and height in pixels, with no
        // cropping.
        Picasso.with(application)
                .load(imageUrl)
                .resize(width, height)
                .into(videoPreview);
    }

    public void setVideoIconVisibility(int visibility) {
        videoIcon.setVisibility(visibility);
    }

    private VideoView.CallbackStartRenderedVideo listenerStartRenderedVideo = new VideoView.CallbackStartRenderedVideo() {
        @Override
        public void startRenderedVideo() {
            // Once video frames appear, the preview is removed from layout so the video shows
            // through.
            videoPreview.setVisibility(GONE);
        }
    };
}
