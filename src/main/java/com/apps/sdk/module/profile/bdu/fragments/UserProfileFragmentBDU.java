/*
 * Displays another user's profile: a vertical photo and video pager with an indicator, an info
 * section, block and report links, and chat and wink actions. onViewCreated finds and wires the
 * views, and if a user is already set it binds the user and builds the pager.
 * updateUserProfileInfo later rebinds when fuller data arrives, refreshes the adapter items and
 * restores the wink button state. Scrolling the info section fades a darkening overlay in and
 * locks the pager. A wink is sent through the network manager, and the matching SendWinkAction
 * updates the button and shows a toast. A progress dialog tagged "Connection" is shown when the
 * user is not logged in and is hidden on the login event.
 */
package com.apps.sdk.module.profile.bdu.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.profile.bdu.widgets.UserInfoViewBDU;
import com.apps.sdk.ui.adapter.VerticalPhotosPagerAdapter;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.widget.PagerIndicatorScroll;
import com.apps.sdk.ui.widget.SearchUserActionsSectionBDU;
import com.apps.sdk.ui.widget.SearchUserActionsTypeClick;
import com.apps.sdk.ui.widget.VerticalViewPager;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.SendWinkAction;

public class UserProfileFragmentBDU extends BaseUserProfileFragment {
    private TextView userInfoBlock;
    private TextView userInfoReport;
    private FloatingActionButton backButtonProfile;
    private SearchUserActionsSectionBDU userActionsSection;
    private VerticalViewPager verticalPhotoPager;
    private VerticalPhotosPagerAdapter verticalPhotosPagerAdapter;
    private PagerIndicatorScroll pagerIndicatorScroll;
    private FrameLayout userDataLoadingView;
    private AppCompatImageView emptyViewImage;
    private View emptyView;
    private AppCompatImageView emptyAvatar;
    private View darkenView;
    private UserInfoViewBDU userInfoViewBDU;

    /**
     * Tracks the click and runs the inherited block handling, then relabels the link so it shows
     * block or unblock according to the new state.
     */
    OnClickListener blockListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_BLOCK_OK);
            processBlockUserMenuClick();
            setBlockButtonState();
        }
    };

    OnClickListener reportListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_REPORT_OK);
            processReportUserMenuClick();
        }
    };

    /**
     * Dispatches by view id: the chat id opens a conversation and the wink id sends a wink. Any
     * other id is ignored.
     */
    SearchUserActionsSectionBDU.SearchUserActionsListener listener = new SearchUserActionsSectionBDU.SearchUserActionsListener() {
        @Override
        public void onActionClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.user_action_chat) {
                userChat();
            } else if (viewId == R.id.user_action_wink) {
                userWink();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_bdu;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButtonProfile = view.findViewById(R.id.back_btn_profile);
        verticalPhotoPager = view.findViewById(R.id.vertical_photo_pager);
        verticalPhotoPager.setExpanded(true);
        pagerIndicatorScroll = view.findViewById(R.id.pager_indicator_scroll);
        backButtonProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        userInfoBlock = view.findViewById(R.id.user_info_block);
        userInfoBlock.setOnClickListener(blockListener);
        userInfoReport = view.findViewById(R.id.user_info_report);
        userInfoReport.setOnClickListener(reportListener);
        FrameLayout userSection = view.findViewById(R.id.user_action_section_container);
        userActionsSection = new SearchUserActionsSectionBDU(getContext());
        userActionsSection.setListener(listener);
        userSection.addView(userActionsSection);
        userDataLoadingView = view.findViewById(R.id.user_profile_empty_view);
        emptyViewImage = view.findViewById(R.id.empty_view_image);
        emptyView = view.findViewById(R.id.empty_view);
        emptyAvatar = view.findViewById(R.id.user_avatar_empty_view);
        darkenView = view.findViewById(R.id.darken_view);
        userInfoViewBDU = view.findViewById(R.id.user_info_container);
        NestedScrollView scrollView = view.findViewById(R.id.user_info_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The overlay alpha is scrollY divided by the pager height. For example, a 600px
                // height and scrollY 150 give an alpha of 0.25. At scrollY values of 600 or more
                // the alpha is not updated, so it keeps its last value.
                int collapseHeightPx = getApplication().getResources().getDimensionPixelSize(R.dimen.UserProfile_VerticalPager_Height);
                if (scrollY < collapseHeightPx) {
                    float progress = (float) scrollY / (float) collapseHeightPx;
                    darkenView.setAlpha(progress);
                }
                // Paging is allowed only at scrollY 0, so vertical swipes on the pager do not
                // compete with the scroll view.
                verticalPhotoPager.setEnabled(scrollY == 0);
            }
        });
        // The pager and adapter are created only here, so updateUserProfileInfo must not run
        // unless user was set before the view was created.
        if (user != null) {
            // The loading overlay stays visible until a full profile is bound, and
            // updateUserProfileInfo hides it.
            userDataLoadingView.setVisibility(user.isFullProfile() ? View.INVISIBLE : View.VISIBLE);
            userInfoViewBDU.bindUser(user);
            setBlockButtonState();
            initVerticalPhotoPager();
            setHasOptionsMenu(false);
        }
        // Runs whether or not a user was bound.
        userActionsSection.initAnimations();
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        // Empty mode means the user has no photos and no videos. Gender MALE picks the male
        // placeholder, and any other value picks the female one. This method uses views found in
        // onViewCreated, so it needs the view to exist.
        boolean emptyMode = !user.hasPhotos() && !user.hasVideos();
        if (emptyMode)
            emptyAvatar.setImageResource(user.getGender() == Gender.MALE ? R.drawable.UserPhotoSection_EmptyResId_Large_Male : R.drawable.UserPhotoSection_EmptyResId_Large_Female);
        emptyView.setVisibility(emptyMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the "Connection" tag so that onEvent(BusEventLogin) can hide this same dialog.
        if (!getApplication().getNetworkManager().isLoggedIn())
            getApplication().getDialogHelper().showProgressDialogNotCancelable("Connection", getApplication().getResources().getString(R.string.notification_connecting));
    }

    @Override
    protected void updateUserProfileInfo() {
        bindUser(user);
        userInfoViewBDU.bindUser(user);
        // Refreshes the existing adapter rather than creating a new one, so the observer
        // registered in initVerticalPhotoPager stays attached.
        verticalPhotosPagerAdapter.updateItems(user.getMedia());
        // An activated wink is shown as selected and made non-clickable, so it cannot be sent
        // twice.
        userActionsSection.winkButton.setSelected(user.getButtons().getWink().isActivated());
        userActionsSection.winkButton.setClickable(!user.getButtons().getWink().isActivated());
        userDataLoadingView.setVisibility(View.INVISIBLE);
        emptyViewImage.clearAnimation();
        // Reattaches the indicator to the pager after the media list changes.
        pagerIndicatorScroll.setIndicatorViewPager(verticalPhotoPager);
    }

    private void initVerticalPhotoPager() {
        verticalPhotosPagerAdapter = new VerticalPhotosPagerAdapter(getApplication());
        verticalPhotosPagerAdapter.setItems(user.getMedia());
        verticalPhotoPager.setAdapter(verticalPhotosPagerAdapter);
        // A swipe down from the top of the pager closes the profile, the same as the back button.
        verticalPhotoPager.setListener(new VerticalViewPager.SwipeListener() {
            @Override
            public void onSwipeFromTop() {
                getActivity().onBackPressed();
            }
        });
        pagerIndicatorScroll.setIndicatorViewPager(verticalPhotoPager);
        // Lets the indicator react when the adapter's data set changes.
        verticalPhotosPagerAdapter.registerDataSetObserver(pagerIndicatorScroll.getIndicator().getDataSetObserver());
        verticalPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's scroll position in step with the selected page.
                pagerIndicatorScroll.scrollTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        verticalPhotosPagerAdapter.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen pager at the tapped item. The view's tag must hold a
                // Media, since its id selects the starting item.
                if (user.hasVideos() || user.hasPhotos()) {
                    getApplication().getFragmentMediator().showUserPhotosPager(user, ((Media) v.getTag()).getId());
                }
            }
        });
    }

    private void setBlockButtonState() {
        // Shows "unblock" if either the profile flag or the user manager's blocked list marks this
        // user as blocked.
        if (user.isBlockedUser() || userManager.getBlockedList().contains(user)) {
            userInfoBlock.setText(getApplication().getString(R.string.unblock));
        } else {
            userInfoBlock.setText(getApplication().getString(R.string.block));
        }
    }

    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        getApplication().getDialogHelper().hideProgressDialog("Connection");
    }

    private void customEventTracking(SearchUserActionsTypeClick action) {
        Tracking.CustomEvent event = null;
        // Maps each action type to its search-list tracking event before it is sent to the
        // analytics manager.
        switch (action) {
            case Chat:
                event = Tracking.CustomEvent.SEARCHLIST_CLICK_CHATICON_OK;
                break;
            case Wink:
                event = Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK;
                break;
        }
        getApplication().getAnalyticsManager().trackEvent(event);
    }

    /**
     * Only sends the request. The button state changes when the SendWinkAction for this user
     * arrives.
     */
    private void userWink() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK);
        getApplication().getNetworkManager().sendWink(user.getId());
        customEventTracking(SearchUserActionsTypeClick.Wink);
    }

    private void userChat() {
        customEventTracking(SearchUserActionsTypeClick.Chat);
        getApplication().getFragmentMediator().communicateWithUser(user);
    }

    @SuppressWarnings("unused")
    protected void onServerAction(SendWinkAction action) {
        // Ignores results for other user ids. On failure, the wink is marked not activated, the
        // button stays clickable so the user can retry, and the "not sent" text is shown.
        if (action.getUserId().equals(user.getId())) {
            boolean successfullySended = action.isSuccess();
            user.getButtons().getWink().setActivated(successfullySended);
            userActionsSection.winkButton.setSelected(successfullySended);
            userActionsSection.winkButton.setClickable(!successfullySended);
            int textId = successfullySended ? R.string.wink_sent_content : R.string.wink_not_sent_content;
            Toast.makeText(getApplication(), textId, Toast.LENGTH_SHORT).show();
        }
    }
}
