/*
 * List row for a match. The constructor runs init, which inflates the layout from getLayoutId into
 * this frame and looks up the photo, name and location views. bindMatchUser then fills them from
 * the match's profile, or shows a loading photo while the profile is not inited. A click looks the
 * user up by the match id, opens that profile and marks the match read. Subclasses change the
 * layout, the online icon placement or the progress styling through the protected hooks.
 */
package com.apps.sdk.ui.widget.matches;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IMatchUserContainer;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.profile.Profile;

public class MatchesListItem extends FrameLayout implements IMatchUserContainer {

	protected DatingApplication application;

	protected UserPhotoSection userPhotoSection;
	protected TextView location;
	protected TextView name;

	private MatchesUser matchesUser;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The profile is fetched from the user manager by id rather than taken from the held
			// match.
			Profile user = application.getUserManager().findUserById(matchesUser.getId());
			application.getFragmentMediator().showUserProfile(user);
			setMatchAsRead();
		}
	};

	protected boolean onlineStatusOnName;

	public MatchesListItem(Context context) {
		super(context);
		init();
	}

	protected void init() {
		application = (DatingApplication) getContext().getApplicationContext();
		inflate(getContext(), getLayoutId(), this);
		setOnClickListener(onClickListener);

		userPhotoSection = (UserPhotoSection) findViewById(R.id.user_photo_section);
		location = (TextView) findViewById(R.id.matches_location);
		name = (TextView) findViewById(R.id.matches_screenname);

		// Read once at init; when false, bindOnlineStatus leaves the name's drawables untouched.
		onlineStatusOnName = getResources().getBoolean(R.bool.Activities_Item_Name_OnlineStatus);
	}

	protected int getLayoutId() {
		return R.layout.list_item_matches;
	}

	@Override
	public void bindMatchUser(MatchesUser matchesUser) {
		this.matchesUser = matchesUser;
		Profile user = matchesUser.getProfile();

		setProgressImage(matchesUser);

		if (user != null && user.isInited()) {
			bindOnlineStatus(user);

			String loginOrName = user.getLogin();
			// With an empty login the name keeps whatever text it had before.
			if (!TextUtils.isEmpty(loginOrName)) {
				name.setText(loginOrName);
			}
			userPhotoSection.bindData(user);
			location.setText(user.getLocationString());
		} else {
			userPhotoSection.setCurrentStateLoading();
		}
	}

	protected void bindOnlineStatus(Profile user) {
		if (onlineStatusOnName) {
			name.setCompoundDrawablesWithIntrinsicBounds(application.getResourceManager().getOnlineStatusResId(user), 0, 0, 0);
		}
	}

	protected void setProgressImage(MatchesUser matchesUser) {
		userPhotoSection.setProgressImage(R.drawable.Matches_Avatar_Progress);
	}

	protected void setMatchAsRead() {
		application.getMatchesManager().setItemRead(matchesUser);
		matchesUser.setUnread(false);
	}

}
