/*
 * Extends the own-photos pager with a horizontal thumbnail strip and a video player container.
 * Tapping a thumbnail moves the pager to that media. Successful remove responses and own-profile
 * reloads update the strip's adapter so it follows the pager. Menu actions open dialog-helper
 * dialogs instead of posting bus events, and the remove events call removePhoto and removeVideo
 * directly, without the parent's confirmation dialogs.
 */
package com.apps.sdk.ui.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventActionPhotoRemove;
import com.apps.sdk.events.actions.BusEventActionVideoRemove;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RemovePhotoAction;
import tn.phoenix.api.actions.RemoveVideoAction;

public class OwnPhotosPagerFragmentBDU extends OwnPhotosPagerFragment implements HorizontalPhotoContainer.MediaClickListener {

    private HorizontalPhotoContainer horizontalPhotoContainer;

    private FrameLayout videoPlayerContainer;

    /**
     * Holds two string placeholders and is returned by getPhotosCountFormat in place of the
     * parent's format.
     */
    private String photosCountFormat = "%s of %s";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photos_pager_bdu;
    }

    @Override
    public String getPhotosCountFormat() {
        return photosCountFormat;
    }

    @Override
    protected int getPhotoMenuLayoutId() {
        return R.menu.menu_photo_action_bdu;
    }

    @Override
    protected int getVideoMenuLayoutId() {
        return R.menu.menu_video_action_bdu;
    }

    @Override
    protected void init() {
        // The parent's init runs first, so the strip binds only after the parent's setup has
        // finished.
        super.init();
        initHorizontalPhotoContainer();
        videoPlayerContainer = (FrameLayout) getView().findViewById(R.id.video_player_container);
    }

    private void initHorizontalPhotoContainer() {
        horizontalPhotoContainer = (HorizontalPhotoContainer) getView().findViewById(R.id.user_horizontal_profile_photos);
        horizontalPhotoContainer.addItemDecoration(new ItemSpacingDecorator(getResources().getDimensionPixelSize(R.dimen.Padding_4dp)));
        // The strip gets the same media list the pager shows, with this fragment as its click
        // listener.
        horizontalPhotoContainer.bindMedias(getUser().getMedia(), this);
    }

    @Override
    public void onMediaClick(Media media) {
        // Looks up the pager position by media id. Changing the page fires the parent's page
        // listener, which updates lastSelectedPosition and the menu.
        photosView.setCurrentItem(findSelectedPosition(media.getId()));
    }

    @Override
    protected void startVideoPlayback() {
        super.startVideoPlayback();
        // The container is shown while playback runs and hidden again when it stops.
        videoPlayerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void stopVideoPlayback() {
        super.stopVideoPlayback();
        videoPlayerContainer.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Media currentPhoto = getCurrentPhoto();
        // Same pending-delete guard as the parent. The explicit null check is dropped because
        // instanceof is false for null.
        if (currentPhoto instanceof Photo && ((Photo) currentPhoto).isPendingDelete()
                && (item.getItemId() == R.id.photo_action_set_main || item.getItemId() == R.id.photo_action_remove)) {
            getDialogHelper().showDefaultDialog(null, null, getApplication().getString(R.string.your_photo_is_being_deleted));
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.photo_action_set_main) {
            // Set-main goes through a dialog here rather than posting
            // BusEventActionPhotoSetAsMain.
            getDialogHelper().showSetMainPhotoDialog();
        } else if (item.getItemId() == R.id.photo_action_remove) {
            getDialogHelper().showRemoveMediaDialog(getApplication().getString(R.string.remove_photo));
        } else if (item.getItemId() == R.id.video_action_remove) {
            getDialogHelper().showRemoveMediaDialog(getApplication().getString(R.string.remove_video));
        }
        return true;
    }

    /**
     * Removes at once, skipping the parent's confirmation dialog.
     */
    @Override
    public void onEvent(BusEventActionVideoRemove event) {
        removeVideo();
    }

    @Override
    public void onEvent(BusEventActionPhotoRemove event) {
        removePhoto();
    }

    @Override
    public void onServerAction(RemoveVideoAction action) {
        // The parent updates the lists, pager and messages first. The strip drops the tagged media
        // only when the action succeeded.
        super.onServerAction(action);
        if (action.isSuccess()) {
            horizontalPhotoContainer.getAdapter().removeMedia((Media) action.getTag());
        }
    }

    @Override
    public void onServerAction(RemovePhotoAction action) {
        // Any successful response, including a deferred delete, removes the tagged photo from the
        // strip.
        super.onServerAction(action);
        if (action.isSuccess()) {
            horizontalPhotoContainer.getAdapter().removeMedia((Media) action.getTag());
        }
    }

    @Override
    public void onServerAction(ProfileAction action) {
        // Only successful responses for the user's own profile replace the strip's media. Loads of
        // other profiles are ignored.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            horizontalPhotoContainer.getAdapter().updateMedias(action.getResponse().getData().getMedia());
        }
    }

}
