/*
 * Builds a profile screen out of a header, a toolbar line with login, age and online state, an
 * actions section, a child fragment with user details, and a horizontal photo list, all bound to
 * one Profile. The layout is built in onViewCreated, with the child fragment and photo list set up
 * before bindUser runs, as bindUser writes into them. Tapping a photo opens a photo pager, or a
 * paid video banner when the item is another user's video and that payment zone has a URL. The
 * payment data for the last photo banner is saved with the instance state, restored, and cleared
 * when payment zones arrive again.
 */
package com.apps.sdk.module.profile.bn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.behaviours.ScaleProfileHeaderBehavior;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.fragment.child.UserInfoFragment;
import com.apps.sdk.ui.widget.SearchUserActionsNavigationFrom;
import com.apps.sdk.ui.widget.SearchUserActionsSection;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;

import it.sephiroth.android.library.widget.AdapterView;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;

public class UserProfileFragmentBN extends BaseUserProfileFragment {

	protected ProfileHeaderBN profileHeaderBn;
	protected Toolbar toolbar;
	
	protected SearchUserActionsSection actionsSection;
	private FrameLayout actionSectionContainer;
	
	private TextView userBasics;
	
	protected UserInfoFragment userInfoFragment;
	
	private PaymentVariantData lastBigPhotoBanner;
	
	private final String EXTRAS_LAST_BIG_PHOTO_ZONE_STATE = "extras_last_big_photo_zone_state";
	
	private HorizontalPhotoList photoList;
	
	private ScaleProfileHeaderBehavior scaleProfileHeaderBehavior;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_profile_bn;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		
		// The actions section and its container are set up before super.onViewCreated, so they
		// already exist while the base class sets up the view.
		actionSectionContainer = (FrameLayout) view.findViewById(R.id.user_action_section_container);
		
		actionsSection = new SearchUserActionsSection(getApplication());
		actionsSection.setNavigationFrom(SearchUserActionsNavigationFrom.Profile);
		actionSectionContainer.addView(actionsSection);
		
		super.onViewCreated(view, savedInstanceState);
		
		
		profileHeaderBn = (ProfileHeaderBN) getView().findViewById(R.id.user_profile_header);
		
		toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
		toolbar.setTitle("");
		
		userBasics = (TextView) toolbar.findViewById(R.id.user_basics);
		
		NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.profile_scroll);
		CoordinatorLayout.LayoutParams layoutParams = (android.support.design.widget.CoordinatorLayout.LayoutParams) nestedScrollView.getLayoutParams();
		
		scaleProfileHeaderBehavior = new ScaleProfileHeaderBehavior();
		
		// Attaching the behavior to the scroll view links scrolling with header scaling. Its zoom
		// state later decides when profile info may update.
		layoutParams.setBehavior(scaleProfileHeaderBehavior);
		
		placePropertiesFragment();
		
		placePhotoList();
		
		// Only after both placePropertiesFragment and placePhotoList, since bindUser writes into
		// the child fragment and the photo list.
		if (user != null) {
			bindUser(user);
		}
	}
	
	private void placePhotoList() {
		
		photoList = (HorizontalPhotoList) getView().findViewById(R.id.user_photos);
		
		int listHeight = getResources().getDimensionPixelOffset(R.dimen.UserProfile_PhotoList_Height);
		
		// The photo width is set to the list height, which makes each item square.
		photoList.setPhotoWidth(listHeight);
		
		photoList.setProgressEnabled(false);
		photoList.setProgressImageId(0);
		
		
		photoList.setSmoothShowEnabled(true);
		photoList.setDividerWidth((int) getApplication().getResources().getDimension(R.dimen.BnProfile_PhotosList_Gap));

		photoList.setOnItemClickListener(photoItemClickListener);
	}
	
	/**
	 * Photo item click listener.
	 */
	private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_OPENGALERY_OK);

			UserManager userManager = getApplication().getUserManager();
			// The click position is used directly as an index into the user's media list, so it
			// relies on the list items matching that order.
			Media media = (Media) user.getMedia().get(position);

			/*
			 * Each media element can be video or photo. If we tap to the video,
			 * then we should check to which the video should be open
			 */
	        if (userManager.isCurrentUser(user) || !(media instanceof Video)|| !getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.PROFILE_VIDEO)) {

	        	/*
	        	 * Current logic is displays the photo for current user or payment zone not active anymore
	        	 * */

				showUserPhotos(media.getId());

	        } else {

	        	/*
	        	 * Current logic for showing the video for other user and approriate payment zone is active
	        	 * */

	            getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.PROFILE_VIDEO);

	            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOOTHERPROFILE_OK);

	            getApplication().getDialogHelper().showUserVideoBannerDialog(user, position);

	        }
        }
	};
	
	private void showUserPhotos(String mediaId) {	
		if (getApplication().getUserManager().isCurrentUser(user)) {
			getApplication().getFragmentMediator().showOwnPhotosPager(mediaId);
		}  else {
			getApplication().getFragmentMediator().showUserPhotosPager(user, mediaId);
		}		
	}
	
	private void setLastPhotoBanner(PaymentVariantData bannerData) {
		photoList.setLastPhotoBanner(bannerData);
	}
	
	
	@Override
	protected void updateUserProfileInfo() {
		if (scaleProfileHeaderBehavior.isInZoom()) {
			// An update during a header zoom is put off until the zoom ends, and then runs the
			// base version.
			scaleProfileHeaderBehavior.postAfterZoom(new Runnable() {
				
				@Override
				public void run() {
					UserProfileFragmentBN.super.updateUserProfileInfo();
				}
			});
		} else {
			super.updateUserProfileInfo();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applies the restored banner, which is null when there was no saved state.
		setLastPhotoBanner(lastBigPhotoBanner);
		if (!getApplication().getNetworkManager().isLoggedIn()) {
	        // The tag "Connection" pairs this with hideProgressDialog in onEvent(BusEventLogin).
	        // Being not cancelable, it stays until that login event arrives.
	        getApplication().getDialogHelper().showProgressDialogNotCancelable("Connection", getApplication().getResources().getString(R.string.notification_connecting));
		}
	}
	
	
	@Override
	public boolean hasCustomToolbar() {
		return true;
	}
	
	protected void placePropertiesFragment() {
		userInfoFragment = new UserInfoFragment();
		userInfoFragment.bindUser(user);
		// Replace puts a new child fragment in the container each time. The commit is
		// asynchronous, but bindUser is called on the instance directly, so data reaches it before
		// it is attached.
		getChildFragmentManager()
		.beginTransaction()
		.replace(R.id.user_info_container, userInfoFragment)
		.commit();
	}
	
	@Override
	public void bindUser(Profile user) {
		
		profileHeaderBn.bindUser(user);
		
		actionsSection.bindUser(user);
		
		// profile toolbar

		userBasics.setText(getActionBarText());
		
		// Zero means no drawable, so an offline user or one with no status shows no end icon.
		int onlineDrawableRIght = user.getStatus() != null && user.getStatus().isOnline() ? R.drawable.ic_status_online : 0;
		userBasics.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, onlineDrawableRIght, 0);

		
		// user info fragment
		userInfoFragment.bindUser(user);
		
		// photos
		if (user.getMedia().size() > 1) {
			photoList.setVisibility(View.VISIBLE);
		} else {
			photoList.setVisibility(View.GONE);
		}

		photoList.bindUser(this.user);
		
	}

	@Override
	public Toolbar getCustomToolbar() {
		return toolbar;
	}

	@Override
	protected String getActionBarText() {
		// Login and age joined by a comma, for example login "mike" and age 30 give "mike, 30".
		return String.format("%s, %s", user.getLogin(), user.getAge());
	}
	
	@Override
	public void onEvent(BusEventLogin busEventLogin) {
		super.onEvent(busEventLogin);
		// Closes the progress dialog opened in onActivityCreated.
		getApplication().getDialogHelper().hideProgressDialog("Connection");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view fields are cleared once the view is destroyed. Calls such as bindUser or
		// setActionsAvailable between now and the next onViewCreated would hit these nulls.
		toolbar = null;
		
		actionsSection = null;
		
		profileHeaderBn = null;
		
		userBasics = null;
	}
	
	@Override
	protected void setActionsAvailable(boolean visible) {
		actionsSection.setVisibility(visible ? View.VISIBLE : View.GONE);
		actionSectionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The section is bound again when it turns visible, so it shows the current user.
		if (visible && user != null) {
			actionsSection.bindUser(user);
		}
	}
	
	/////////////////////////////////////////////
	//			 Saved state
	/////////////////////////////////////////////
	
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		if (savedInstanceState != null) {
			// Read back here and applied to the photo list in onActivityCreated.
			lastBigPhotoBanner = savedInstanceState.getParcelable(EXTRAS_LAST_BIG_PHOTO_ZONE_STATE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// save big photo payment data
		outState.putParcelable(EXTRAS_LAST_BIG_PHOTO_ZONE_STATE, getApplication().getPaymentManager().getPaymentVariantData(PaymentZone.USER_PROFILE_MORE_PHOTO));
		
	}
	
	@Override
	public void onEvent(BusEventPaymentZonesReceived event) {
		// Newly received zones make the saved banner stale, so it is dropped from the photo list.
		lastBigPhotoBanner = null;
		setLastPhotoBanner(lastBigPhotoBanner);
	}

}
