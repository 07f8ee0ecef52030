/*
 * Bottom-sheet video menu for a chat, tied to one chat partner profile that bindUser supplies.
 * Camera and gallery choices post bus events that carry that profile. Uploads go to the upload
 * manager's send path together with it. The recent-videos panel is sized to a fraction of the
 * screen height. The profile is saved in the instance state and read back when the fragment is
 * recreated before a profile is bound again.
 */
package com.apps.sdk.module.uploadvideo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendGallery;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.widget.communication.BaseRecentMediaList;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.profile.Profile;

public class ChatBottomSheetUploadVideoMenu extends BaseBottomSheetUploadVideoMenu implements IUserContainer {

    /**
     * Divisor applied to the screen height; a screen height of 1920 gives 1920 / 2.2 = 872.7,
     * which the int cast truncates to 872.
     */
    private static final float PART_OF_SCREEN_HEIGHT = 2.2f;
    private static final String EXTRAS_CHATMATE_KEY = "extras_key_chatmate";

    private Profile chatMate;

    /**
     * Same rule as the base listener: a Uri with a non-empty path becomes the selection and
     * reveals the upload button, and anything else hides the button while the previous selectedUri
     * stays.
     */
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        View videoListContainer = rootView.findViewById(R.id.video_list_container);

        //Fraction of screen height
        ViewGroup.LayoutParams layoutParams = videoListContainer.getLayoutParams();
        layoutParams.height = (int) (Utils.getScreenHeight(getContext()) / PART_OF_SCREEN_HEIGHT);
        videoListContainer.setLayoutParams(layoutParams);

        // Replaces the listener that the base onCreateView installed on the same list.
        recentVideosList.setRecentVideoClickListener(recentVideoClickListener);

        return rootView;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The profile is read back only when there is saved state and bindUser has not set one; in
        // that case the base restoration of the selected item and Uri does not run.
        if (savedInstanceState != null && chatMate == null) {
            chatMate = savedInstanceState.getParcelable(EXTRAS_CHATMATE_KEY);
        } else {
            super.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored even when null, so a dialog shown without a bound profile reads back null.
        outState.putParcelable(EXTRAS_CHATMATE_KEY, chatMate);
    }

    @Override
    protected VideoActionClickListener getVideoActionClickListener() {
        return new VideoActionClickListener() {
            @Override
            public void onActionClick(VideoUploadAction videoUploadAction) {
                switch (videoUploadAction) {
                    case CAMERA:
                        application.getEventBus().post(new BusEventUploadVideoToSendCamera(chatMate));
                        break;
                    case GALLERY:
                        application.getEventBus().post(new BusEventUploadVideoToSendGallery(chatMate));
                        break;
                }
            }
        };
    }

    @Override
    public void bindUser(Profile profile) {
        chatMate = profile;
    }

    @Override
    protected void uploadVideo(String uri) {
        application.getVideoUploadManager().uploadVideoToSend(uri, chatMate);
    }

}
