/*
 * Keeps an in-memory list of match users in step with their stored copies in MatchesDAO. Additions
 * are written to storage only after the inherited list accepts them, and removals delete from
 * storage first and then from the list. Login and logout events from the application bus reload
 * the list from storage or clear it. Read state is changed on the cached instance, written through
 * the DAO, and forceNotifiy is called once per single call or once per batch.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.database.MatchesDAO;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.MatchesUser;

public class MatchesManager extends BasicNotificationManager<MatchesUser> {

    private final String TAG = MatchesManager.class.getName();

    private DatabaseManager databaseManager;
    private MatchesDAO matchesDAO;

    /**
     * Registering for both event classes is what makes the bus call the two onEvent methods below.
     */
    public MatchesManager(final Context context) {
        super(context);
        databaseManager = application.getDatabaseManager();
        matchesDAO = databaseManager.getMatchesDAO();
        application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
    }

    /**
     * Stored matches are handed to the inherited addAllItemsCallback, so the list is refilled from
     * storage after each login.
     */
    public void onEvent(BusEventLogin busEventLogin) {
        matchesDAO.readItems(addAllItemsCallback);
    }

    /**
     * Only the in-memory list is cleared; stored rows stay, so the next login can read them back.
     */
    public void onEvent(BusEventLogout busEventLogout) {
        items.clear();
    }

    @Override
    public boolean addItem(MatchesUser item) {
        // The DAO write depends on the inherited result, so an item the list rejects is never
        // stored.
        boolean isItemWasAdded = super.addItem(item);
        if (isItemWasAdded) {
            matchesDAO.storeItem(item);
        }
        return isItemWasAdded;
    }

    @Override
    public boolean addItems(List<MatchesUser> newItems) {
        // When the inherited call returns true, the whole newItems list is passed to storeItems.
        boolean isItemsWereAdded = super.addItems(newItems);
        if (isItemsWereAdded) {
            matchesDAO.storeItems(newItems);
        }
        return isItemsWereAdded;
    }

    @Override
    public void removeItem(MatchesUser item) {
        matchesDAO.deleteItem(item);
        items.remove(item);
    }

    @Override
    public void removeItems(List<MatchesUser> itemsToRemove) {
        matchesDAO.deleteItem(itemsToRemove);
        items.removeAll(itemsToRemove);
    }

    public void setItemRead(MatchesUser user) {
        setItemRead(user, true);
    }

    /**
     * Users already marked read are skipped entirely, with no notification. If an equal user is in
     * the list, that cached instance is flagged instead of the argument, so the list reflects the
     * change; otherwise the passed object itself is flagged and stored. A NullPointerException
     * while marking or storing is logged and not rethrown.
     */
    public void setItemRead(MatchesUser user, boolean notify) {
        if (user.isUnread()) {
            int index = items.indexOf(user);
            if (index >= 0) {
                user = items.get(index);
            }
            try {
                user.setUnread(false);
                matchesDAO.setItemRead(user);
                if(notify) {
                    items.forceNotifiy();
                }
            } catch (NullPointerException e) {
                Debug.logException(e);
                Debug.logE(TAG, "Can't mark mail as read, 'cause it's not in the cache list");
            }
        }
    }

    /**
     * Each user is marked with notify set to false, and one forceNotifiy follows the loop, even
     * for an empty list.
     */
    public void setItemsRead(List<MatchesUser> itesmToCheck) {
        for (MatchesUser user : itesmToCheck) {
            setItemRead(user, false);
        }
        items.forceNotifiy();
    }

    /**
     * The stored matches are read and passed to a FilterCallback built from newMatches and the
     * caller's callback, so the result arrives asynchronously; the in-memory list is not changed
     * here.
     */
    public void filterReceivedMatches(List<MatchesUser> newMatches, OperationCallback<List<MatchesUser>> callback) {
        MatchesDAO matchesDAO = databaseManager.getMatchesDAO();
        matchesDAO.readItems(new FilterCallback(newMatches, callback));
    }

    /**
     * Returns a new list sized for every item, holding only those still flagged unread, in list
     * order.
     */
    public List<MatchesUser> getUnreadMatches() {
        List<MatchesUser> items = getItems();
        List<MatchesUser> unreadItems = new ArrayList<>(items.size());
        for (MatchesUser item : items) {
            if (item.isUnread()) {
                unreadItems.add(item);
            }
        }
        return unreadItems;
    }

    @Override
    protected Comparator<MatchesUser> buildComparator() {
        // Orders by descending hash of the id. For example, id hashes 10 and 3 return -1, so the
        // match with 10 comes first. Equal hashes, or a null on either side, give 0.
        return new Comparator<MatchesUser>() {
            @Override
            public int compare(MatchesUser match, MatchesUser match2) {
                if (match != null && match2 != null) {

                    if (match.getId().hashCode() > match2.getId().hashCode()) return -1;
                    if (match.getId().hashCode() < match2.getId().hashCode()) return 1;

                }
                return 0;
            }
        };
    }

    /**
     * Matching users are collected first and passed to removeItems afterwards, so the list is not
     * changed while it is iterated and storage is cleaned too.
     */
    public void removeItemsByUser(String userId) {
        List<MatchesUser> removeList = new ArrayList<MatchesUser>();
        for (MatchesUser matchesUser : this.items) {
            if (matchesUser.getId().equals(userId)) {
                removeList.add(matchesUser);
            }
        }

        removeItems(removeList);
    }

    /**
     * Returns the first match whose id equals userId, or null when none does.
     */
    public MatchesUser getMatchUserById(String userId) {
        for (MatchesUser matchesUser : this.items) {
            if (matchesUser.getId().equals(userId)) {
                return matchesUser;
            }
        }

        return null;
    }
}
