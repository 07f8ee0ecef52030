/*
 * Grid cell for a match. bindMatchUser keeps the match and shows its profile through the inherited
 * bindUser once the profile is inited, and a loading photo otherwise; a click marks the match read
 * and opens the profile.
 */
package com.apps.sdk.ui.widget.matches;

import android.content.Context;

import com.apps.sdk.interfaces.IMatchUserContainer;
import com.apps.sdk.ui.widget.UserGridItem;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.profile.Profile;

public class MatchesGridItem extends UserGridItem implements IMatchUserContainer {

	private MatchesUser matchesUser;

	public MatchesGridItem(Context context) {
		super(context);
	}

	@Override
	public void bindMatchUser(MatchesUser matchesUser) {
		this.matchesUser = matchesUser;

		Profile user = matchesUser.getProfile();
		if (user != null && user.isInited()) {
			bindUser(user);
		} else {
			photoSection.setCurrentStateLoading();
		}
	}

	@Override
	protected void onItemClick() {
		// Read state is cleared both in the matches manager and on the held match object.
		application.getMatchesManager().setItemRead(matchesUser);
		matchesUser.setUnread(false);
		Profile user = matchesUser.getProfile();
		application.getFragmentMediator().showUserProfile(user);
	}

}
