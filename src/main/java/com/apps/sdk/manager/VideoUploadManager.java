/*
 * Uploads videos either to the current user's profile or to another user in chat. Bus events open
 * the gallery, or start capture after a permission check. The activity result supplies a path, and
 * the upload is requested from the network manager under a unique progress tag. The two upload
 * result handlers hide that progress, show a dialog or toast on failure, refresh the current
 * user's profile on success, and delete a file the capture screen recorded. pendingTargetUser
 * carries the chat recipient from the launching event to the result, and onActivityStart and
 * onActivityStop bracket bus and server-action registration.
 */
package com.apps.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.events.actions.BusEventUploadVideoCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoGallery;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendGallery;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.MediaHelper;
import com.apps.sdk.util.PermissionsHelper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.UploadVideoAction;
import tn.phoenix.api.actions.UploadVideoToSendAction;

public class VideoUploadManager {

    @SuppressWarnings("unused")
    private static final String TAG = VideoUploadManager.class.getName();

    /**
     * Fallback limits used when the current user has no video settings: 100 * 1024 * 1024 =
     * 104,857,600 bytes, 30,000 ms and 6,000 ms.
     */
    private static final int MAX_FILE_SIZE_BYTES = 100 * 1024 * 1024;
    private static final int MAX_DURATION_MS = 30 * 1000;
    private static final int MIN_DURATION_MS = 6 * 1000;

    /**
     * Internal kinds that captureVideo and pickVideo switch on; they are separate from the
     * MediaHelper activity request codes that onActivityResult receives.
     */
    private final int VIDEO_FOR_PROFILE = 0;
    private final int VIDEO_TO_SEND_IN_CHAT = 1;

    /**
     * Compared against the first message under the errors key of a failed upload's response meta,
     * to tell the video limit apart from other failures.
     */
    private static final String MAXIMUM_USER_VIDEOS_REACHED = "maximum user videos reached";
    private static final String ERRORS_KEY = "errors";

    private DatingApplication application;

    /**
     * Activity result that arrived while no activity was attached; onActivityStart replays it
     * through onActivityResult.
     */
    private OnActivityPendingResult onActivityPendingResult;

    /**
     * Set when an upload is requested and cleared by either upload result, so onActivityStart can
     * show the progress again after the screen comes back.
     */
    private boolean videoUploadInProgress;
    /**
     * Chat recipient for a video to send: set by the chat events and read when the picked or
     * captured video comes back; null for profile uploads.
     */
    private Profile pendingTargetUser;
    private ActivityResultListener listener;

    public void setListener(ActivityResultListener listener) {
        this.listener = listener;
    }

    public interface ActivityResultListener {
        void onActivityResult();
    }

    public VideoUploadManager(DatingApplication application) {
        this.application = application;
    }

    /**
     * Both the per-upload tag and TAG are hidden, since either progress may be showing when the
     * result arrives.
     */
    public void onServerAction(UploadVideoAction action) {
        videoUploadInProgress = false;
        setInProgressState(false, action.getTag().toString());
        setInProgressState(false, TAG);
        if (action.isSuccess()) {
            processSuccessfulVideoUploadToProfile();
        } else {
            processFailedVideoUpload(action);
        }
        // A file recorded by the capture screen is removed once the upload ends, whether it
        // succeeded or failed.
        if (action.isCaptured()) {
            File file = new File(action.getVideoPath());
            if (file.exists()) file.delete();
        }
    }

    /**
     * The recipient is cleared first. On success only the profile is refreshed, without the
     * success dialog that profile uploads show.
     */
    public void onServerAction(UploadVideoToSendAction action) {
        pendingTargetUser = null;
        videoUploadInProgress = false;
        setInProgressState(false, action.getTag().toString());
        setInProgressState(false, TAG);
        if (action.isSuccess()) {
            loadUserProfile();
        } else {
            processFailedVideoUpload(action);
        }
        if (action.isCaptured()) {
            File file = new File(action.getVideoPath());
            if (file.exists()) file.delete();
        }
    }


    private void processSuccessfulVideoUploadToProfile() {
        application.getDialogHelper().showDefaultDialog(null, null, application.getString(R.string.video_upload_success));
        loadUserProfile();
    }

    /**
     * An exception takes precedence over the response: UnknownHostException or SocketException
     * shows the connection dialog, and any other exception shows a generic error. Without an
     * exception, the limit error text tracks two analytics events and shows the limit toast.
     * Otherwise the server's first message is shown if it is non-empty, and a generic toast if it
     * is not.
     */
    private void processFailedVideoUpload(ServerAction action) {
        ServerResponse response = action.getResponse();
        if (action.getException() != null) {
            if (action.getException() instanceof UnknownHostException || action.getException() instanceof SocketException) {
                application.getDialogHelper().showConnectionProblem(null);
            } else {
                application.getDialogHelper().showDefaultError(application.getString(R.string.video_send_error_something_wrong));
            }
        } else {
            if (response.getMeta() != null) {
                if (MAXIMUM_USER_VIDEOS_REACHED.equals(response.getMeta().getFirstMessageByKey(ERRORS_KEY))) {
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOPROFILE4_OK);
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                    showMessage(R.string.video_send_error_video_limit);
                } else if (!TextUtils.isEmpty(response.getMeta().getFirstMessage())) {
                    showMessage(response.getMeta().getFirstMessage());
                } else {
                    showMessage(R.string.video_send_error_something_wrong);
                }
            } else {
                showMessage(R.string.video_send_error_something_wrong);
            }

        }
    }


    /**
     * Progress stays shown under TAG until the own-profile ProfileAction arrives and hides it.
     */
    private void loadUserProfile() {
        setInProgressState(true, TAG);
        application.getNetworkManager().refreshCurrentUserInfo();
    }

    @SuppressWarnings("unused")
    private void onServerAction(ProfileAction action) {
        // Other profile requests leave the TAG progress from loadUserProfile in place.
        if (action.isOwnProfileRequest()) {
            setInProgressState(false, TAG);
        }
    }

    /**
     * True when there is a current user and either the video list is null, or settings exist and
     * the count is under the limit. With a limit of 3, two videos give true and three give false;
     * a non-null list with null settings gives false.
     */
    public boolean isMoreVideoAvailable() {
        Profile user = application.getUserManager().getCurrentUser();
        return user != null && (user.getVideos() == null || (user.getVideoSettings() != null && user.getVideos().size() < user.getVideoSettings().getLimit()));
    }

    /**
     * The settings value is multiplied by 1000 into milliseconds, so a minimum length of 6 gives
     * 6000.
     */
    public int getMinDuration() {
        int minDurationMs = MIN_DURATION_MS;
        Profile user = application.getUserManager().getCurrentUser();
        if (user != null && user.getVideoSettings() != null) {
            minDurationMs = (int) (user.getVideoSettings().getMinLenghth() * 1000L);
        }
        return minDurationMs;
    }

    public int getMaxDuration() {
        int maxDurationMs = MAX_DURATION_MS;
        Profile user = application.getUserManager().getCurrentUser();
        if (user != null && user.getVideoSettings() != null) {
            maxDurationMs = (int) (user.getVideoSettings().getMaxLenghth() * 1000L);
        }
        return maxDurationMs;
    }

    /**
     * The settings value is returned as is, with no unit conversion, unlike the two durations.
     */
    public int getMaxFileSize() {
        int maxFileSize = MAX_FILE_SIZE_BYTES;
        Profile user = application.getUserManager().getCurrentUser();
        if (user != null && user.getVideoSettings() != null) {
            maxFileSize = user.getVideoSettings().getMaxSize();
        }
        return maxFileSize;
    }


    /**
     * With permission held, capture is launched; a profile video also needs room under the limit,
     * or the limit toast shows instead. Without permission, it asks with a request code per kind,
     * and onEvent(BusEventRequestPermissionsResult) calls back here once permission is granted.
     */
    private void captureVideo(int requestCode) {
        BaseActivity activity = application.getFragmentMediator().getActivity();

        if (PermissionsHelper.checkPermissionsToCaptureVideo(activity)){
            switch (requestCode) {
                case VIDEO_FOR_PROFILE:
                    if (isMoreVideoAvailable()) {
                        MediaHelper.captureVideo(activity);
                    } else {
                        showMessage(R.string.video_send_error_video_limit);
                    }
                    break;
                case VIDEO_TO_SEND_IN_CHAT:
                    MediaHelper.captureVideoToSend(activity);
                    break;
            }
        } else {
            switch (requestCode) {
                case VIDEO_FOR_PROFILE:
                    PermissionsHelper.askPermissionsToCaptureVideo(activity, PermissionsHelper.PERMISSION_REQUEST_CAPTURE_VIDEO_FOR_PROFILE);
                    break;
                case VIDEO_TO_SEND_IN_CHAT:
                    PermissionsHelper.askPermissionsToCaptureVideo(activity, PermissionsHelper.PERMISSION_REQUEST_CAPTURE_VIDEO_TO_SEND);
                    break;
            }
        }

    }


    /**
     * The profile and chat video request codes come from the capture or pick activity. If no
     * activity is attached, the result is stored and replayed from onActivityStart. The listener
     * is notified even in that case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity activity = application.getFragmentMediator().getActivity();
        if (listener != null) listener.onActivityResult();
        if (activity == null) {
            onActivityPendingResult = new OnActivityPendingResult(requestCode, resultCode, data);
            return;
        } else {
            onActivityPendingResult = null;
        }
        // Both codes read the path the same way: the result's data URI as a string if present,
        // otherwise the video_url extra; an empty path uploads nothing.
        switch (requestCode) {
            case MediaHelper.VIDEO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = null;
                    Uri videoUri = data.getData();
                    if (videoUri != null) {
                        filePath = videoUri.toString();
                    } else {
                        filePath = data.getStringExtra("video_url");
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        // Only the capture screen's own recording (the extra) is marked as captured
                        // and deleted after upload; a gallery pick is kept.
                        uploadVideo(filePath, videoUri == null);
                    }
                }
                break;

            case MediaHelper.VIDEO_TO_SEND_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = null;
                    Uri videoUri = data.getData();
                    if (videoUri != null) {
                        filePath = videoUri.toString();
                    } else {
                        filePath = data.getStringExtra("video_url");
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        // The recipient comes from pendingTargetUser, set by the event that
                        // launched the picker or capture.
                        uploadVideoToSend(filePath, pendingTargetUser);
                    }
                }
                break;
        }
    }

    /**
     * The request codes match the ones passed in captureVideo. Any other code, or permission still
     * missing, does nothing.
     */
    public void onEvent(BusEventRequestPermissionsResult requestPermissionsResult) {
        // Permissions are checked again here before re-entering captureVideo with the kind that
        // matches the request code.
        if (PermissionsHelper.checkPermissionsToOpenExternalCamera(
                application.getFragmentMediator().getActivity())) {
            switch (requestPermissionsResult.getRequestCode()) {
                case PermissionsHelper.PERMISSION_REQUEST_CAPTURE_VIDEO_TO_SEND:
                    captureVideo(VIDEO_TO_SEND_IN_CHAT);
                    break;

                case PermissionsHelper.PERMISSION_REQUEST_CAPTURE_VIDEO_FOR_PROFILE:
                    captureVideo(VIDEO_FOR_PROFILE);
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadVideoGallery busEvent) {
        // The target is cleared after the picker is launched but before its result arrives in
        // onActivityResult, so a profile result never carries a stale chat recipient.
        pickVideo(VIDEO_FOR_PROFILE);
        pendingTargetUser = null;
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadVideoCamera busEvent) {
        captureVideo(VIDEO_FOR_PROFILE);
        pendingTargetUser = null;
    }


    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadVideoToSendGallery busEvent) {
        pickVideo(VIDEO_TO_SEND_IN_CHAT);
        // Stored after launch; it is read only when the result comes back.
        pendingTargetUser = busEvent.getTargetUser();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadVideoToSendCamera busEvent) {
        captureVideo(VIDEO_TO_SEND_IN_CHAT);
        pendingTargetUser = busEvent.getTargetUser();
    }

    /**
     * A stored recipient means the capture flow was for chat, so the gallery pick keeps that kind.
     */
    public void pickVideoFromVideoCapture() {
        if (pendingTargetUser != null) {
            pickVideo(VIDEO_TO_SEND_IN_CHAT);
        } else {
            pickVideo(VIDEO_FOR_PROFILE);
        }
    }

    /**
     * Unlike captureVideo, a missing storage permission is requested without a per-kind request
     * code, so the grant doesn't reopen the picker here.
     */
    private void pickVideo(int requestCode) {
        BaseActivity activity = application.getFragmentMediator().getActivity();

        if (PermissionsHelper.checkReadExternalStoragePermission(activity)) {
            switch (requestCode) {
                case VIDEO_FOR_PROFILE:
                    if (isMoreVideoAvailable()) {
                        MediaHelper.pickVideo(activity);
                    } else {
                        showMessage(R.string.video_send_error_video_limit);
                    }
                    break;
                case VIDEO_TO_SEND_IN_CHAT:
                    MediaHelper.pickVideoToSend(activity);
                    break;
            }
        } else {
            PermissionsHelper.askForPickFromGalleryPermission(activity);
        }
    }

    /**
     * Replaying clears the stored result if an activity is now attached, or stores it again if
     * not.
     */
    private void processPendingOnActivityResult() {
        if (onActivityPendingResult != null) {
            onActivityResult(
                    onActivityPendingResult.requestCode,
                    onActivityPendingResult.resultCode,
                    onActivityPendingResult.data
            );
        }
    }

    /**
     * The pending result is replayed before registering; if an upload is still running, progress
     * is posted again under TAG.
     */
    public void onActivityStart() {
        processPendingOnActivityResult();
        registerEvents();
        if (videoUploadInProgress) {
            setInProgressState(true, TAG);
        }
    }

    public void onActivityStop() {
        unregisterEvents();
    }

    private void unregisterEvents() {
        application.getNetworkManager().unregisterServerActions(this);
        application.getEventBus().unregister(this);
    }

    private void registerEvents() {
        // Unregistering first keeps repeated onActivityStart calls from registering this manager
        // twice.
        unregisterEvents();
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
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

    /**
     * Posted sticky, so a progress view that subscribes later still gets the latest state for the
     * tag.
     */
    private void setInProgressState(boolean enabled, String tag) {
        BusEventChangeProgressVisibility busEvent = enabled ? BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(tag)
                : BusEventChangeProgressVisibility.getEventHideProgress(tag);
        application.getEventBus().postSticky(busEvent);
    }

    /**
     * Returns the duration in milliseconds, or 0 when the source can't be read or has no duration.
     * Any throwable, including parseLong on a null string, is logged and swallowed.
     */
    public static long getVideoDuration(Context context, Uri videoUri) {
        long result = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, videoUri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result = Long.parseLong(duration);
        } catch (Throwable e) {
            Debug.logToCrashlytics(context, e);
        }
        return result;
    }


    public void uploadVideo(String filePath) {
        uploadVideo(filePath, false);
    }


    /**
     * At the limit, nothing is requested and only the toast shows. The tag appends the current
     * time to the path, so repeated uploads of one file get distinct tags: a.mp4 at time 1700
     * gives a.mp41700.
     */
    public void uploadVideo(String filePath, boolean isCaptured) {
        if (isMoreVideoAvailable()) {
            String tag = filePath + System.currentTimeMillis();
            application.getNetworkManager().requestVideoUpload(filePath, isCaptured, tag);
            setInProgressState(true, tag);
            pendingTargetUser = null;
            videoUploadInProgress = true;
        } else {
            showMessage(R.string.video_send_error_video_limit);
        }
    }


    /**
     * Stores the given recipient and always passes isCaptured false, so the file is kept after the
     * upload.
     */
    public void uploadVideoToSend(String filePath, Profile profile) {
        pendingTargetUser = profile;
        String tag = filePath + System.currentTimeMillis();
        application.getNetworkManager().requestVideoUploadForUser(filePath, pendingTargetUser, false, tag);
        setInProgressState(true, tag);
        videoUploadInProgress = true;
    }


    /**
     * Sends to whatever recipient is already held in pendingTargetUser.
     */
    public void uploadVideoToSend(String filePath, boolean isCaptured) {
        String tag = filePath + System.currentTimeMillis();
        application.getNetworkManager().requestVideoUploadForUser(filePath, pendingTargetUser, isCaptured, tag);
        setInProgressState(true, tag);
        videoUploadInProgress = true;
    }


    /**
     * Shown as a short toast on the application context, so it needs no attached activity.
     */
    public void showMessage(int message) {
        String messageText = application.getResources().getString(message);
        Toast.makeText(application, messageText, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

}
