/*
 * A FrameLayout that inflates a layout chosen by its creator into itself and shows one Media
 * through the UserPhotoSection with id user_photo in that layout, giving its progress view a fixed
 * background color.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.apps.sdk.R;

import tn.network.core.models.data.Media;

public class HorizontalPhotoView extends FrameLayout{

    private Context context;

    @LayoutRes
    private int layoutId;

    private UserPhotoSection userPhotoSection;

    /**
     * The layout must contain a UserPhotoSection with id user_photo; otherwise the cast or the
     * progress-view call in init fails.
     */
    public HorizontalPhotoView(@NonNull Context context,@LayoutRes int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        init();
    }

    /**
     * Skips init, so nothing is inflated and userPhotoSection stays null; bindMedia must not be
     * called on a view built this way.
     */
    public HorizontalPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(){
        inflate(context, layoutId, this);
        userPhotoSection = (UserPhotoSection) findViewById(R.id.user_photo);
        userPhotoSection.getProgressView().setBackgroundColor(getResources().getColor(R.color.User_Profile_Progress_Image_Color));
    }

    public void bindMedia(Media media){
        userPhotoSection.bindAvatar(media);
    }
}
