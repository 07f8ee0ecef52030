/*
 * Keeps the in-memory list of profile visitors in step with the visitors table. Login loads the
 * stored rows not marked deleted, logout clears the list, and adds, removals, deletes and read
 * flags are applied to both the list and the table. deleteVisitors only flags rows, while
 * removeItem and removeItems delete them. A separate in-memory list of viewed profiles is kept
 * without duplicates.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.database.VisitorsDAO;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class VisitorsManager extends BasicNotificationManager<Visitor> {
	@SuppressWarnings("unused")
	private final String TAG = VisitorsManager.class.getName();

	private List<Profile> viewedUsers = new ArrayList<Profile>();

	private VisitorsDAO visitorsDAO;

	public VisitorsManager(Context context) {
		super(context);
		visitorsDAO = application.getDatabaseManager().getVisitorsDAO();
		application.getEventBus().register(this, BusEventLogin.class,
				BusEventLogout.class);

	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventLogin e) {
		loadCachedVisitors();
	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventLogout e) {
		items.clear();
	}

	/**
	 * Newest first: times 200 and 100 compare as -1, so 200 sorts ahead. A null argument throws
	 * NullPointerException.
	 */
	@Override
	protected Comparator<Visitor> buildComparator() {
		return new Comparator<Visitor>() {
			@Override
			public int compare(Visitor first, Visitor second) {
				if (first == null || second == null) {
					throw new NullPointerException(
							"Could not compare objects to null");
				}
				if (first.getTime() > second.getTime()) {
					return -1;
				} else if (first.getTime() < second.getTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	private void loadCachedVisitors() {
		visitorsDAO.readNotdeletedItems(addAllItemsCallback);
	}

	/**
	 * Stores the visitor only when the base manager accepted it, so rejected items never reach the
	 * table.
	 */
	@Override
	public boolean addItem(Visitor visitor) {
		if (super.addItem(visitor)) {
			visitorsDAO.storeItem(visitor);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean addItems(List<Visitor> source) {
		if (super.addItems(source)) {
			visitorsDAO.storeItems(source);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * use this to cache recently viewed users
	 */
	public void addViewedProfile(final Profile user) {
		if (!viewedUsers.contains(user)) {
			viewedUsers.add(user);
		}
	}

	@Override
	public void removeItem(Visitor notification) {
		visitorsDAO.deleteItem(notification);
		items.remove(notification);
	}

	@Override
	public void removeItems(List<Visitor> list) {
		visitorsDAO.deleteItem(list);
		items.removeAll(list);
	}

	/**
	 * Flags rows as deleted instead of removing them; loadCachedVisitors reads only rows not
	 * marked deleted, so these stay hidden after the next login.
	 */
	public void deleteVisitors(List<Visitor> selected) {
		for (Visitor visitor : selected) {
			visitorsDAO.setItemDeleted(visitor);
		}
		items.removeAll(selected);
	}

	public void setItemRead(Visitor visitor) {
		setItemRead(visitor, true);
	}

	/**
	 * Works on the instance held in items when an equal one exists, so the displayed list sees the
	 * change. A NullPointerException is logged, not thrown.
	 */
	public void setItemRead(Visitor visitor, boolean forceNotify) {
		if (visitor.isUnread()) {
			int pos = items.indexOf(visitor);
			if (pos >= 0) {
				visitor = items.get(pos);
			}
			try {
				visitor.setUnread(false);
				visitorsDAO.setItemRead(visitor);
				if (forceNotify)
					items.forceNotifiy();
			} catch (NullPointerException npe) {
				Debug.logException(npe);
			}
		}
	}

	/**
	 * Only the first visitor whose sender id matches the notification's sender is marked.
	 */
	public void setItemRead(NotificationData notificationData) {
		for (Visitor data : getItems()) {
			if (notificationData.getSenderId().equals(data.getSenderId())) {
				setItemRead(data);
				break;
			}
		}
	}

	/**
	 * Notifies once after the loop rather than once per visitor.
	 */
	public void setItemsRead(List<Visitor> visitors) {
		for (Visitor visitor : visitors) {
			setItemRead(visitor, false);
		}
		items.forceNotifiy();
	}

	public void filterReceivedVisitors(final List<Visitor> forFiltering,
			OperationCallback<List<Visitor>> callback) {
		application.getDatabaseManager().getVisitorsDAO()
				.readItems(new FilterCallback(forFiltering, callback));
	}

	/**
	 * Matches are collected first and removed in one call, so items isn't changed while it is
	 * iterated, and their rows are deleted as well.
	 */
	public void removeItemsByUser(String selectedUserId) {
		List<Visitor> list = new ArrayList<Visitor>();
		for (Visitor visitor : items) {
			if (visitor.getSenderId().equals(selectedUserId)) {
				list.add(visitor);
			}
		}
		removeItems(list);
	}
}
