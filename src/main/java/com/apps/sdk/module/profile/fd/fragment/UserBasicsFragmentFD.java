/*
 * Shows a profile's header: login and age with an online-status icon, location, avatar, and an
 * actions section. A description appears only for users other than the signed-in one. The profile
 * arrives through bindUser or, after recreation, from saved state. initUI looks the views up once
 * and bindViews fills them; bindUser calls bindViews only while a view exists. Action handlers
 * rebind on profile updates and hide or show the actions after block or unblock. For the signed-in
 * female user whose primary photo is pending delete, the avatar is blurred and a deleting label
 * shown.
 */
package com.apps.sdk.module.profile.fd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.SearchUserActionsSection;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.squareup.picasso.Picasso;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.UnblockUserAction;

public class UserBasicsFragmentFD extends BaseFragment implements IUserContainer {

    private final int BG_BLUR_RADIUS = 15;
    /**
     * Login then age, e.g. login "user1" and age 30 give "user1, 30".
     */
    private final String NAME_FORMAT = "%s, %s";

    public static final String PROFILE_KEY = "profile_key";

    protected Profile user;

    private TextView userName;
    private TextView userLocation;
    private TextView userDescription;

    private UserPhotoSection userAvatar;
    private SearchUserActionsSection actions;

    private View photoShadow;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_basics_fd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state is used only when bindUser hasn't already supplied a profile;
        // onSaveInstanceState writes it.
        if (user == null && savedInstanceState != null) {
            user = savedInstanceState.getParcelable(PROFILE_KEY);
        }
        // Views must be looked up before bindViews dereferences them; without a profile, binding
        // waits for bindUser.
        initUI();
        if (user != null) {
            bindViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterServerActions in onStop, so the fragment is registered for server
        // actions only while started.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PROFILE_KEY, user);
        super.onSaveInstanceState(outState);
    }

    protected void setUserPhoto() {
        boolean isCurrentUser = getApplication().getUserManager().isCurrentUser(user);
        View deletingText = getView().findViewById(R.id.deleting_text_for_switch);
        // The blurred path needs all four conditions: own profile, female, at least one photo, and
        // a primary photo pending delete. Every other case binds normally and hides the label.
        if (isCurrentUser &&
                user.getGender() == Gender.FEMALE &&
                user.hasPhotos() &&
                user.getPrimaryPhoto().isPendingDelete()) {
            blurPhotoSection(user.getPrimaryPhoto(), userAvatar);
            deletingText.setVisibility(View.VISIBLE);
        } else {
            userAvatar.bindData(user);
            deletingText.setVisibility(View.GONE);
        }
    }

    private void blurPhotoSection(Photo photo, final ProgressImageSwitcher section) {
        // widthPixels / 3 is integer division, e.g. 1080 px gives a 360 px square and 1000 px
        // gives 333.
        int side = Math.round(getApplication().getResources().getDisplayMetrics().widthPixels / 3);
        Picasso.with(getApplication())
                .load(photo.getAvatarUrl())
                .resize(side, side)
                .transform(new BlurTransformation(getApplication()))
                .into(section.getImageView());
        // The Picasso load above runs asynchronously, so the section is set to normal before the
        // image arrives.
        section.setCurrentStateNormal();
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;
        // Before the view exists only the field is stored; onViewCreated binds it later.
        if (isAdded() && getView() != null) {
            bindViews();
        }
    }

    protected View.OnClickListener getAvatarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty photo lists open nothing; otherwise the pager starts at the first
                // photo, in the own or the other-user variant.
                if (user.getPhotos() == null || user.getPhotos().isEmpty()) {
                    return;
                }
                Photo photo = user.getPhotos().get(0);
                if (getApplication().getUserManager().isCurrentUser(user)) {
                    getFragmentMediator().showOwnPhotosPager(photo.getPhotoId());
                } else {
                    getFragmentMediator().showUserPhotosPager(user, photo.getPhotoId());
                }
            }
        };
    }

    public void onServerAction(ProfileAction action) {
        // Rebinds from the current user field; the action's payload is not read here.
        if (action.isSuccess()) bindViews();
    }

    public void onServerAction(BlockUserAction action) {
        // Block hides the actions; unblock shows them again and rebinds the user.
        if (action.isSuccess()) actions.setVisibility(View.GONE);
    }

    public void onServerAction(UnblockUserAction action) {
        if (action.isSuccess()) {
            actions.setVisibility(View.VISIBLE);
            actions.bindUser(user);
        }
    }

    private void initUI() {
        userName = (TextView) getView().findViewById(R.id.user_name);
        userLocation = (TextView) getView().findViewById(R.id.user_location);
        userDescription = (TextView) getView().findViewById(R.id.user_description);
        photoShadow = getView().findViewById(R.id.photo_shadow);

        userAvatar = (UserPhotoSection) getView().findViewById(R.id.user_avatar);
        userAvatar.setOnClickListener(getAvatarClickListener());
        userAvatar.setProgressText(R.string.loading);

        FrameLayout actionsContainer = (FrameLayout) getView().findViewById(R.id.user_action_section_container);
        // The actions section is built in code and placed inside the layout's container.
        actions = new SearchUserActionsSection(getApplication());
        actionsContainer.addView(actions);
    }

    protected void bindViews() {
        photoShadow.setVisibility(View.VISIBLE);
        userName.setText(String.format(NAME_FORMAT, user.getLogin(), user.getAge()));
        userName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, getApplication().getResourceManager().getOnlineStatusResId(user), 0);
        userLocation.setText(user.getLocationString());

        boolean showAnotherUserDescription = !getApplication().getUserManager().isCurrentUser(user)
                && !TextUtils.isEmpty(user.getDescription());
        // Hidden for the signed-in user, and for another user whose description is null or empty.
        if (!showAnotherUserDescription) {
            userDescription.setVisibility(View.GONE);
        } else {
            userDescription.setText(user.getDescription());
            userDescription.setVisibility(View.VISIBLE);
        }
        setUserPhoto();
        actions.bindUser(user);

        if (getApplication().getUserManager().isCurrentUser(user)) {
            // Zero height keeps the section collapsed for the own profile even after block or
            // unblock handlers change its visibility.
            actions.getLayoutParams().height = 0;
        }
    }

}
