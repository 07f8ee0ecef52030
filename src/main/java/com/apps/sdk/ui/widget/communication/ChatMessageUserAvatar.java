/*
 * Chat message avatar that shows the sender's photo and, when resources enable it, a triangle
 * pointer placed next to or on the photo depending on whether the sender is the current user. The
 * constructor reads boolean and dimension resources. init then inflates the layout and creates
 * either a square UserPhotoSection or a ChatListUserPhotoSection as the photo view. bindUser
 * stores the profile, rearranges the triangle and photo through updateAvatar, and then binds and
 * tags the photo view. When a click listener is set, the avatar intercepts touches so its own
 * listener receives them instead of the photo view.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.ui.widget.ChatListUserPhotoSection;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserPhotoSection;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class ChatMessageUserAvatar extends FrameLayout implements IUserContainer {

    private DatingApplication application;
    private UserManager userManager;
    private UserPhotoSection imageSwitcher;
    private Profile user;
    /**
     * Read from a boolean resource: true picks the square UserPhotoSection, false picks the
     * ChatListUserPhotoSection.
     */
    private boolean isSquare;
    private ImageView userPhotoTriangle;
    private boolean hasSeparateTriangle;
    private boolean isTriangleOnAvatar;
    /**
     * Photo size in pixels, used as the triangle's side margin so the triangle sits just past the
     * photo.
     */
    private int imageSize;
    /**
     * Kept so onInterceptTouchEvent can tell whether a listener is set.
     */
    private OnClickListener onClickListener;
    /**
     * Drawables indexed by setCustomTriangleBackgroundIndex.
     */
    private List<Integer> triangleResources;


    public ChatMessageUserAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        application = (DatingApplication) context.getApplicationContext();
        userManager = application.getUserManager();
        isSquare = getResources().getBoolean(R.bool.Communications_ActiveChat_Message_Avatar_Square);
        imageSize = getResources().getDimensionPixelOffset(R.dimen.Communications_UserPhoto_ChatList_Size);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.section_message_user_avatar, this);
        userPhotoTriangle = (ImageView) findViewById(R.id.photo_section_triangle);

        hasSeparateTriangle = getResources().getBoolean(R.bool.Communications_ActiveChat_Message_HasSeparateTriangle);
        isTriangleOnAvatar = getResources().getBoolean(R.bool.Communications_ActiveChat_Message_TriangleOnAvatar);

        createUserPhotoSection();
        imageSwitcher.setClickable(true);

        // Configures the progress indicator with a drawable and no text, and gives it equal
        // padding on all four sides.
        imageSwitcher.setProgressImage(R.drawable.Chat_Avatar_Progress);
        imageSwitcher.hideProgressText();
        int padding = getResources().getDimensionPixelSize(R.dimen.Communications_UserPhoto_Padding);
        imageSwitcher.getProgressView().setPadding(padding, padding, padding, padding);
    }

    private void createUserPhotoSection() {
        FrameLayout photoContainer = (FrameLayout) findViewById(R.id.chat_message_photo_container);
        if (isSquare) {
            imageSwitcher = new UserPhotoSection(getContext(), null);
        } else {
            imageSwitcher = new ChatListUserPhotoSection(getContext(), null);
        }

        imageSwitcher.setAttrsVisible(false);
        photoContainer.addView(imageSwitcher);
    }


    public void setCustomTriangleResources(List<Integer> triangleResources) {
        this.triangleResources = triangleResources;
    }

    /**
     * setCustomTriangleResources must be called first, and the index must lie within that list.
     */
    public void setCustomTriangleBackgroundIndex(int triangleIndex){
        userPhotoTriangle.setImageResource(triangleResources.get(triangleIndex));
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;

        updateAvatar();

        imageSwitcher.bindData(user);
        // The profile is also stored as the photo view's tag, so the bound user can be read back
        // from the view itself.
        imageSwitcher.setTag(user);
    }

    private void updateAvatar() {
        boolean isCurrentUser = userManager.isCurrentUser(user);
        // Nothing changes unless the resource flag allows a separate triangle and the layout
        // contains the triangle view.
        if (hasSeparateTriangle && userPhotoTriangle != null) {
            FrameLayout.LayoutParams layoutParamsTriangle = (LayoutParams) userPhotoTriangle.getLayoutParams();
            FrameLayout.LayoutParams layoutParamsPhoto = (LayoutParams) imageSwitcher.getLayoutParams();

            int layoutGravity;
            // For the current user the self triangle is used. On the avatar it goes to the
            // top-start corner with the photo at start. Otherwise it is centred vertically and
            // placed imageSize in from the right, and the photo moves to end.
            if (isCurrentUser) {
                userPhotoTriangle.setImageResource(R.drawable.ic_chat_photo_cover_triangle_self);
                if (isTriangleOnAvatar) {
                    layoutGravity = Gravity.TOP | Gravity.START;
                    layoutParamsPhoto.gravity = Gravity.START;
                } else {
                    layoutParamsTriangle.rightMargin = imageSize;
                    layoutGravity = Gravity.CENTER_VERTICAL;
                    layoutParamsPhoto.gravity = Gravity.END;
                }

            } else {
                // For other users the triangle goes to the top-end corner of the avatar or, off
                // the avatar, is centred vertically imageSize in from the left, and the photo
                // always sits at start.
                userPhotoTriangle.setImageResource(R.drawable.ic_chat_photo_cover_triangle);
                if (isTriangleOnAvatar) {
                    layoutGravity = Gravity.TOP | Gravity.END;
                } else {
                    layoutGravity = Gravity.CENTER_VERTICAL;
                    layoutParamsTriangle.leftMargin = imageSize;
                }

                layoutParamsPhoto.gravity = Gravity.START;
            }

            // Both branches choose layoutGravity, so it is applied to the triangle once here.
            layoutParamsTriangle.gravity = layoutGravity;
            userPhotoTriangle.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the whole touch stream from the children, so a tap anywhere on the
        // avatar reaches the listener set on this view; with no listener the photo view gets the
        // touches.
        return onClickListener != null;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored so interception follows whether a listener exists; passing null turns
        // interception off.
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    public ProgressImageSwitcher getImageSwitcher() {
        return imageSwitcher;
    }

    public ImageView getUserPhotoTriangle() {
        return userPhotoTriangle;
    }

    public Profile getUser() {
        return user;
    }
}
