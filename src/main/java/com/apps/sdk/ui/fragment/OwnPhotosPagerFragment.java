/*
 * Shows the signed-in user's own photos and videos in a swipeable pager and lets them set a photo
 * as main or remove photos and videos. Menu items post bus events. The event handlers confirm with
 * a dialog and send network requests. The matching onServerAction callbacks then update the user's
 * media lists, the pager, the progress indicator and the messages. All handlers work from
 * lastSelectedPosition, which the page-change listener keeps equal to the selected page, and
 * removePhoto relies on videos coming before photos in the media list.
 */
package com.apps.sdk.ui.fragment;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventUserPhotoDeleted;
import com.apps.sdk.events.BusEventUserVideoDeleted;
import com.apps.sdk.events.actions.BusEventActionPhotoRemove;
import com.apps.sdk.events.actions.BusEventActionPhotoSetAsMain;
import com.apps.sdk.events.actions.BusEventActionVideoRemove;
import com.apps.sdk.ui.dialog.DefaultDialog;

import java.net.SocketException;
import java.net.UnknownHostException;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.RemovePhotoData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.RemovePhotoAction;
import tn.phoenix.api.actions.RemoveVideoAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.UploadPhotoAction;

public class OwnPhotosPagerFragment extends UserPhotoPagerFragment {

    private static final String TAG = OwnPhotosPagerFragment.class.getCanonicalName();

    /**
     * Keeps lastSelectedPosition in step with the pager and rebuilds the menu on each page change,
     * because photo pages and video pages offer different actions.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            lastSelectedPosition = i;
            updateCounter();
            getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Only scroll callbacks for the selected page refresh the counter, so a neighbouring
            // page peeking in during a swipe does not change it.
            if (lastSelectedPosition == i) {
                updateCounter();
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_photos_pager;
    }

    /**
     * Ignores fragment arguments: this pager shows the current user, the same profile getUser
     * returns.
     */
    @Override
    protected Profile getUserFromArguments() {
        return getApplication().getUserManager().getCurrentUser();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.user_profile_photos);
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is built when the fragment is not the current content, when there is no user or
        // when the media list is empty. A photo awaiting deferred deletion also gets no menu.
        if (needSetFragmentAsCurrentContent() && user != null && getUser().getMedia().size() > 0) {
            Media media = getUser().getMedia().get(lastSelectedPosition);
            if (media instanceof Video) {
                inflater.inflate(getVideoMenuLayoutId(), menu);
            } else if (media instanceof Photo && !((Photo) media).isPendingDelete()) {
                inflater.inflate(getPhotoMenuLayoutId(), menu);
            }
        }
    }

    protected int getPhotoMenuLayoutId() {
        return R.menu.menu_photo_action;
    }

    protected int getVideoMenuLayoutId() {
        return R.menu.menu_video_action;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Media currentPhoto = getCurrentPhoto();
        // Pending-delete photos block set-main and remove with an explanatory dialog, so this
        // check must come before the action branches. Every item returns true, even one that no
        // branch matches.
        if (currentPhoto != null
                && currentPhoto instanceof Photo && ((Photo) currentPhoto).isPendingDelete()
                && (item.getItemId() == R.id.photo_action_set_main || item.getItemId() == R.id.photo_action_remove)) {
            getDialogHelper().showDefaultDialog(null, null, getApplication().getString(R.string.your_photo_is_being_deleted));
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.photo_action_set_main) {
            getEventBus().post(new BusEventActionPhotoSetAsMain());
        } else if (item.getItemId() == R.id.photo_action_remove) {
            getEventBus().post(new BusEventActionPhotoRemove());
        } else if (item.getItemId() == R.id.video_action_remove) {
            getEventBus().post(new BusEventActionVideoRemove());
        }
        return true;
    }

    /**
     * Returns null when lastSelectedPosition is past the end, e.g. position 4 after the list
     * shrank to 4 items. The instanceof checks in the callers handle that null.
     */
    @Nullable
    protected Media getCurrentPhoto() {
        if (lastSelectedPosition < getUser().getMedia().size()) {
            return getUser().getMedia().get(lastSelectedPosition);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventActionPhotoSetAsMain event) {
        setCurrentPhotoAsMain();
    }

    private void setCurrentPhotoAsMain() {
        // Only a Photo can be made main, so a selected video does nothing here.
        if (getCurrentPhoto() instanceof Photo) {
            getApplication().getNetworkManager().requestPhotoMainUpdate((Photo) getCurrentPhoto());
        }
    }

    @SuppressWarnings("unused")
    public void onServerAction(RemovePhotoAction action) {
        // Progress is hidden first whatever the outcome, pairing with the show posted by
        // removePhoto.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        ServerResponse<RemovePhotoData> response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
            // DEFERRED_DELETE means the photo is not removed locally: the user is told deletion is
            // under way and current user info is reloaded instead.
            if (action.getResponse().getData() != null &&
                    action.getResponse().getData().getOperationResult() == RemovePhotoData.OperationResult.DEFERRED_DELETE) {
                getDialogHelper().showDefaultDialog(null, null, getApplication().getString(R.string.deleting_your_photo));
                getApplication().getNetworkManager().refreshCurrentUserInfo();
            } else {
                // The cast relies on the action's tag being the removed Photo, which is dropped
                // from the profile and the pager, and the cached main photo is cleared.
                Photo photo = (Photo) action.getTag();
                getUser().getPhotos().remove(photo);
                removePhotoFromPager(photo);
                // Among any other subscribers, this class's own BusEventUserPhotoDeleted handler
                // refreshes the counter and the menu.
                getEventBus().post(new BusEventUserPhotoDeleted());
                getApplication().getUserManager().clearUserMainPhotoCache();
                showMessage(R.string.photo_removed);
            }
            processEmptyMediaList();
        } else {
            processException(action);
        }
    }

    @SuppressWarnings("unused")
    public void onServerAction(RemoveVideoAction action) {
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        ServerResponse response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
            // The cast relies on the action's tag being the removed Video. The deleted event
            // refreshes the counter and menu here as well.
            Video video = (Video) action.getTag();
            getUser().getVideos().remove(video);
            removeVideoFromPager(video);
            getEventBus().post(new BusEventUserVideoDeleted());
            showMessage(R.string.video_removed);
            processEmptyMediaList();
        } else {
            processException(action);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // Redraws the pages and rebuilds the menu after the current user's info is reloaded, for
        // example after a deferred delete or an upload.
        photoAdapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected Profile getUser() {
        return getApplication().getUserManager().getCurrentUser();
    }

    private void processException(ServerAction<? extends ServerResponse> action) {
        // With an exception, only unknown-host and socket errors show the connection dialog. With
        // no exception, the server's first meta message is shown.
        if (action.getException() != null) {
            if ((action.getException() instanceof UnknownHostException) || (action.getException() instanceof SocketException)) {
                getApplication().getDialogHelper().showConnectionProblem(null);
            }
        } else {
            showMessage(action.getResponse().getMeta().getFirstMessage());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventActionPhotoRemove event) {
        // Asks for confirmation only when the selected item is a photo. The removal request is
        // sent from the positive button.
        if (getCurrentPhoto() instanceof Photo) {
            final String text = getApplication().getResources().getString(R.string.remove_photo);
            getDialogHelper().showDefaultDialog("remove_photo_confirm_dialog_tag", new DefaultDialog.SimpleDialogContract() {
                @Override
                public void onPositiveButtonClicked() {
                    removePhoto();
                }
            }, null, text, DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
        }
    }

    protected void removePhoto() {
        int i;
        // videos come first in the media list, so shift into the photo list
        i = lastSelectedPosition;
        i = i - getUser().getVideos().size();
        // The bounds check skips the request when the shifted index is past the end of the photo
        // list.
        if (getUser().getPhotos().size() > i) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            getApplication().getNetworkManager().requestPhotoRemove(getUser().getPhotos().get(i));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventActionVideoRemove event) {
        final String text = getApplication().getResources().getString(R.string.remove_video);
        getDialogHelper().showAskForDeleteMediaDialog(new DefaultDialog.SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                removeVideo();
            }
        }, text);
    }

    protected void removeVideo() {
        // Videos lead the media list, so the pager position indexes the video list directly:
        // position 1 with 2 videos removes the second video.
        int i = lastSelectedPosition;
        if (getUser().getVideos().size() > i) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            getApplication().getNetworkManager().requestVideoRemove(getUser().getVideos().get(i));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUserPhotoDeleted event) {
        processOnEventRemoveMedia();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUserVideoDeleted event) {
        processOnEventRemoveMedia();
    }

    private void processOnEventRemoveMedia() {
        updateCounter();
        getActivity().supportInvalidateOptionsMenu();
    }

    @SuppressWarnings("unused")
    public void onServerAction(UploadPhotoAction action) {
        // A successful upload triggers a reload of the current user's info. Failed uploads are not
        // handled here.
        if (action.isSuccess()) {
            getApplication().getNetworkManager().refreshCurrentUserInfo();
        }
    }

    @Override
    protected void initPhotoRelatedInfo() {
        super.initPhotoRelatedInfo();
        // Attached after the parent's setup so the listener goes onto the photosView it prepared.
        photosView.setOnPageChangeListener(pageChangeListener);
    }

}
