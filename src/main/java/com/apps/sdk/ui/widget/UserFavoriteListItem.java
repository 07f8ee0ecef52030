/*
 * Favorites list row built on UserGridItem, with a front view for the profile and an optional back
 * view holding cancel and delete buttons. The delete buttons forward to the listener and view
 * holder given in setDeleteListener, and with no listener set their clicks do nothing. bindUser
 * stores the profile that the chat button and the row click act on, so those clicks should follow
 * a bind. The photo section is a rounded photo added to a container in the layout.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.swipetodelete.ItemInteractListener;

import tn.network.core.models.data.profile.Profile;

public class UserFavoriteListItem extends UserGridItem {
    public View frontView;
    public View backView;
    public View cancelDeleteItemButton;
    public View deleteItemButton;
    private ItemInteractListener deleteListener;
    private RecyclerView.ViewHolder itemViewHolder;
    private View chatButton;

    private Profile user;

    public UserFavoriteListItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        initBackView();

        frontView = findViewById(R.id.front);

        chatButton = findViewById(R.id.chat_button);
        if (chatButton != null) {
            chatButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the user from the latest bindUser call.
                    application.getFragmentMediator().communicateWithUser(user);
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // photoSection is the view handed over for the shared-element transition to the
                // profile.
                application.getFragmentMediator().showProfileWithSharedElement(user, photoSection);
            }
        });
    }

    /**
     * Subclasses may override this to skip the back view; this version requires button_cancel and
     * button_delete in the layout.
     */
    protected void initBackView() {
        backView = findViewById(R.id.back);

        cancelDeleteItemButton = findViewById(R.id.button_cancel);
        cancelDeleteItemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.cancelDelete(itemViewHolder);
                }
            }
        });
        deleteItemButton = findViewById(R.id.button_delete);
        deleteItemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.delete(itemViewHolder);
                }
            }
        });
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        this.user = user;

        if (chatButton != null) {
            // Blocked users get no chat button.
            int visibility = (user.isBlockedUser()) ? View.GONE : View.VISIBLE;
            chatButton.setVisibility(visibility);
        }
    }

    @Override
    protected void updateOnlineStatus(Profile user) {
        // Overridden so this row shows no photo attributes in place of an online status.
        photoSection.setAttrsVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_favorites;
    }

    public View getFrontView() {
        return frontView;
    }

    public View getBackView() {
        return backView;
    }

    @Override
    protected UserPhotoSection getPhotoSectionView() {
        // Each call adds a new UserRoundedPhoto to the container and stores it in photoSection.
        return createPhotoSection();
    }

    private UserPhotoSection createPhotoSection() {
        FrameLayout photoSectionContainer = (FrameLayout) findViewById(R.id.container_favorite_photo_section);
        photoSection = new UserRoundedPhoto(getContext(), null);
        photoSectionContainer.addView(photoSection);

        return photoSection;
    }

    protected int getMaleProgressImageId() {
        return R.drawable.Favirites_ListItem_Progress_Image_Male;
    }

    protected int getFemaleProgressImageId() {
        return R.drawable.Favirites_ListItem_Progress_Image_Female;
    }

    /**
     * The holder is passed back unchanged to the listener's delete and cancel calls.
     */
    public void setDeleteListener(ItemInteractListener deleteListener, RecyclerView.ViewHolder holder) {
        this.deleteListener = deleteListener;
        this.itemViewHolder = holder;
    }
}
