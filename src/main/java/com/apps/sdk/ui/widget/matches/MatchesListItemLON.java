/*
 * Row variant that puts the online icon on the right of the name, and only for online users.
 * Otherwise it clears all of the name's drawables, so an icon from an earlier bind does not stay.
 */
package com.apps.sdk.ui.widget.matches;

import android.content.Context;

import tn.network.core.models.data.profile.Profile;

public class MatchesListItemLON extends MatchesListItem {

	public MatchesListItemLON(Context context) {
		super(context);
	}

	@Override
	protected void bindOnlineStatus(Profile user) {
		if (onlineStatusOnName && user.isOnline()) { 
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, application.getResourceManager().getOnlineStatusResId(user), 0);
		} else if (onlineStatusOnName) {
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

}
