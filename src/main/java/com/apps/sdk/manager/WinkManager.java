/*
 * Keeps the in-memory list of winks in step with the winks table. Login loads rows not marked
 * deleted, and logout clears the list. Adds, removals, soft deletes and read flags are applied to
 * both the list and the table, and winks sort newest first by time.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.database.WinkDAO;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.model.Wink;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WinkManager extends BasicNotificationManager<Wink> {
	@SuppressWarnings("unused")
	private final String TAG = WinkManager.class.getName();

	private DatabaseManager databaseManager;
	private WinkDAO winkDAO;

	public WinkManager(Context context) {
		super(context);
		databaseManager = application.getDatabaseManager();
		winkDAO = databaseManager.getWinkDAO();
		application.getEventBus().register(this, BusEventLogin.class,
				BusEventLogout.class);
	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventLogin e) {
		winkDAO.readNotDeletedItems(addAllItemsCallback);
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
	protected Comparator<Wink> buildComparator() {
		return new Comparator<Wink>() {
			@Override
			public int compare(Wink first, Wink second) {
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

	/**
	 * The row is stored only when the base manager accepted the wink.
	 */
	@Override
	public boolean addItem(Wink wink) {
		if (super.addItem(wink)) {
			winkDAO.storeItem(wink);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean addItems(List<Wink> source) {
		if (super.addItems(source)) {
			winkDAO.storeItems(source);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void removeItem(Wink notification) {
		winkDAO.deleteItem(notification);
		items.remove(notification);
	}

	@Override
	public void removeItems(List<Wink> list) {
		winkDAO.deleteItem(list);
		items.removeAll(list);
	}

	/**
	 * Flags rows as deleted rather than removing them; login reads only rows not marked deleted,
	 * so these stay hidden.
	 */
	public void deleteWinks(List<Wink> selected) {
		for (Wink wink : selected) {
			winkDAO.setItemDeleted(wink);
		}
		items.removeAll(selected);
	}

	public void setItemRead(Wink wink) {
		setItemRead(wink, true);
	}

	/**
	 * Uses the instance held in items when an equal one exists; a NullPointerException is logged,
	 * not thrown.
	 */
	public void setItemRead(Wink wink, boolean forceNotify) {
		if (wink.isUnread()) {
			int pos = items.indexOf(wink);
			if (pos >= 0) {
				wink = items.get(pos);
			}
			try {
				wink.setUnread(false);
				winkDAO.setItemRead(wink);
				if (forceNotify)
					items.forceNotifiy();
			} catch (NullPointerException npe) {
				Debug.logException(npe);
			}
		}
	}

	/**
	 * Notifies once after the loop instead of per wink.
	 */
	public void setItemsRead(List<Wink> winks) {
		for (Wink wink : winks) {
			setItemRead(wink, false);
		}
		items.forceNotifiy();
	}

	public void filterReceivedWinks(final List<Wink> forFiltering,
			OperationCallback<List<Wink>> callback) {
		databaseManager.getWinkDAO().readItems(
				new FilterCallback(forFiltering, callback));
	}

	/**
	 * Matches are collected first and removed in one call, so items isn't changed mid-iteration.
	 */
	public void removeItemsByUser(String selectedUserId) {
		List<Wink> list = new ArrayList<Wink>();
		for (Wink wink : items) {
			if (wink.getSenderId().equals(selectedUserId)) {
				list.add(wink);
			}
		}
		removeItems(list);
	}
}
