/*
 * Builds a user profile screen from the shared `user` field: a header with name, age, online icon
 * and location, a background photo, a horizontal media strip, an action section and a child
 * fragment for profile properties. onViewCreated places the child fragment and sets up the
 * toolbar, and initViews builds the rest. Taps on the background photo or on a strip item go
 * through the fragment mediator to a media pager. A tap on another user's video shows a payment
 * dialog instead when a payment URL exists for the profile-video zone. On a profile refresh the
 * strip is rebound, or animated down to zero height when the user has no photos.
 */
package com.apps.sdk.module.profile.hh.fragment;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.fragment.child.UserInfoFragment;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.ProgressVideoView;
import com.apps.sdk.ui.widget.SearchUserActionsSection;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;
import com.apps.sdk.util.WidgetUtil;

import it.sephiroth.android.library.widget.AdapterView;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;

public class UserProfileFragmentHH extends BaseUserProfileFragment {

    /**
     * Ratio passed to the strip's setPhotoHeightRatio in initPhotosList.
     */
    public static final float USER_SMALL_PHOTO_HEIGHT_RATIO = 1.2f;
    protected SearchUserActionsSection userActions;
    private HorizontalPhotoList photosPager;
    protected Toolbar toolbar;
    /**
     * Found by tag or created in placePropertiesFragment; bindUser forwards to it only once it is
     * set.
     */
    private UserInfoFragment userInfoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_hh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placePropertiesFragment();
        initToolbar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        photosPager = null;
        toolbar = null;
    }

    protected void initToolbar() {
        // getView() must already be non-null, so this runs only after the view exists, as it does
        // from onViewCreated.
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
        // An empty title keeps the bar free of text, since the name is shown in the profile body.
        toolbar.setTitle("");
    }

    @Override
    public Toolbar getCustomToolbar() {
        // Returns null before initToolbar and after onDestroyView.
        return toolbar;
    }

    @Override
    protected void setActionsAvailable(boolean available) {
        userActions.setVisibility(available ? View.VISIBLE : View.GONE);
        // A hidden section is not rebound; a shown one is bound to the current user so its buttons
        // match the latest state.
        if (available) {
            userActions.bindUser(user);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Home navigation acts as a back press, but the item still goes to super, whose result
            // is returned.
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        FrameLayout container = (FrameLayout) getView().findViewById(R.id.user_action_section_container);
        // The section is built in code and added to the container; every init call below reads
        // `user` directly.
        userActions = new SearchUserActionsSection(getApplication());
        userActions.setLayoutId(R.layout.user_profile_actions);
        container.addView(userActions);
        initUserActions();
        initUserNameView();
        initLocation();
        initPhotosList();
        initBgPhoto();
        initTransitions();
        if (user != null) {
            // This bindUser only forwards to the child info fragment and touches none of this
            // fragment's own views.
            bindUser(user);
        }
    }

    protected void initBgPhoto() {
        SquareUserPhotoSection bgPhoto = (SquareUserPhotoSection) getView().findViewById(R.id.bg_photo);
        bgPhoto.setProgressImage(R.drawable.search_dummy_large);
        bgPhoto.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);
        bgPhoto.bindData(user);
        bgPhoto.setHeightRatio(0.8f);
        bgPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap does nothing when the user has no media; otherwise the pager opens at the
                // first media item, index 0.
                if (user.hasPhotos() || user.hasVideos()) {
                    getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_AVAIMAGE_OK);
                    String mediaId = user.getMedia().get(0).getId();
                    getApplication().getFragmentMediator().showUserPhotosPager(user, mediaId);
                }
            }
        });
    }

    protected void initTransitions() {
        // For a user id of 42 the name is "avatar42", tying the background photo to the
        // shared-element transition into the pager.
        WidgetUtil.setTransitionName((ProgressImageSwitcher) getView().findViewById(R.id.bg_photo), "avatar" + user.getId());
    }

    protected void initPhotosList() {
        photosPager = (HorizontalPhotoList) getView().findViewById(R.id.photos_pager);
        photosPager.setProgressImageId(R.drawable.search_dummy_small);
        photosPager.setPhotoWidth(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Photo_Width));
        photosPager.setPhotoHeightRatio(USER_SMALL_PHOTO_HEIGHT_RATIO);
        photosPager.setDividerWidth(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Divider));
        // Side padding reuses the divider size, so the gaps at the strip's edges match the gaps
        // between photos.
        photosPager.setSidePadding(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Divider));
        photosPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes user.getMedia() directly, so strip order must match the
                // media list order.
                String mediaId = user.getMedia().get(position).getId();
                Media media = user.getMedia().get(position);

                // The paywall path applies only to another user's video and only when a payment
                // URL exists for PROFILE_VIDEO; the zone is set active before the dialog opens.
                if (!userManager.isCurrentUser(user) && media instanceof Video && getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.PROFILE_VIDEO)) {
                    getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.PROFILE_VIDEO);
                    getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOOTHERPROFILE_OK);
                    getApplication().getDialogHelper().showUserVideoBannerDialog(user, position);
                } else if (getApplication().getUserManager().isCurrentUser(user)) {
                    // Picks the shared element by media type, like the branch for other users.
                    if (media instanceof Video) {
                        // The item view is cast by media type, ProgressVideoView for videos and
                        // ProgressImageSwitcher otherwise; the position as text, such as "3",
                        // names the shared element.
                        getFragmentMediator().showOwnPhotosPagerWithSharedElement(mediaId, ((ProgressVideoView) view).getVideoView(), String.valueOf(position));
                    } else {
                        getFragmentMediator().showOwnPhotosPagerWithSharedElement(mediaId, ((ProgressImageSwitcher) view).getImageView(), String.valueOf(position));
                    }
                } else {
                    // Another user's media reaches here when the paywall does not apply, meaning a
                    // non-video item or no payment URL.
                    if (media instanceof Video) {
                        getFragmentMediator().showUserPhotosPagerWithSharedElement(user, mediaId, ((ProgressVideoView) view).getVideoView(), String.valueOf(position));
                    } else {
                        getFragmentMediator().showUserPhotosPagerWithSharedElement(user, mediaId, ((ProgressImageSwitcher) view).getImageView(), String.valueOf(position));
                    }
                }
            }
        });
        // The listener is attached before the user's media is bound to the strip.
        photosPager.bindUser(user);
    }

    protected void initLocation() {
        ((TextView) getView().findViewById(R.id.user_profile_location)).setText(user.getLocationString());
    }

    protected void initUserNameView() {
        TextView view = (TextView) getView().findViewById(R.id.user_profile_name);
        // A login of "guest" and an age of 30 give "guest 30".
        view.setText(user.getLogin() + " " + user.getAge());
        // The online-status icon sits at the end edge, which is the right side in left-to-right
        // layouts.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getApplication().getResourceManager().getOnlineStatusResId(user), 0);
    }

    @Override
    protected void updateUserProfileInfo() {
        super.updateUserProfileInfo();
        // Only hasPhotos decides this: the strip is rebound when photos exist and collapsed
        // otherwise.
        if (user.hasPhotos()) {
            photosPager.bindUser(user);
        } else {
            hidePhotosList();
        }
    }

    @Override
    public void bindUser(Profile user) {
        if (userInfoFragment != null) {
            userInfoFragment.bindUser(user);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    private void hidePhotosList() {
        // An already GONE strip is not animated; the animator never sets GONE itself and only
        // drives the height to 0.
        if (photosPager.getVisibility() == View.GONE) {
            return;
        }
        // The evaluator writes each value into the layout params; with a measured height of 300 at
        // fraction 0.5 the strip is set to 150.
        ValueAnimator.ofObject(new HeightEvaluator(photosPager), photosPager.getMeasuredHeight(), 0).start();
    }

    private void placePropertiesFragment() {
        String tag = getUserInfoFragmentTag();
        // Reusing a fragment restored under the tag avoids a duplicate, and replace keeps only one
        // in the container.
        userInfoFragment = (UserInfoFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (userInfoFragment == null) {
            userInfoFragment = createUserInfoFragment();
        }
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.user_info_container, userInfoFragment, tag)
                .commit();

        // commit() is asynchronous, but bindUser works on the fragment object directly, so the
        // user is handed over at once.
        bindUser(user);
    }

    protected String getUserInfoFragmentTag() {
        // Subclasses can override this together with createUserInfoFragment to place a different
        // info fragment.
        return UserInfoFragment.class.getCanonicalName();
    }

    @NonNull
    protected UserInfoFragment createUserInfoFragment() {
        return new UserInfoFragment();
    }

    private void initUserActions() {
        userActions.bindUser(user);
        // The action section is hidden for a blocked user.
        userActions.setVisibility(user.isBlockedUser() ? View.GONE : View.VISIBLE);
    }

    // Applies each animated value as the height of the given view
    private class HeightEvaluator extends IntEvaluator {

        private View view;

        public HeightEvaluator(View view) {
            this.view = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // IntEvaluator interpolates linearly, start plus fraction times (end minus start);
            // each step also resizes the view as a side effect.
            int value = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
            return value;
        }
    }

}
