/*
 * Shows the user's recent photos and videos in a RecentMediaListOwnProfile and sends the one the
 * user picks. The picked item goes either to the user's own profile or to a chat partner,
 * depending on the arguments the factory methods set. initUI reads those arguments first, then
 * builds the list and applies the photo and video filters. A dropdown of two checkboxes, opened
 * from the toolbar, edits those filters; the list reloads when the dropdown closes, but only if a
 * filter changed. Without read-storage permission, the list shows only its camera button until a
 * granted permission result arrives. After an upload, or after any of the upload events it
 * handles, the fragment closes itself through a back press.
 */
package com.apps.sdk.module.profile.bdu.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendCamera;
import com.apps.sdk.model.RecentMedia;
import com.apps.sdk.module.profile.bdu.widgets.RecentMediaListOwnProfile;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.communication.RecentMediaList;
import com.apps.sdk.util.PermissionsHelper;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.UploadPhotoAction;
import tn.phoenix.api.actions.UploadVideoAction;

public class GalleryFragmentLON extends BaseContentFragment {

    /**
     * Argument keys for the initial filters and for chat mode. The chat partner is stored under
     * the literal "key_profile".
     */
    private static final String VIDEO_GALLERY = "video";
    private static final String PHOTO_GALLERY = "photo";
    private static final String SEND_TO_CHAT = "send_to_chat";

    /**
     * Either filter checkbox sets this flag, and closing the dropdown clears it, so the list
     * reloads at most once per dropdown session and only when a filter actually changed.
     */
    private boolean isFilterChanged;

    private Toolbar toolbar;
    private ViewGroup menuContainer;
    private CheckBox showPhotoCheckBox;
    private CheckBox showVideoCheckbox;
    private CheckBox toolbarIndicator;
    private RecentMediaListOwnProfile ownGalleryList;
    private View uploadMediaButton;
    private AppCompatImageView backButton;

    /**
     * Both are filled from arguments in initUI. chatMate is null outside chat mode, because the
     * profile-only factories never put that key.
     */
    private boolean sendToChat;
    private Profile chatMate;

    /**
     * Shows the upload button only while a media item is selected. INVISIBLE keeps the button's
     * layout space, and scroll callbacks are ignored.
     */
    private RecentMediaList.RecentMediaListener mediaListener = new RecentMediaList.RecentMediaListener() {

        @Override
        public void onRecentMediaClick(boolean showMedia) {
            uploadMediaButton.setVisibility(showMedia ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onScrolled(int dx, int dy) {

        }
    };


    public static GalleryFragmentLON newInstance() {
        GalleryFragmentLON fragment = new GalleryFragmentLON();
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_GALLERY, true);
        args.putBoolean(PHOTO_GALLERY, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryFragmentLON newInstanceSelectedPhoto() {
        GalleryFragmentLON fragment = new GalleryFragmentLON();
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_GALLERY, false);
        args.putBoolean(PHOTO_GALLERY, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryFragmentLON newInstanceSelectedVideo() {
        GalleryFragmentLON fragment = new GalleryFragmentLON();
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_GALLERY, true);
        args.putBoolean(PHOTO_GALLERY, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chat mode with only the video filter on; newInstanceSendToChatPhoto is the photo-only
     * counterpart.
     */
    public static GalleryFragmentLON newInstanceSendToChatVideo(Profile profile) {
        GalleryFragmentLON fragment = new GalleryFragmentLON();
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_GALLERY, true);
        args.putBoolean(PHOTO_GALLERY, false);
        args.putParcelable("key_profile", profile);
        args.putBoolean(SEND_TO_CHAT, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryFragmentLON newInstanceSendToChatPhoto(Profile profile) {
        GalleryFragmentLON fragment = new GalleryFragmentLON();
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_GALLERY, false);
        args.putBoolean(PHOTO_GALLERY, true);
        args.putParcelable("key_profile", profile);
        args.putBoolean(SEND_TO_CHAT, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_lon;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        // These must be read before initGalleryList, which picks the list constructor from
        // sendToChat and passes chatMate.
        sendToChat = getArguments().getBoolean(SEND_TO_CHAT, false);
        chatMate = getArguments().getParcelable("key_profile");

        menuContainer = (ViewGroup) view.findViewById(R.id.menu_container);
        showPhotoCheckBox = (CheckBox) view.findViewById(R.id.photo_checkbox);
        showVideoCheckbox = (CheckBox) view.findViewById(R.id.video_checkbox);
        toolbarIndicator = (CheckBox) view.findViewById(R.id.toolbar_indicator);

        // The list is created before initState, because initState pushes the initial filters into
        // it.
        initGalleryList();
        initState();

        toolbar = (Toolbar) view.findViewById(R.id.gallery_toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the toolbar toggles the indicator checkbox, and performClick
                // fires its OnCheckedChangeListener, which opens or closes the filter dropdown.
                toolbarIndicator.performClick();
            }
        });

        FrameLayout recentMediaListContainer = (FrameLayout) view.findViewById(R.id.recent_media_list_container);
        recentMediaListContainer.addView(ownGalleryList);
        ownGalleryList.setListener(mediaListener);
        // Without the permission, only the camera button is shown while the permission is
        // requested. The BusEventRequestPermissionsResult handler loads the full list once it is
        // granted.
        if (PermissionsHelper.checkReadExternalStoragePermission(getActivity())) {
            ownGalleryList.show();
        } else {
            ownGalleryList.showOnlyCameraButton();
            PermissionsHelper.askPermissionToShowRecentPhotos(getActivity());
        }

        backButton = (AppCompatImageView) view.findViewById(R.id.own_gallery_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        uploadMediaButton = view.findViewById(R.id.upload_media_button);
        uploadMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected item's type decides the path: VIDEO goes to the video manager, and
                // any other type takes the photo path.
                if (ownGalleryList.getRecentMedia().getMediaType() == RecentMedia.MediaType.VIDEO) {
                    sendVideo();
                } else {
                    sendPhoto();
                }
                // Before the fragment closes, -1 clears the selection and the upload button is
                // hidden.
                ownGalleryList.setSelectedId(-1);
                uploadMediaButton.setVisibility(View.GONE);
                getActivity().onBackPressed();
            }
        });
    }


    private void initGalleryList() {
        if (sendToChat){
            ownGalleryList = new RecentMediaListOwnProfile(getContext(), true, chatMate);
        } else {
            ownGalleryList = new RecentMediaListOwnProfile(getContext());
        }
    }

    private void sendPhoto() {
        if (sendToChat){
            // Chat mode passes the URI as a string together with the partner. Profile upload
            // passes the Uri object itself.
            getApplication().getPhotoUploadManager().sendPhoto(chatMate, ownGalleryList.getRecentMedia().getUri().toString());
        } else {
            getApplication().getPhotoUploadManager().uploadPhoto(ownGalleryList.getRecentMedia().getUri());
        }
    }

    private void sendVideo() {
        if (sendToChat){
            // Video sends always pass the URI as a string. Only the chat variant also takes the
            // partner.
            getApplication().getVideoUploadManager().uploadVideoToSend(ownGalleryList.getRecentMedia().getUri().toString(), chatMate);
        } else {
            getApplication().getVideoUploadManager().uploadVideo(ownGalleryList.getRecentMedia().getUri().toString());
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    private void initState() {
        // A missing key defaults to true, so a fragment built without these arguments shows both
        // photos and videos.
        boolean video = getArguments().getBoolean(VIDEO_GALLERY, true);
        boolean photo = getArguments().getBoolean(PHOTO_GALLERY, true);
        showVideoCheckbox.setChecked(video);
        showPhotoCheckBox.setChecked(photo);
        ownGalleryList.setShowVideo(video);
        ownGalleryList.setShowPhoto(photo);
        toolbarIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                        menuContainer.setVisibility(View.VISIBLE);
                } else {
                        // Closing the dropdown is the only point where filter edits reach the
                        // list. If a filter changed, show() reloads with the new flags and the
                        // flag is reset.
                        menuContainer.setVisibility(View.GONE);
                    if (isFilterChanged){
                        ownGalleryList.show();
                        isFilterChanged = false;
                    }
                }
            }
        });
        showPhotoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFilterChanged = true;
                ownGalleryList.setShowPhoto(isChecked);
                // Unchecking photos forces videos on, so at least one filter is always active. For
                // example, with photo unchecked and video already checked, setChecked(true)
                // changes nothing and the video listener does not fire. With video off, it turns
                // video on and runs the video listener once. That listener receives true, so it
                // never unchecks photos again.
                if (!isChecked) {
                    showVideoCheckbox.setChecked(true);
                }
            }
        });
        showVideoCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFilterChanged = true;
                ownGalleryList.setShowVideo(isChecked);
                // Mirror of the photo rule: unchecking videos forces photos on, and the recursion
                // stops the same way because the forced box is only ever set to true.
                if (!isChecked) {
                    showPhotoCheckBox.setChecked(true);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventRequestPermissionsResult event) {
        // The request code is not checked, so any permission result triggers this test. The list
        // reloads only if storage reading is now allowed and the first grant result is
        // PERMISSION_GRANTED. An empty result array fails the test safely because of the length
        // check.
        if (PermissionsHelper.checkReadExternalStoragePermission(getApplication().getFragmentMediator().getActivity()) && event.getGrantResults().length > 0 && event.getGrantResults()[0] == PermissionChecker.PERMISSION_GRANTED) {
            ownGalleryList.show();
        }
    }


    @SuppressWarnings("unused")
    public void onServerAction(UploadPhotoAction uploadPhotoAction) {
        // A finished photo upload on the server closes the gallery.
        getActivity().onBackPressed();
    }

    @SuppressWarnings("unused")
    public void onServerAction(UploadVideoAction uploadVideoAction) {
        // A finished video upload on the server closes the gallery in the same way.
        getActivity().onBackPressed();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadVideoToSendCamera event) {
        // Camera-captured media sent to chat also closes the gallery, both here for video and
        // below for photo.
        getActivity().onBackPressed();
    }
    @SuppressWarnings("unused")
    public void onEvent(BusEventUploadPhotoToSendCamera event) {
        getActivity().onBackPressed();
    }

}
