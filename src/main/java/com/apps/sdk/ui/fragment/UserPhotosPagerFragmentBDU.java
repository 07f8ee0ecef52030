/*
 * Extends the photo pager with its own layout, an "x of y" counter, and a horizontal media strip
 * that jumps the pager to the tapped item. The strip is bound after the base setup and is updated
 * from ProfileAction responses. A separate container is shown and hidden together with video
 * playback.
 */
package com.apps.sdk.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer;

import tn.network.core.models.data.Media;
import tn.phoenix.api.actions.ProfileAction;

public class UserPhotosPagerFragmentBDU extends UserPhotoPagerFragment implements HorizontalPhotoContainer.MediaClickListener {

    private HorizontalPhotoContainer horizontalPhotoContainer;
    /**
     * Read through the getPhotosCountFormat override, so the counter renders as e.g. "2 of 5".
     */
    private String photosCountFormat = "%s of %s";
    private FrameLayout videoPlayerContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photos_pager_bdu;
    }

    @Override
    public String getPhotosCountFormat() {
        return photosCountFormat;
    }

    @Override
    protected void init() {
        // The base setup must run first, because the strip binds the media of the user that
        // processExtras loads.
        super.init();
        initHorizontalPhotoContainer();
        videoPlayerContainer = (FrameLayout) getView().findViewById(R.id.video_player_container);
    }

    private void initHorizontalPhotoContainer() {
        horizontalPhotoContainer = (HorizontalPhotoContainer) getView().findViewById(R.id.user_horizontal_profile_photos);
        horizontalPhotoContainer.addItemDecoration(new ItemSpacingDecorator(getResources().getDimensionPixelSize(R.dimen.Padding_4dp)));
        horizontalPhotoContainer.bindMedias(user.getMedia(), this);
    }

    @Override
    public void onMediaClick(Media media) {
        // Selects by media id; an id that is not found jumps to the first item.
        photosView.setCurrentItem(findSelectedPosition(media.getId()));
    }

    @Override
    protected void startVideoPlayback() {
        super.startVideoPlayback();
        // The player container follows playback: it is shown here and hidden in stopVideoPlayback.
        videoPlayerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void stopVideoPlayback() {
        super.stopVideoPlayback();
        videoPlayerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onServerAction(ProfileAction action) {
        super.onServerAction(action);
        if (action.isSuccess() && user != null
                && user.getId().equals(action.getUserId())
                && getView() != null) {
            // Under the same conditions as the base class, the strip is refreshed from the media
            // in the action's response rather than from the cached user.
            horizontalPhotoContainer.getAdapter().updateMedias(action.getResponse().getData().getMedia());
        }
    }
}
