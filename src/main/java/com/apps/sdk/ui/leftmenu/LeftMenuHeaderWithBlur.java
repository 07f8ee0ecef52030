/*
 * Header for the side menu that shows the current user's login and age, a photo section, and a
 * blurred copy of the primary photo as background. init inflates the layout and binds the user
 * right away if logged in. While the header is attached, taps on any of its parts close the menu
 * and open the own profile, and each current-user-info event rebinds it. Detaching unregisters
 * from the bus.
 */
package com.apps.sdk.ui.leftmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.listener.PicassoTarget;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.ui.widget.util.Blur;
import com.squareup.picasso.Picasso;

import tn.network.core.models.data.profile.Profile;

public class LeftMenuHeaderWithBlur extends FrameLayout implements IUserContainer {

    private DatingApplication application;

    private UserPhotoSection photoSection;
    private ImageView headerBg;
    private TextView userName;

    /**
     * One listener is shared by the background, the name and the photo section; it closes the side
     * menu before asking the mediator to show the own profile.
     */
    private OnClickListener headerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getEventBus().post(new BusEventCloseSideMenu());
            application.getFragmentMediator().showOwnProfile();
        }
    };

    public LeftMenuHeaderWithBlur(Context context) {
        super(context);
        init();
    }

    protected void init() {

        generateDefaultLayoutParams();
        inflate(getContext(), R.layout.left_menu_header_blur, this);

        // The application must be resolved before the photo section is created and before bindUser
        // runs below.
        application = (DatingApplication) getContext().getApplicationContext();

        FrameLayout container = (FrameLayout) findViewById(R.id.side_menu_header_user_photo_container);
        photoSection = application.getUiConstructor().createUserPhotoSectionForLeftMenu(getContext());
        container.addView(photoSection);

        headerBg = (ImageView) findViewById(R.id.header_bg);
        userName = (TextView) findViewById(R.id.side_menu_header_name);

        // When not logged in, nothing is bound here; the views keep their inflated state until a
        // current-user-info event arrives.
        if (application.getNetworkManager().isLoggedIn()) {
            bindUser(application.getUserManager().getCurrentUser());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        headerBg.setOnClickListener(headerClickListener);
        userName.setOnClickListener(headerClickListener);
        photoSection.setOnClickListener(headerClickListener);

        // Registration happens on each attach and is paired with the unregister in
        // onDetachedFromWindow.
        application.getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventCurrentUserInfoReceived busEvent) {
        bindUser(application.getUserManager().getCurrentUser());
    }

    @Override
    public void bindUser(Profile user){
        userName.setText(user.getLogin() + ", " + user.getAge());
        photoSection.bindData(user);
        // The preview bitmap is requested only when the user has photos and the photo section's
        // image view has no drawable at this point.
        if (user.hasPhotos() && photoSection.getImageView().getDrawable() == null) {
            if (user.getPrimaryPhoto() != null) {
                application.getResourceManager().requestBitmap(user.getPrimaryPhoto().getPreviewUrl(), new PicassoTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (headerBg != null) {
                            // The bitmap is blurred with radius argument 5 before it becomes the
                            // background; the null check skips the update if headerBg is unset.
                            bitmap = Blur.blurRS(application, bitmap, 5);
                            headerBg.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
        // Clears the background when there is no primary photo, so a blur left from an earlier
        // bind does not stay on screen.
        if (user.getPrimaryPhoto() == null) {
            headerBg.setImageBitmap(null);
        }
        // Binds the photo section a second time, after the background has been handled.
        photoSection.bindData(user);
    }
}
