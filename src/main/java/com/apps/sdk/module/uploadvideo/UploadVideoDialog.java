/*
 * Dialog fragment that lets the user start a video from the camera or gallery, or pick a recent
 * video and upload it; subclasses decide the reaction through getVideoActionClickListener and
 * uploadVideo. onCreateView builds the menu and the recent list, showing the list at once when
 * storage can be read and otherwise asking for permission, whose answer arrives later as a bus
 * event handled by onEvent. onActivityCreated runs after the views exist, so it can fetch the
 * application and manager and restore the selection into them. The upload click checks duration
 * and file size against the manager's limits before calling uploadVideo, and every action or
 * upload click dismisses the dialog.
 */
package com.apps.sdk.module.uploadvideo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.manager.VideoUploadManager;
import com.apps.sdk.ui.widget.communication.BaseRecentMediaList;
import com.apps.sdk.ui.widget.communication.RecentVideosList;
import com.apps.sdk.util.PermissionsHelper;

import java.io.File;

public abstract class UploadVideoDialog extends AppCompatDialogFragment implements IUploadVideoMenu {

    /**
     * Bundle keys that keep the recent list's selected id and the chosen Uri across recreation.
     */
    protected static final String ARG_SELECTED_POSITION = "selected_position";
    protected static final String ARG_SELECTED_URI = "selected_uri";

    protected DatingApplication application;

    protected VideoActionClickListener videoActionClickListener;
    protected View videoActionCam;
    protected View videoActionGallery;
    protected View videoActionClose;

    //upload video
    protected RecentVideosList recentVideosList;
    /**
     * Set by a recent-video click with a non-empty path or read back from saved state; the upload
     * button is revealed alongside it.
     */
    protected Uri selectedUri;
    protected View buttonUpload;
    protected VideoUploadManager videoUploadManager;


    private View.OnClickListener actionClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionClicked(v);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.UploadDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here rather than in onCreateView, so onStart and the click listeners depend on
        // onActivityCreated having run first.
        application = (DatingApplication) getContext().getApplicationContext();
        videoUploadManager = application.getVideoUploadManager();
        restoreState(savedInstanceState);
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved id of -1 means nothing was selected and keeps the upload button hidden;
            // recentVideosList is null when no view was created.
            if (savedInstanceState.containsKey(ARG_SELECTED_POSITION) && recentVideosList != null) {
                recentVideosList.setSelectedId(savedInstanceState.getInt(ARG_SELECTED_POSITION));
                buttonUpload.setVisibility(recentVideosList.getSelectedId() != -1 ? View.VISIBLE : View.GONE);
            }
            if (savedInstanceState.containsKey(ARG_SELECTED_URI)) {
                selectedUri = savedInstanceState.getParcelable(ARG_SELECTED_URI);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (recentVideosList != null) {
            outState.putInt(ARG_SELECTED_POSITION, recentVideosList.getSelectedId());
        }
        if (selectedUri != null) {
            outState.putParcelable(ARG_SELECTED_URI, selectedUri);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.section_send_video_menu, null);
        videoActionCam = view.findViewById(R.id.send_from_camera_btn);
        videoActionCam.setOnClickListener(actionClickedListener);
        videoActionGallery = view.findViewById(R.id.send_from_gallery_btn);
        videoActionGallery.setOnClickListener(actionClickedListener);
        videoActionClose = view.findViewById(R.id.send_menu_close_btn);
        videoActionClose.setOnClickListener(actionClickedListener);

        FrameLayout mediaContainer = (FrameLayout) view.findViewById(R.id.recent_media_list_container);
        recentVideosList = new RecentVideosList(getContext());
        // Hidden until show() is called, either right away when read permission is held or after
        // onEvent sees it granted.
        recentVideosList.setVisibility(View.GONE);
        mediaContainer.addView(recentVideosList);
        recentVideosList.setRecentVideoClickListener(recentVideoClickListener);

        buttonUpload = view.findViewById(R.id.button_upload);
        buttonUpload.setOnClickListener(buttonUploadClickListener);

        if (PermissionsHelper.checkReadExternalStoragePermission(getActivity())) {
            recentVideosList.show();
        } else {
            PermissionsHelper.askPermissionToShowRecentVideos(getActivity());
        }

        // Until this runs, onActionClicked returns early because the listener is null.
        videoActionClickListener = getVideoActionClickListener();
        return view;
    }

    protected abstract VideoActionClickListener getVideoActionClickListener();

    @Override
    public void show(FragmentManager fragmentManager, View touchedView) {
        // The touched view is ignored; both show variants end in the standard tag-based show with
        // this fragment's current tag.
        show(fragmentManager);
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getTag());
    }

    @Override
    public boolean isShown() {
        // False until the dialog has been created, and false while it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void hide() {
        dismiss();
    }

    protected void onActionClicked(View videoAction) {
        if (videoActionClickListener == null) {
            return;
        }
        // The close button matches neither id, so it posts no action but still dismisses the
        // dialog.
        if (videoAction.getId() == R.id.send_from_camera_btn) {
            videoActionClickListener.onActionClick(VideoUploadAction.CAMERA);
        } else if (videoAction.getId() == R.id.send_from_gallery_btn) {
            videoActionClickListener.onActionClick(VideoUploadAction.GALLERY);
        }
        hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the dialog window at the bottom of the screen each time it starts.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Registered only between onStart and onStop, so permission results that arrive while
        // stopped are not seen.
        application.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }

    public void onEvent(BusEventRequestPermissionsResult event) {
        boolean isReadVideos = event.getRequestCode() == PermissionsHelper.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE;
        // An empty grant array counts as not granted.
        boolean grantResult = event.getGrantResults().length > 0 && event.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED;
        if (isReadVideos && grantResult) {
            recentVideosList.show();
        }
    }

    private View.OnClickListener buttonUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long duration = VideoUploadManager.getVideoDuration(getContext(), selectedUri);
            long size = new File(selectedUri.getPath()).length();
            // A video must lie within the manager's inclusive duration range and not exceed its
            // maximum size; duration is tested first, so a file that is both too long and too
            // large shows only the duration message.
            if (duration < videoUploadManager.getMinDuration() || duration > videoUploadManager.getMaxDuration()) {
                Toast.makeText(getContext(), R.string.video_send_requirement, Toast.LENGTH_LONG).show();
            } else if (size > videoUploadManager.getMaxFileSize()) {
                Toast.makeText(getContext(), R.string.video_send_error_file_too_big, Toast.LENGTH_LONG).show();
            } else {
                uploadVideo(selectedUri.toString());
            }
            // Dismisses whether or not the upload started, so after a rejection the user must
            // reopen the menu to choose another video.
            hide();

        }
    };

    protected abstract void uploadVideo(String uri);

    private BaseRecentMediaList.RecentMediaClickListener recentVideoClickListener = new BaseRecentMediaList.RecentMediaClickListener() {
        @Override
        public void onMediaClicked(Uri uri) {
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                selectedUri = uri;
                buttonUpload.setVisibility(View.VISIBLE);
            } else {
                buttonUpload.setVisibility(View.GONE);
            }
        }
    };

}
