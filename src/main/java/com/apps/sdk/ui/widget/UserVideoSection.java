package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.module.uploadvideo.widget.VideoView;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;

/**
 * Photo section that plays a video avatar or slideshow in an embedded VideoView, showing a preview
 * image and a progress bar until playback starts. bindData stores the user and requests the first
 * video. bindVideoAvatar and bindVideoSlideShow start playback and register this section as the
 * start callback. onVideoPlayStarted then hides the preview, the icon and the progress bar. Only
 * the constructor that takes attributes is available.
 */
public class UserVideoSection extends UserPhotoSection implements VideoView.CallbackStartPlayVideo {

    protected ProgressVideoView progressVideoView;
    protected VideoView videoView;
    protected View progressBar;

    private ImbVideo video;

    public UserVideoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.progress_video_switcher;
    }

    @Override
    protected void init() {
        super.init();

        // These views come from the layout named by getDefaultLayoutId, which the base init
        // inflates.
        progressVideoView = (ProgressVideoView) findViewById(R.id.video_for_switch);
        progressVideoView.setVisibility(View.VISIBLE);
        videoView = progressVideoView.getVideoView();
        progressBar = findViewById(R.id.progress_bar);
        // Clears the background that the base init set.
        setBackground(null);
    }

    @Override
    public void bindData(Profile user) {
        this.user = user;

        if (user != null) {
            updateOnlineStatus();
            requestUserVideoAvatar();
        } else {
            hideUserAttrs();
        }
    }

    protected void requestUserVideoAvatar() {
        // Assumes the user has at least one video.
        Media photo = user.getVideos().get(0);

        // A null first entry shows the loading-video state; media equal to the current one is not
        // bound again.
        if (photo == null) {
            setCurrentStateLoadingVideo();
        } else if (!photo.equals(this.media)) {
            setCurrentStateNormal();
            bindAvatar(photo);
        }
    }

    @Override
    public void onVideoPlayStarted() {
        // View.post runs the view changes on the UI thread through this view's message queue.
        this.post(new Runnable() {
            @Override
            public void run() {
                setCurrentStateNormal();
                videoIcon.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                videoView.requestFocus();
            }
        });
    }

    public void setCurrentStateLoadingVideo() {
        String imageUrl = null;

        // Preview URL priority: the bound user's first video (cast to Video), then the current
        // media, then the slideshow video.
        if (user != null && user.getVideos().get(0) != null) {
            imageUrl = ((Video) user.getVideos().get(0)).getPreviewUrl();
        } else if (media != null) {
            imageUrl = media.getPreviewUrl();
        } else if (video != null) {
            imageUrl = video.getVideoPreviewUrl();
        }

        // With an empty URL no preview is loaded, but the progress views below are still shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            bindSmallPhoto(imageUrl);
        }
        videoIcon.setVisibility(View.GONE);
        progressView.setVisibility(VISIBLE);
        progressImage.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void bindVideoAvatar(Media video) {
        // A null video or an empty avatar URL shows the large empty image; otherwise the media is
        // stored, so requestUserVideoAvatar skips rebinding the same media.
        if (video == null || TextUtils.isEmpty(video.getAvatarUrl())) {
            showEmptyImage(EMPTY_IMAGE_LARGE_RES_ID);
        } else {
            this.media = video;
            setCurrentStateLoadingVideo();
            videoView.setVisibility(View.VISIBLE);
            videoView.setCallbackStartPlayVideo(this);
            videoView.playVideo(video.getSlideshow());
        }
    }

    public void bindVideoSlideShow(ImbVideo video, boolean tryToPlayWithAspectRatio) {
        // Stored even when the URL is empty, so setCurrentStateLoadingVideo can fall back to its
        // preview URL; video must be non-null.
        this.video = video;
        if (TextUtils.isEmpty(video.getSlideshowUrl())) {
            showEmptyImage(EMPTY_IMAGE_SMALL_RES_ID);
        } else {
            setCurrentStateLoadingVideo();
            videoView.setVisibility(View.VISIBLE);
            videoView.setCallbackStartPlayVideo(this);
            videoView.setTryToPlayWithAspectRatio(tryToPlayWithAspectRatio);
            videoView.playVideo(video.getSlideshowUrl());
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoIconVisibility(int visibility) {
        progressVideoView.setVideoIconVisibility(visibility);
    }
}
