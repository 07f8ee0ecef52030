/*
 * Forms an abstract full-screen profile page showing a user's name, avatar, a horizontal media
 * strip and a list of profile details. onViewCreated sets the window fullscreen flag, finds the
 * views and sets up both RecyclerViews, and onDestroyView clears the flag. bindUser then fills the
 * views from a Profile. The click handlers read the user field inherited from the base fragment.
 * Subclasses supply the details adapter through createAdapter, and taps on the avatar or a strip
 * item all end in onPhotoItemClick.
 */
package com.apps.sdk.module.profile.vid;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.vid.adapters.UserPhotosAdapterVID;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoItemDecorator;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.widget.MediaPagerFragmentVID;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

public abstract class BaseUserProfileFragmentVID extends BaseUserProfileFragment implements
        UserPhotosAdapterVID.OnPhotoItemClickListener {

    private ImageButton backButton;
    private TextView userName;
    private UserPhotoSection userAvatar;
    protected UserInfoAdapter userInfoAdapter;
    private RelativeLayout userInfoContainer;
    private RecyclerView userInfoRecycler;
    private RelativeLayout userPhotosContainer;
    private RecyclerView userPhotosRecycler;
    protected LinearLayout aboutMeContainer;
    protected TextView aboutMeText;
    private View emptyViewImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with clearFlags in onDestroyView so the fullscreen flag does not outlive this
        // view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        userName = (TextView) view.findViewById(R.id.user_name);
        userAvatar = (UserPhotoSection)view.findViewById(R.id.user_avatar);
        userAvatar.getProgressView().setBackgroundColor(
                getContext().getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        userAvatar.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);
        setupUserInfo(view);
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroyView();
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a pager only when there is media, and then at the first item. get(0)
                // assumes that hasVideos or hasPhotos implies a non-empty media list.
                if(user.hasVideos() || user.hasPhotos()) {
                    onPhotoItemClick(user.getMedia().get(0));
                }
            }
        });
    }

    private void setupUserInfo(View view) {
        emptyViewImage =  view.findViewById(R.id.empty_view_image);
        userPhotosContainer = (RelativeLayout)view.findViewById(R.id.user_photos_container);
        userPhotosRecycler = (RecyclerView) view.findViewById(R.id.user_photos);
        userPhotosRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        userPhotosRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 8dp of spacing to the right of every item except the last. With three
                // items, positions 0 and 1 get the gap and position 2 gets none.
                outRect.right = isLastItem(parent, view) ? 0 :
                        getResources().getDimensionPixelSize(R.dimen.Padding_8dp);
            }

            private boolean isLastItem(RecyclerView parent, View view){
                return parent.getChildAdapterPosition(view) ==  parent.getLayoutManager().getItemCount() - 1;
            }
        });

        aboutMeContainer = (LinearLayout) view.findViewById(R.id.about_me_container);
        aboutMeText = (TextView) view.findViewById(R.id.about_me_text);

        userInfoContainer = (RelativeLayout)view.findViewById(R.id.user_info_container);
        userInfoRecycler = (RecyclerView) view.findViewById(R.id.user_info);
        userInfoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off, so this list does not dispatch nested scroll events to a
        // scrolling parent.
        userInfoRecycler.setNestedScrollingEnabled(false);
        userInfoRecycler.addItemDecoration(new UserInfoItemDecorator(
                getResources().getDimensionPixelSize(R.dimen.Padding_24dp)));
    }

    @Override
    public void bindUser(Profile user) {
        // Runs the base bind first. onViewCreated must already have run, because every view used
        // below is found there.
        super.bindUser(user);
        userName.setText(user.getLogin());

        setupUserMedia(user);

        // Partial profiles show the empty image and leave the details list untouched, and only
        // fillUserInfo hides that image again.
        if (user.isFullProfile()) {
            fillUserInfo(user);
        } else {
            emptyViewImage.setVisibility(View.VISIBLE);
        }

        userAvatar.bindData(user);
        getView().findViewById(R.id.video_icon).setVisibility(
                user.getVideos() != null && user.getVideos().size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setupUserMedia(Profile user) {
        // The strip appears only with two or more media items, and with zero or one it is GONE.
        if(user.getMedia().size()  > 1){
            userPhotosContainer.setVisibility(View.VISIBLE);
            // The adapter is built from the first profile bound here and is kept on later binds.
            if(userPhotosRecycler.getAdapter() == null) {
                UserPhotosAdapterVID userPhotosAdapter = new UserPhotosAdapterVID(user, this);
                userPhotosRecycler.setAdapter(userPhotosAdapter);
            }
        } else {
            userPhotosContainer.setVisibility(View.GONE);
        }
    }

    protected void fillUserInfo(Profile user) {
        emptyViewImage.setVisibility(View.GONE);
        userInfoAdapter = createAdapter(user);
        userInfoRecycler.setAdapter(userInfoAdapter);
        // A getItemCount() of 0 hides the whole details container.
        userInfoContainer.setVisibility(userInfoAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPhotoItemClick(Media photo) {
        // Own media opens the own-photos pager. If a MediaPagerFragmentVID is already registered
        // with its canonical class name as tag, a back press is used instead of opening a second
        // pager. Otherwise the other user's pager opens at the tapped item.
        if(getApplication().getUserManager().isCurrentUser(user)) {
            getApplication().getFragmentMediator().showOwnPhotosPager(photo.getId());
        } else if (getActivity().getSupportFragmentManager().
                findFragmentByTag(MediaPagerFragmentVID.class.getCanonicalName()) != null) {
            getActivity().onBackPressed();
        } else {
            getApplication().getFragmentMediator().showUserPhotosPager(user, photo.getId());
        }
    }

    protected abstract UserInfoAdapter createAdapter(Profile user);

    @Override
    public Toolbar getCustomToolbar() {
        // Reports a custom toolbar while returning no Toolbar object.
        return null;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

}
