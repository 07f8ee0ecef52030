/*
 * A side-menu header that inflates a layout and places a photo section built by the UI constructor
 * into its photo container. It shows the current user's login, age, city and country. Tapping the
 * root, the name or the photo posts a close-side-menu event and opens the user's own profile.
 * While attached, it listens on the event bus and rebinds whenever current-user info arrives.
 * Subclasses can replace init and getLayoutId.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;

import tn.network.core.models.data.profile.Profile;

/**
 * Header for the left menu
 */
public class LeftMenuHeader extends FrameLayout {

    private UserPhotoSection photoSection;
    private TextView userName;
    private TextView userLocation;
    private View headerRoot;
    protected DatingApplication application;
    private int headerId;

    /**
     * The close event is posted before navigation, so the menu starts closing as the profile
     * opens.
     */
    private View.OnClickListener headerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getEventBus().post(new BusEventCloseSideMenu());
            application.getFragmentMediator().showOwnProfile();
        }
    };

    /**
     * A headerId of 0 falls back to the default layout; see getLayoutId.
     */
    public LeftMenuHeader(Context context, int headerId) {
        super(context);
        this.headerId = headerId;
        init();
    }

    public LeftMenuHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LeftMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The XML constructors never set headerId, so it stays 0 and left_menu_header is used.
     */
    protected int getLayoutId(){
        return headerId != 0 ? headerId : R.layout.left_menu_header;
    }

    /**
     * Inflation must come first so the findViewById calls find their views. Subclasses that
     * override this run during this class's constructor.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();

        FrameLayout photoContainer = (FrameLayout) findViewById(R.id.side_menu_header_user_photo_container);
        photoSection = application.getUiConstructor().createUserPhotoSectionForLeftMenu(getContext());
        photoContainer.addView(photoSection);

        headerRoot = findViewById(R.id.header_root);
        userName = (TextView) findViewById(R.id.side_menu_header_name);
        userLocation = (TextView) findViewById(R.id.side_menu_header_location);

        // With no current user the layout keeps its defaults until a
        // BusEventCurrentUserInfoReceived arrives.
        Profile user = application.getUserManager().getCurrentUser();
        if (user != null) {
            bindUser(user);
        }
    }

    /**
     * Click listeners and bus registration are set on each attach; registration pairs with the
     * unregister on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        application.getEventBus().register(this);
        headerRoot.setOnClickListener(headerClickListener);
        userName.setOnClickListener(headerClickListener);
        photoSection.setOnClickListener(headerClickListener);
    }

    /**
     * Login "user1" and age 27 give "user1, 27". The location line is written only if the layout
     * has that TextView.
     */
    private void bindUser(Profile profile) {
        userName.setText(String.format("%s, %d", profile.getLogin(), profile.getAge()));
        photoSection.bindData(profile);
        if (userLocation != null) {
            userLocation.setText(String.format("%s, %s", profile.getGeo().getCity(), profile.getGeo().getCountry()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    /**
     * Re-reads the current user from the user manager instead of taking data from the event.
     */
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        bindUser(application.getUserManager().getCurrentUser());
    }

}
