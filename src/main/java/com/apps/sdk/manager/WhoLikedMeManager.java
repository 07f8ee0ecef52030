/*
 * Keeps the in-memory list of users who liked the current user in step with its table. Login loads
 * all stored rows through the base manager's callback, and logout clears the list. Adds, removals
 * and read flags go to both the list and the table. Items sort newest first, and
 * getUnreadWhoLikedMe filters the current items down to the unread ones.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.database.WhoLikedMeDAO;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;

public class WhoLikedMeManager extends
		BasicNotificationManager<WhoLikedMeUser> {
	@SuppressWarnings("unused")
	private final String TAG = WhoLikedMeManager.class.getName();

	private DatabaseManager databaseManager;
	private WhoLikedMeDAO whoLikedMeDAO;

	public WhoLikedMeManager(Context context) {
		super(context);
		databaseManager = application.getDatabaseManager();
		whoLikedMeDAO = databaseManager.getWhoLikedMeDAO();
		application.getEventBus().register(this, BusEventLogin.class,
				BusEventLogout.class);
	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventLogin e) {
		whoLikedMeDAO.readItems(addAllItemsCallback);
	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventLogout e) {
		items.clear();
	}

	/**
	 * Compares the millisecond values of the two times, newest first. Unlike the visitor and wink
	 * comparators, a null argument compares as equal instead of throwing.
	 */
	@Override
	protected Comparator<WhoLikedMeUser> buildComparator() {
		return new Comparator<WhoLikedMeUser>() {
			@Override
			public int compare(WhoLikedMeUser first, WhoLikedMeUser second) {
				if (first == null || second == null) {
					return 0;
				}
				if (first.getTime().getTime() > second.getTime().getTime()) {
					return -1;
				} else if (first.getTime().getTime() < second.getTime().getTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	/**
	 * The row is stored only when the base manager accepted the item.
	 */
	@Override
	public boolean addItem(WhoLikedMeUser whoLikedMeUser) {
		if (super.addItem(whoLikedMeUser)) {
			whoLikedMeDAO.storeItem(whoLikedMeUser);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean addItems(List<WhoLikedMeUser> source) {
		if (super.addItems(source)) {
			whoLikedMeDAO.storeItems(source);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void removeItem(WhoLikedMeUser notification) {
		whoLikedMeDAO.deleteItem(notification);
		items.remove(notification);
	}

	@Override
	public void removeItems(List<WhoLikedMeUser> list) {
		whoLikedMeDAO.deleteItem(list);
		items.removeAll(list);
	}

	public void setItemRead(WhoLikedMeUser whoLikedMeUser) {
		setItemRead(whoLikedMeUser, true);
	}

	/**
	 * Uses the instance held in items when an equal one exists, so the displayed list sees the
	 * change. A NullPointerException is logged, not thrown.
	 */
	public void setItemRead(WhoLikedMeUser like, boolean forceNotify) {
		if (like.isUnread()) {
			int pos = items.indexOf(like);
			if (pos >= 0) {
				like = items.get(pos);
			}
			try {
				like.setUnread(false);
				whoLikedMeDAO.setItemRead(like);
				if (forceNotify)
					items.forceNotifiy();
			} catch (NullPointerException npe) {
				Debug.logException(npe);
			}
		}
	}

	public void filterReceivedWhoLikedMe(final List<WhoLikedMeUser> forFiltering,
			OperationCallback<List<WhoLikedMeUser>> callback) {
		databaseManager.getWhoLikedMeDAO().readItems(
				new FilterCallback(forFiltering, callback));
	}

	/**
	 * Returns a new list, in getItems order, sized up front to the full item count.
	 */
	public List<WhoLikedMeUser> getUnreadWhoLikedMe() {
		List<WhoLikedMeUser> allMessages = getItems();
		List<WhoLikedMeUser> unreadMessages = new ArrayList<WhoLikedMeUser>(allMessages.size());
		for (WhoLikedMeUser message : allMessages) {
			if (message.isUnread()) {
				unreadMessages.add(message);
			}
		}

		return unreadMessages;
	}

	/**
	 * Matches on getId rather than a sender id. Matches are collected first, then deleted from the
	 * table and the list in one call.
	 */
	public void removeItemsByUser(String selectedUserId) {
		List<WhoLikedMeUser> list = new ArrayList<WhoLikedMeUser>();
		for (WhoLikedMeUser whoLiked : items) {
			if (whoLiked.getId().equals(selectedUserId)) {
				list.add(whoLiked);
			}
		}
		removeItems(list);
	}

}
