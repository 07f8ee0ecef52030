/*
 * Extends the recent media strip for the own profile by placing two fixed tiles, a photo upload
 * and a video upload, in front of the media items. Tapping a tile posts an upload event on the
 * event bus. With sendToChat set, the event carries chatMate; otherwise a plain upload event is
 * posted. The view holder shifts positions back by two so that media items line up with their list
 * index. When loading yields no media, a fresh adapter is installed so the two tiles still show.
 */
package com.apps.sdk.module.profile.bdu.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendCamera;
import com.apps.sdk.model.RecentMedia;
import com.apps.sdk.ui.widget.communication.RecentMediaList;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class RecentMediaListOwnProfile extends RecentMediaList {

    /**
     * Chooses between the to-send and plain upload events; chatMate is passed on only when this is
     * true.
     */
    private boolean sendToChat;
    private Profile chatMate;

    public RecentMediaListOwnProfile(Context context) {
        // Defaults to plain uploads with no chat mate.
        this(context, false, null);
    }

    public RecentMediaListOwnProfile(Context context, boolean sendToChat, Profile chatMate) {
        super(context);
        this.sendToChat = sendToChat;
        this.chatMate = chatMate;
    }

    @Override
    protected int getDecorationPadding() {
        return application.getResources().getDimensionPixelSize(R.dimen.OwnProfile_Gallery_Decoration_Padding);
    }

    @Override
    public void onRecentMediaLoaded(RecentMedia.MediaType mediaType) {
        super.onRecentMediaLoaded(mediaType);
        // Runs after the base class has handled the loaded media.
        showOnlyCameraButton();
    }

    public void showOnlyCameraButton() {
        // With an empty list a new adapter is installed, and it still reports two items, the
        // upload tiles.
        if (recentMedias.size() == 0) {
            setAdapter(getCurrentAdapter());
        }
    }

    @Override
    protected RecentMediaAdapter getCurrentAdapter() {
        return new RecentMediaOwnProfileAdapter(recentMedias);
    }

    private class RecentMediaOwnProfileAdapter extends RecentMediaAdapter {
        /**
         * Position 0 maps to the photo tile, position 1 to the video tile, and every later
         * position to a media item.
         */
        private final int ADD_PHOTO_VIEW_TYPE = 0;
        private final int ADD_VIDEO_VIEW_TYPE = 1;
        private final int BASE_VIEW_TYPE = 2;

        RecentMediaOwnProfileAdapter(List<RecentMedia> recentMedias) {
            super(recentMedias);
        }

        @Override
        public void onBindViewHolder(RecentMediaListViewHolder holder, int position) {
            if (holder.getItemViewType() == BASE_VIEW_TYPE) {
                super.onBindViewHolder(holder, position);
            } else if (holder.getItemViewType() == ADD_PHOTO_VIEW_TYPE) {
                // Tiles take the same height as media cells.
                holder.itemView.getLayoutParams().height = imageSize;

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sendToChat) {
                            application.getEventBus().post(new BusEventUploadPhotoToSendCamera(chatMate));
                        } else {
                            application.getEventBus().post(new BusEventUploadPhotoCamera());
                        }
                    }
                });
            } else if (holder.getItemViewType() == ADD_VIDEO_VIEW_TYPE) {
                holder.itemView.getLayoutParams().height = imageSize;

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sendToChat) {
                            application.getEventBus().post(new BusEventUploadVideoToSendCamera(chatMate));
                        } else {
                            application.getEventBus().post(new BusEventUploadVideoCamera());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Two more than the base count, e.g. three media items give five rows.
            return super.getItemCount() + 2;
        }

        @Override
        public RecentMediaListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ADD_PHOTO_VIEW_TYPE) {
                View view = LayoutInflater.from(application).inflate(R.layout.item_recent_media_upload_photo, parent, false);
                return new RecentMediaOwnProfileViewHolder(view);
            } else if (viewType == ADD_VIDEO_VIEW_TYPE) {
                View view = LayoutInflater.from(application).inflate(R.layout.item_recent_media_upload_video, parent, false);
                return new RecentMediaOwnProfileViewHolder(view);
            } else {
                View view = LayoutInflater.from(application).inflate(R.layout.item_recent_media, parent, false);
                return new RecentMediaOwnProfileViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ADD_PHOTO_VIEW_TYPE;
            } else if (position == 1) {
                return ADD_VIDEO_VIEW_TYPE;
            } else {
                return BASE_VIEW_TYPE;
            }
        }

        private class RecentMediaOwnProfileViewHolder extends RecentMediaListViewHolder {

            private RecentMediaOwnProfileViewHolder(View view) {
                super(view);
            }

            @Override
            public int getRealPosition() {
                // Two less than the base value, so when that value is the adapter row, row 4
                // becomes media index 2.
                return super.getRealPosition() - 2;
            }
        }
    }
}
