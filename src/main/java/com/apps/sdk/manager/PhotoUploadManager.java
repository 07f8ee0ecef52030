/*
 * Drives photo picking and upload for the current user. Bus events for the camera, gallery or
 * Instagram choose a source, check runtime permissions and the profile photo limit, then launch
 * the picker through MediaHelper. The chosen image returns through onActivityResult, which either
 * uploads it to the profile or opens a send dialog for a chat recipient, and stores the result
 * when no activity is attached. Upload results arrive as server actions that hide progress
 * indicators and then refresh the current user or show an error. onActivityStart and
 * onActivityStop must bracket the activity's visible life, since they register this object with
 * the network manager and event bus and replay deferred state.
 */
package com.apps.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoGallery;
import com.apps.sdk.events.actions.BusEventUploadPhotoInstagram;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendGallery;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.util.MediaHelper;
import com.apps.sdk.util.PermissionsHelper;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.UploadPhotoAction;
import tn.phoenix.api.actions.UploadPhotoToSendAction;

public class PhotoUploadManager {

    private final static String TAG = PhotoUploadManager.class.getName();

    private DatingApplication application;

    /**
     * Set when an upload request is sent and cleared when either upload action returns, so
     * onActivityStart can show the progress indicator again after the activity comes back.
     */
    private boolean photoUploadInProgress;

    private ActivityResultListener listener;

    /**
     * String resource id of a toast deferred to the next activity result or start; zero means
     * nothing is pending.
     */
    private int pendingMessageId;

    /**
     * Chat recipient kept between the send-photo request and the upload; cleared once a per-user
     * upload is requested.
     */
    private Profile pendingTargetUser;

    /**
     * Activity result that arrived while no activity was attached, replayed from onActivityStart.
     */
    private OnActivityPendingResult onActivityPendingResult;

    /**
     * Internal source codes passed to capturePhoto and pickPhoto to choose between profile
     * handling and chat handling.
     */
    private final int PHOTO_FOR_PROFILE = 0;
    private final int PHOTO_TO_SEND_IN_CHAT = 1;

    /**
     * Lower-case extensions, dot included, that isUnSupportedImageExtension rejects.
     */
    private final List<String> unallowedImageExtensions = Arrays.asList(".gif");

    public PhotoUploadManager(DatingApplication application) {
        this.application = application;
    }

    /**
     * Hides both progress tags: the per-request tag set in uploadPhoto and the shared TAG. The
     * profile is refreshed only when the chat photo was also allowed to be saved to the profile.
     */
    public void onServerAction(UploadPhotoToSendAction action) {
        photoUploadInProgress = false;
        setInProgressState(false, action.getTag().toString());
        setInProgressState(false, TAG);
        if (action.isSuccess()) {
            if (action.isSaveToProfileAllowed()) {
                processSuccessfulPhotoUploadToProfile();
            }
        } else {
            processFailedPhotoUpload(action);
        }
    }

    private void processSuccessfulPhotoUploadToProfile() {
        loadUserProfile();
    }

    /**
     * Same result handling for a profile upload, except that success always refreshes the current
     * user.
     */
    public void onServerAction(UploadPhotoAction action) {
        photoUploadInProgress = false;
        setInProgressState(false, action.getTag().toString());
        setInProgressState(false, TAG);
        if (action.isSuccess()) {
            processSuccessfulPhotoUploadToProfile();
        } else {
            processFailedPhotoUpload(action);
        }
    }

    public void setListener(ActivityResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unknown-host and socket exceptions show the connection dialog, and any other exception shows
     * a generic upload error. With no exception, the server's first meta message is toasted, and
     * nothing is shown if that message is absent or empty.
     */
    private void processFailedPhotoUpload(ServerAction uploadPhotoAction) {
        ServerResponse response = uploadPhotoAction.getResponse();
        if (uploadPhotoAction.getException() != null) {
            if (uploadPhotoAction.getException() instanceof UnknownHostException ||
                    uploadPhotoAction.getException() instanceof SocketException) {
                application.getDialogHelper().showConnectionProblem(null);
            } else {
                application.getDialogHelper().showDefaultError(application.getString(R.string.photo_upload_failed));
            }
        } else if (response.getMeta() != null && !TextUtils.isEmpty(response.getMeta().getFirstMessage())) {
            showMessage(response.getMeta().getFirstMessage());
        }
    }

    /**
     * Posted sticky, so a subscriber that registers later still receives the latest visibility
     * state for this tag.
     */
    private void setInProgressState(boolean inProgress, String requestTag) {
        BusEventChangeProgressVisibility progressVisibility = inProgress
                ? BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(requestTag)
                : BusEventChangeProgressVisibility.getEventHideProgress(requestTag);
        application.getEventBus().postSticky(progressVisibility);
    }

    public void onEvent(BusEventUploadPhotoCamera event) {
        capturePhoto(PHOTO_FOR_PROFILE);
    }

    /**
     * Records the chat recipient that a later uploadPhoto(Uri, boolean) call sends the photo to.
     */
    public void onEvent(BusEventUploadPhotoToSendCamera event) {
        capturePhoto(PHOTO_TO_SEND_IN_CHAT);
        pendingTargetUser = event.getTargetUser();
    }

    /**
     * The photo limit is checked only for profile photos. When camera permission is missing, the
     * request code records the source, so the permission result event can map back to the right
     * capture.
     */
    private void capturePhoto(int where) {
        BaseActivity context = application.getFragmentMediator().getActivity();

        if (PermissionsHelper.checkPermissionsToOpenExternalCamera(context)) {
            switch (where) {
                case PHOTO_FOR_PROFILE:
                    if (isMorePhotoAvailable()) {
                        MediaHelper.capturePhoto(context);
                    } else {
                        showMessage(R.string.no_more_photos_available);
                    }
                    break;
                case PHOTO_TO_SEND_IN_CHAT:
                    MediaHelper.capturePhotoToSend(context);
                    break;
            }
        } else {
            switch (where) {
                case PHOTO_FOR_PROFILE:
                    PermissionsHelper.askPermissionsToOpenExternalCamera(context, PermissionsHelper.PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_FOR_PROFILE);
                    break;
                case PHOTO_TO_SEND_IN_CHAT:
                    PermissionsHelper.askPermissionsToOpenExternalCamera(context, PermissionsHelper.PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_TO_SEND);
                    break;
            }
        }
    }

    /**
     * Retries capture for the matching source only when permission is now granted; any other
     * request code is ignored here.
     */
    public void onEvent(BusEventRequestPermissionsResult permResult) {
        BaseActivity context = application.getFragmentMediator().getActivity();

        if (PermissionsHelper.checkPermissionsToOpenExternalCamera(context)) {
            switch (permResult.getRequestCode()) {
                case PermissionsHelper.PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_FOR_PROFILE:
                    capturePhoto(PHOTO_FOR_PROFILE);
                    break;
                case PermissionsHelper.PERMISSION_REQUEST_OPEN_EXTERNAL_CAMERA_TO_SEND:
                    capturePhoto(PHOTO_TO_SEND_IN_CHAT);
                    break;
            }
        }
    }

    public void onEvent(BusEventUploadPhotoToSendGallery event) {
        pendingTargetUser = event.getTargetUser();

        pickPhoto(PHOTO_TO_SEND_IN_CHAT);
    }

    public void onEvent(BusEventUploadPhotoGallery event) {
        pickPhoto(PHOTO_FOR_PROFILE);
    }


    /**
     * Unlike capture, a missing storage permission is requested with one shared code, so the
     * source is not kept and the pick is not retried from the permission result handler.
     */
    private void pickPhoto(int where) {
        BaseActivity context = application.getFragmentMediator().getActivity();

        if (PermissionsHelper.checkReadExternalStoragePermission(context)) {
            switch (where){
                case PHOTO_FOR_PROFILE:
                    if (isMorePhotoAvailable()) {
                        MediaHelper.pickPhoto(context);
                    } else {
                        showMessage(R.string.no_more_photos_available);
                    }
                    break;
                case PHOTO_TO_SEND_IN_CHAT:
                    MediaHelper.pickPhotoToSend(context);
                    break;
            }

        } else {
            PermissionsHelper.askForPickFromGalleryPermission(context);
        }
    }

    /**
     * Instagram import only targets the profile, so only the photo limit is checked before the
     * import fragment opens.
     */
    public void onEvent(BusEventUploadPhotoInstagram event) {
        if (isMorePhotoAvailable()) {
            application.getFragmentMediator().showUploadPhotoFromInstagramFragment();
        } else {
            showMessage(R.string.no_more_photos_available);
        }
    }

    /**
     * The listener is notified before the activity check, so it also fires for a result that ends
     * up deferred.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity activity = application.getFragmentMediator().getActivity();
        if (listener != null) {
            listener.onActivityResult();
        }
        if (activity == null) {
            // Only the latest deferred result is kept; a second one arriving before a start
            // replaces the first.
            onActivityPendingResult = new OnActivityPendingResult(requestCode, resultCode, data);
            return;
        }
        // Clearing the stored result before handling it stops processPendingOnActivityResult from
        // replaying the same result twice.
        onActivityPendingResult = null;
        // A profile photo uploads straight to the profile; a photo to send opens the send dialog
        // for the chat.
        switch (requestCode) {
            case MediaHelper.PHOTO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri = obtainContentUri(data);

                    // A null or empty URI is dropped without any message.
                    if (photoUri != null && !TextUtils.isEmpty(photoUri.toString())) {
                        uploadPhoto(photoUri);
                    }
                }
                break;
            case MediaHelper.PHOTO_TO_SEND_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri = obtainContentUri(data);
                    // Here the URI goes to the dialog even if obtainContentUri returned null.
                    application.getDialogHelper().showSendPhotoDialog(photoUri);
                }
                break;
        }

        // A deferred toast is shown after the result is handled, then reset so it appears only
        // once.
        if (pendingMessageId != 0) {
            showMessage(pendingMessageId);
            pendingMessageId = 0;
        }
    }

    /**
     * Falls back to MediaHelper's pending URI when the intent is null or carries no data URI.
     */
    private Uri obtainContentUri(Intent data) {
        Uri photoUri = (data != null) ? data.getData() : null;
        if (photoUri == null) {
            return MediaHelper.obtainPendingUri();
        }
        return photoUri;
    }

    /**
     * Order matters: the pending toast first, then replay of a deferred result, then registration,
     * then the progress indicator again if an upload is still running.
     */
    public void onActivityStart() {
        if (pendingMessageId != 0) {
            showMessage(pendingMessageId);
            pendingMessageId = 0;
        }
        processPendingOnActivityResult();
        registerEvents();
        if (photoUploadInProgress) {
            setInProgressState(true, TAG);
        }
    }

    /**
     * Drops any deferred toast so it does not appear on a later activity.
     */
    public void onActivityStop() {
        pendingMessageId = 0;
        unregisterEvents();
    }

    private void unregisterEvents() {
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().unregisterServerAction(this, UploadPhotoAction.class);
        application.getEventBus().unregister(this);
    }


    private void registerEvents() {
        // Unregistering first means a repeated start does not register this object twice.
        unregisterEvents();
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
    }

    private void processPendingOnActivityResult() {
        if (onActivityPendingResult != null) {
            onActivityResult(onActivityPendingResult.requestCode, onActivityPendingResult.resultCode,
                    onActivityPendingResult.data);
        }
    }

    public interface ActivityResultListener {
        void onActivityResult();
    }

    private class OnActivityPendingResult {
        int requestCode;
        int resultCode;
        Intent data;

        private OnActivityPendingResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public void showMessage(int id) {
        String toastText = application.getResources().getString(id);
        Toast.makeText(application, toastText, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Profile upload with saving allowed and no recipient, so the plain upload request is used.
     */
    public void uploadPhoto(Uri photoUri) {
        uploadPhoto(photoUri, true, null);
    }

    /**
     * Resolves the URI to a file path and compares the extension from the last dot, lower-cased.
     * For example, "/sdcard/a.GIF" gives ".gif" and is rejected. An unresolved path, a path with
     * no dot, or one whose only dot is at index 0 passes.
     */
    private boolean isUnSupportedImageExtension(String photoUri) {
        String fileName = MediaHelper.getAbsolutePathFromURI(application, Uri.parse(photoUri));

        if (fileName != null) {
            int indexOfDot = fileName.lastIndexOf(".");
            if (indexOfDot > 0) {
                String fileExtension = fileName.substring(indexOfDot).toLowerCase(Locale.ROOT);
                if (unallowedImageExtensions.contains(fileExtension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the stored recipient; when none is stored, this becomes a plain profile upload.
     */
    public void uploadPhoto(Uri photoUri, boolean isSaveToProfileAllowed) {
        uploadPhoto(photoUri, isSaveToProfileAllowed, pendingTargetUser);
    }

    /**
     * The request tag is the path plus the current milliseconds, so two uploads of the same image
     * get distinct progress tags. With a recipient, the per-user request is sent and the stored
     * recipient cleared. Otherwise the plain profile upload is sent. The in-progress flag is set
     * only when a request was actually sent.
     */
    private void uploadPhoto(Uri photoUri, boolean isSaveToProfileAllowed, Profile targetUser) {
        String photoPath = photoUri.toString();
        if (isUnSupportedImageExtension(photoPath)) {
            Toast.makeText(application, application.getString(R.string.unallowed_image_extension), Toast.LENGTH_SHORT).show();
        } else {
            String requestTag = photoPath + System.currentTimeMillis();
            if (targetUser != null) {
                application.getNetworkManager().requestPhotoUploadForUser(photoPath, isSaveToProfileAllowed, pendingTargetUser, requestTag);
                pendingTargetUser = null;
            } else {
                application.getNetworkManager().requestPhotoUpload(photoUri.toString(), requestTag);
            }
            setInProgressState(true, requestTag);
            photoUploadInProgress = true;
        }
    }

    /**
     * Stores the recipient for a later uploadPhoto(Uri, boolean) call, then opens the send dialog
     * for the parsed URI.
     */
    public void sendPhoto(Profile targetUser, String photoUri) {
        pendingTargetUser = targetUser;
        application.getDialogHelper().showSendPhotoDialog(Uri.parse(photoUri));
    }

    /**
     * Checks the photo limit before uploading, because this entry point skips the event handlers
     * that normally check it.
     */
    public void uploadProfilePhoto(String photoUri) {
        if (isMorePhotoAvailable()) {
            uploadPhoto(Uri.parse(photoUri));
        } else {
            showMessage(R.string.no_more_photos_available);
        }
    }

    /**
     * Shows the shared progress under TAG; onServerAction(ProfileAction) hides it when the
     * own-profile response arrives.
     */
    private void loadUserProfile() {
        setInProgressState(true, TAG);
        application.getNetworkManager().refreshCurrentUserInfo();
    }

    /**
     * Only own-profile responses end the progress started by loadUserProfile; other profile
     * requests leave it showing.
     */
    private void onServerAction(ProfileAction profileAction) {
        if (profileAction.isOwnProfileRequest()) {
            setInProgressState(false, TAG);
        }
    }

    /**
     * The limit is UserManager.MAX_PHOTO_COUNT photos; a null photo list counts as empty, so more are allowed.
     * getCurrentUser must not be null here.
     */
    public boolean isMorePhotoAvailable() {
        Profile user = application.getUserManager().getCurrentUser();
        return user.getPhotos() == null || user.getPhotos().size() < UserManager.MAX_PHOTO_COUNT;
    }
}
