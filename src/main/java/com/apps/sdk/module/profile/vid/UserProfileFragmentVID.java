/*
 * Shows another member's profile with chat, wink, favourite and report-menu buttons, building on a
 * base profile fragment that holds the `user` field and calls the overridden hooks. onViewCreated
 * finds the views, adds a looking-for banner and wires the click listeners; when a profile is
 * already set, it also prepares the report popup and binds the profile. bindUser syncs button
 * states from the profile and the user manager. The onServerAction overloads update the wink
 * button, or the block title and toast, when a server result for the shown user arrives. The
 * report popup is created lazily, only in POPUP menu mode, and is reused afterwards.
 */
package com.apps.sdk.module.profile.vid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.widget.SearchUserActionsTypeClick;
import com.apps.sdk.ui.widget.banner.LookingForBannerVID;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;

import java.util.List;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.UnblockUserAction;

public class UserProfileFragmentVID extends BaseUserProfileFragmentVID {

	private Button sendMessage;

	private ImageButton wink;
	private ImageButton more;
	private ImageButton favourite;

	/**
	 * Created by initPopup only in POPUP menu mode and otherwise left null; refreshBlockedState
	 * checks for null before retitling it.
	 */
	private ProfileReportPopup profileReportPopup;
	private LinearLayout userDataContainer;
	private LookingForBannerVID lookingForBanner;

	public UserProfileFragmentVID() {
        super();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_profile_vid;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sendMessage = (Button) view.findViewById(R.id.send_message);
		more = (ImageButton) view.findViewById(R.id.btn_more);
		favourite = (ImageButton) view.findViewById(R.id.btn_favourite);
		wink = (ImageButton) view.findViewById(R.id.btn_wink);

		userDataContainer = (LinearLayout) view.findViewById(R.id.user_data_container);
		TextView aboutMe = (TextView) view.findViewById(R.id.about_me_title);
		aboutMe.setText(R.string.about);

		setupLookingForBanner(view);
		setupListeners();
		// Popup setup and binding are skipped while no profile is set, because setReportPopupTitle
		// reads the user's blocked state as soon as the popup is created.
		if (user != null) {
			initPopup();
			bindUser(user);
		}
	}

	private void setupLookingForBanner(View view) {
		FrameLayout lookingForContainer = (FrameLayout) view.findViewById(R.id.looking_for_banner_container);
		lookingForBanner = new LookingForBannerVID(getContext());
		lookingForContainer.addView(lookingForBanner);
	}

	private void setupListeners() {
		sendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the user field at click time, so it acts on whichever profile
				// was bound last.
				getApplication().getFragmentMediator().communicateWithUser(user);
				customEventTracking(SearchUserActionsTypeClick.Chat);
			}
		});

		wink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button state is not changed here; it is updated when the SendWinkAction
				// result reaches onServerAction.
				getApplication().getNetworkManager().sendWink(user.getId());
				customEventTracking(SearchUserActionsTypeClick.Wink);
			}
		});
		favourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles friendship, and the button's selected state mirrors the new membership:
				// a friend is removed and the button is deselected, while a non-friend is added
				// and the button is selected.
				if (getApplication().getUserManager().isFriend(user)) {
					getApplication().getUserManager().removeFriend(user);
					v.setSelected(false);
				} else {
					getApplication().getUserManager().addFriend(user);
					v.setSelected(true);
				}
				customEventTracking(SearchUserActionsTypeClick.Favorite);
			}
		});

		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does nothing outside POPUP mode; initPopup creates the popup on first
				// use, which covers profiles bound after onViewCreated.
				if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
					initPopup();
					getApplication().getFragmentMediator().showReportPopup(getView(), profileReportPopup);
				}
			}
		});
	}
	
	@Override
	public void bindUser(Profile user) {
		super.bindUser(user);
		// With no buttons data, the wink button keeps its current state; an activated wink shows
		// as selected and disabled, so it cannot be sent again from here.
		if (user.getButtons() != null) {
			wink.setSelected(user.getButtons().getWink().isActivated());
			wink.setEnabled(!user.getButtons().getWink().isActivated());
		}
		// Favourite state comes from the user manager's friend list rather than from the profile.
		favourite.setSelected(getApplication().getUserManager().isFriend(user));
		updateLookingForBannerState(user);
	}

	@Override
	protected void fillUserInfo(Profile user) {
		super.fillUserInfo(user);
		aboutMeText.setText(user.getDescription());
		// The about-me section is hidden when the description is null or empty.
		aboutMeContainer.setVisibility(TextUtils.isEmpty(user.getDescription()) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected UserInfoAdapter createAdapter(Profile user) {
		List<UserInfoItem> infoList = PropertyHelper.userProfileInfoDefault(getContext(), user);
		return new UserInfoAdapter(getContext(), infoList, null, R.layout.user_info_item);
	}

	/**
	 * Binds the looking-for payment variant to the banner and hides the user data while a variant is available.
	 */
	private void updateLookingForBannerState(Profile user) {
		// Only full profiles touch the banner. When a LOOKING_FOR variant exists, the user data is
		// hidden (GONE); when the variant is null, the data is shown.
		if (user.isFullProfile()) {
			PaymentVariantData variantData = getApplication().getPaymentManager().getPaymentVariantData(PaymentZone.LOOKING_FOR);
			lookingForBanner.bindPaymentVariant(variantData, user.getId());
			int visibility = variantData != null ? View.GONE : View.VISIBLE;
			userDataContainer.setVisibility(visibility);
		}
	}

	/**
	 * BUSINESS EVENT CALLBACKS
	 */
	protected void onServerAction(SendWinkAction action) {
		// Results for other users are ignored. On success the wink is marked activated on the
		// button and in the profile's buttons, so a later bindUser shows the same state; on
		// failure the button is enabled again.
		if (action.getUserId().equals(user.getId())) {
			boolean success = action.isSuccess();
			wink.setSelected(success);
			wink.setEnabled(!success);
			if (user.getButtons() != null) {
				user.getButtons().getWink().setActivated(success);
			}
			int res = success ? R.string.wink_sent_content : R.string.wink_not_sent_content;
			Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
		}
	}

	private void customEventTracking(SearchUserActionsTypeClick searchUserActionsTypeClick) {
		Tracking.CustomEvent customEvent = null;
		// Maps each of the three click types used by the listeners to its tracking event.
		switch (searchUserActionsTypeClick) {
			case Chat:
				customEvent = Tracking.CustomEvent.OTHERPROFILE_CLICK_CHATICON_OK;
				break;
			case Wink:
				customEvent = Tracking.CustomEvent.OTHERPROFILE_CLICK_WINKICON_OK;
				break;
			case Favorite:
				customEvent = Tracking.CustomEvent.OTHERPROFILE_CLICK_FAVICON_OK;
				break;
		}
		getApplication().getAnalyticsManager().trackEvent(customEvent);
	}

	/**
	 * Creates the popup once; later calls keep the existing instance, and other menu modes create
	 * nothing.
	 */
	private void initPopup() {
		if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
			if (profileReportPopup == null) {
				createReportPopupWindow();
			}
		} 
	}


	private void createReportPopupWindow() {
		// The fragment itself becomes the popup's report callback, and the block/unblock title is
		// set right after creation.
		profileReportPopup = getApplication().getFragmentMediator().createReportPopup(getContext());
		profileReportPopup.setProfileReportCallback(this);
		setReportPopupTitle();
	}


	protected void onServerAction(BlockUserAction action) {
		// Acts only on successful results for the shown user; the null check covers results that
		// arrive before any profile is bound.
		if (action.isSuccess() && user != null && user.getId().equals(action.getUserId())) {
			refreshBlockedState();
		}
	}

	protected void onServerAction(UnblockUserAction action) {
		if (action.isSuccess() && user != null && user.getId().equals(action.getUserId())) {
			refreshBlockedState();
		}
	}

	private void refreshBlockedState() {
		// The toast text follows the profile's blocked flag at the time the result arrives:
		// blocked gives the add-to-blacklist message, otherwise the remove message.
		String toastMessage = getString(user.isBlockedUser() ? R.string.user_profile_activity_add_to_blacklist_toast
				: R.string.user_profile_activity_remove_from_blacklist_toast);
		Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
		if (profileReportPopup != null) {
			setReportPopupTitle();
		}
	}

	private void setReportPopupTitle() {
		// Either source is enough for "unblock": the profile's blocked flag or the profile's
		// presence in the user manager's blocked list; otherwise the title is "block".
		int blockTitleRes = user.isBlockedUser() || getApplication().getUserManager().getBlockedList().contains(user) ? R.string.unblock : R.string.block;
		profileReportPopup.setBlockButtonTitle(blockTitleRes);
	}
}
