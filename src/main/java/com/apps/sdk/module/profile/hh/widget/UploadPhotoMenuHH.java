/*
 * Shows a horizontal row of upload buttons for camera, gallery and, if present in the layout,
 * Instagram. Each tap posts the matching upload event on the application's event bus and does no
 * upload work here. The buttons are looked up and wired when the view attaches to a window. expand
 * and collapse play show and hide animations, and collapse sets the view to GONE only when its
 * hide animation ends.
 */
package com.apps.sdk.module.profile.hh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoGallery;
import com.apps.sdk.events.actions.BusEventUploadPhotoInstagram;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.ui.widget.NavigationButton;

public class UploadPhotoMenuHH extends LinearLayout {

    /**
     * Cast from the application context in the constructor and used only to reach the event bus.
     */
    private DatingApplication application;

    private NavigationButton photoActionCam;
    private NavigationButton photoActionGallary;
    private NavigationButton photoActionInstagram;

    private View.OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The event is chosen by view id, and taps on any other id are ignored.
            int viewId = view.getId();
            if (viewId == R.id.photo_action_camera) {
                application.getEventBus().post(new BusEventUploadPhotoCamera());
            } else if (viewId == R.id.photo_action_galary) {
                application.getEventBus().post(new BusEventUploadPhotoGallery());
            } else if (viewId == R.id.photo_action_instagram) {
                application.getEventBus().post(new BusEventUploadPhotoInstagram());
            }
        }
    };

    public UploadPhotoMenuHH(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context must be a DatingApplication, or this cast throws
        // ClassCastException.
        application = (DatingApplication) context.getApplicationContext();
        setOrientation(LinearLayout.HORIZONTAL);
        // This inflate call adds the layout's children directly to this row.
        inflate(getContext(), R.layout.widget_photo_upload_hh, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wiring happens on each attach, so a re-attached view finds its buttons again and sets
        // the same listener.
        initUI();
    }

    protected void initUI() {

        photoActionCam = (NavigationButton) findViewById(R.id.photo_action_camera);
        photoActionCam.setOnClickListener(buttonClickListener);

        photoActionGallary = (NavigationButton) findViewById(R.id.photo_action_galary);
        photoActionGallary.setOnClickListener(buttonClickListener);

        photoActionInstagram = (NavigationButton) findViewById(R.id.photo_action_instagram);
        // The Instagram button may be absent from the layout, while the camera and gallery buttons
        // are assumed to be present.
        if (photoActionInstagram != null) {
            photoActionInstagram.setOnClickListener(buttonClickListener);
        }
    }

    public void expand() {
        // The view is made visible first so the show animation can be seen.
        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.profile_show_photo_upload_hh));
    }

    public void collapse() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.profile_hide_photo_upload_hh);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits until the end so the hide animation plays while the view is still
                // visible.
                setVisibility(View.GONE);
            }
        });
        startAnimation(animation);
    }
}
