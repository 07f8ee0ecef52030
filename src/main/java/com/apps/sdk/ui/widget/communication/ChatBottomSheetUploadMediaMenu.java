/*
 * Bottom-sheet menu that hosts a recent-media list and a send button, and sends the selected photo
 * or video to the profile given through bindUser. Selecting an item in the list shows the button,
 * and scrolling the list stretches the sheet between a default and a maximum height by rewriting
 * one shared FrameLayout.LayoutParams object. Pressing the button uploads through the
 * application's video or photo upload manager, clears the selection and hides the sheet. Hiding
 * resets the height and notifies the optional ChatBottomSheetUploadListener. bindUser must be
 * called before the button is pressed, since chatMate is passed straight to the upload managers.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.RecentMedia;

import tn.network.core.models.data.profile.Profile;

public class ChatBottomSheetUploadMediaMenu extends LinearLayout implements IUserContainer {

    protected DatingApplication application;

    private ChatBottomSheetUploadListener listener;

    private RecentMediaList recentMediaList;

    private FloatingActionButton uploadMediaButton;
    private Profile chatMate;
    /**
     * Set by show and hide and returned by the isShown override, in place of the view-hierarchy
     * check that View.isShown normally does.
     */
    private boolean isShowing;

    /**
     * A single params object is kept and mutated by setContainerHeight, so every height change
     * goes through it.
     */
    private FrameLayout.LayoutParams params;
    private float maxHeight;
    private float defaultHeight;

    /**
     * Scroll offset the list must pass before the sheet grows, and stay below while it shrinks.
     */
    private final int THRESHOLD = 150;


    public ChatBottomSheetUploadMediaMenu(@NonNull Context context) {
        super(context);
        init();
    }

    public ChatBottomSheetUploadMediaMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.section_send_media_menu, this);
        this.application = ((DatingApplication) getContext().getApplicationContext());

        FrameLayout recentMediaContainer = (FrameLayout) findViewById(R.id.recent_media_list_container);
        recentMediaList = new RecentMediaList(getContext());
        recentMediaContainer.addView(recentMediaList);

        uploadMediaButton = (FloatingActionButton) findViewById(R.id.upload_media_button);

        // Both heights come from dimension resources in pixels, and the sheet starts at
        // defaultHeight.
        maxHeight = application.getResources().getDimensionPixelSize(R.dimen.SenderSection_BDU_Scroll_MaxHeight);
        defaultHeight = application.getResources().getDimensionPixelSize(R.dimen.SenderSection_BDU_Scroll_DefaultHeight);
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) defaultHeight
        );

        params.height = (int) defaultHeight;
        setLayoutParams(params);

        recentMediaList.setListener(new RecentMediaList.RecentMediaListener() {

            @Override
            public void onRecentMediaClick(boolean isSelected) {
                // The send button is visible only while a list item is selected.
                uploadMediaButton.setVisibility(isSelected ? VISIBLE : GONE);
            }

            @Override
            /**
             * dy - offset from the previous item
             * offsetY - offset from the beginning of the list
              */
            public void onScrolled(int dy, int offsetY) {
                // Scrolling down grows the sheet by dy, capped at maxHeight: at height 300 with dy
                // 20 and maxHeight 600 it becomes 320, while at 590 it stops at 600.
                if (dy > 0) {
                    if (getHeight() <= maxHeight && offsetY > THRESHOLD){
                        setContainerHeight(getHeight() + dy > maxHeight ? (int) maxHeight : dy + getHeight());
                    }
                } else if (dy < 0) {
                    // Reaching the top of the list snaps straight back to the default height.
                    if (offsetY == 0) {
                        setContainerHeight((int) defaultHeight);
                    } else if (getHeight() >= defaultHeight && offsetY < THRESHOLD){
                        setContainerHeight(getHeight() +
                                maxHeight / getHeight() * dy < defaultHeight ?
                                (int) defaultHeight : (int)(getHeight() + dy * (maxHeight / getHeight()))
                        );
                    }
                }
            }
        });

        uploadMediaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list's current selection, and anything not tagged VIDEO is sent as a
                // photo.
                if (recentMediaList.getRecentMedia().getMediaType() == RecentMedia.MediaType.VIDEO) {
                    application.getVideoUploadManager().uploadVideoToSend(recentMediaList.getRecentMedia().getUri().toString(), chatMate);
                } else {
                    application.getPhotoUploadManager().sendPhoto(chatMate, recentMediaList.getRecentMedia().getUri().toString());
                }
                // Clearing the selection with -1 and hiding the button means the sheet reopens
                // with nothing selected and no send button.
                recentMediaList.setSelectedId(-1);
                uploadMediaButton.setVisibility(GONE);
                hide();
            }
        });
    }

    public void setListener(ChatBottomSheetUploadListener listener) {
        this.listener = listener;
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
        recentMediaList.show();
    }

    @Override
    public boolean isShown() {
        return isShowing;
    }

    public void hide() {
        // The height is reset before hiding so the sheet reopens at its default size.
        setContainerHeight((int) defaultHeight);
        isShowing = false;
        setVisibility(GONE);
        recentMediaList.hide();

        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public void bindUser(Profile user) {
        this.chatMate = user;
    }

    /**
     * setLayoutParams re-applies the changed object and requests a new layout, so the height
     * change takes effect.
     */
    private void setContainerHeight(int height){
        params.height = height;
        setLayoutParams(params);
    }

    public interface ChatBottomSheetUploadListener{
        void onHide();
    }
}
