package com.apps.sdk.ctr;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.module.search.grid.FlirtcastHeaderDetailedGridAdapter;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;
import com.apps.sdk.ui.adapter.rv.BanneredSimpleListAdapter;
import com.apps.sdk.ui.adapter.rv.IBanneredAdapter;
import com.apps.sdk.util.Debug;
import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

/** Class CTRTracker tracks profiles shown in a list and sends them to the server for CTR rating.
 * <p>
 * Passed profile list must have actual data.
 */
public class CTRTracker {
    private static final String LOG_TAG = "CTR";

    /** Number of items of {@link #ctrItems} list when it is sent to server */
    private static final int USERS_FOR_TRACK_BATCH_SIZE = 100;

    /** Interval in milliseconds between periodic sends of tracked users for CTR rating */
    private static final long MINUTE = 60000L;

    /** Position value meaning that no item position is tracked yet */
    private static final int NON_ITEM_INDEX = -1;

    private DatingApplication datingApplication;

    /** List of profiles that passed to CTRTracker */
    protected ArrayList<Profile> items = new ArrayList<>();

    /** List of users that are under CTR */
    private List<Profile> ctrItems = new ArrayList<>();

    /** Adapter used by list with profiles to send for CTR rating */
    private RecyclerView.Adapter adapter;

    /** First visible item position of the list that tracker is attached to */
    private int firstVisibleItem = NON_ITEM_INDEX;

    /** First completely visible item position of the list that tracker is attached to */
    private int firstFullVisibleItem = NON_ITEM_INDEX;

    /** Last visible item position of the list that tracker is attached to */
    private int lastVisibleItem = NON_ITEM_INDEX;

    /** Last completely visible item position of the list that tracker is attached to */
    private int lastFullVisibleItem = NON_ITEM_INDEX;

    /** True if CTR is enabled for current user */
    private boolean isEnabled;
    /**
     * Created on the constructing thread's looper, so the tracker has to be built on a thread that
     * has one, such as the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Reschedules itself, sending collected profiles once a minute for as long as it is not
     * removed.
     */
    private Runnable sendCtrAction = new Runnable() {
        @Override
        public void run() {
            sendCtrUsers();
            startDelayedTask();
        }
    };

    public CTRTracker(DatingApplication datingApplication, ArrayList<Profile> profilesList) {
        this(datingApplication, profilesList, null);
    }

    /**
     * @param adapter from list to check types for headers and banner items; may be null.
     * <p/>
     * Note: Passed profile list must have actual data.
     */
    public CTRTracker(DatingApplication datingApplication, ArrayList<Profile> profilesList, RecyclerView.Adapter adapter) {
        this.datingApplication = datingApplication;
        this.items = profilesList;
        this.adapter = adapter;
        refreshEnabledState();
    }

    private void refreshEnabledState() {
        Profile profile = datingApplication.getUserManager().getCurrentUser();
        // Only non-paying male users are tracked.
        isEnabled = profile != null && profile.getGender() == Gender.MALE && !profile.isPaid();
    }

    private void sendCtrUsers() {
        if (!ctrItems.isEmpty()) {
            datingApplication.getNetworkManager().requestTrackSearchCtr(ctrItems);
            ctrItems = new ArrayList<>();
        }

        // Each send, periodic or batch-triggered, restarts the one-minute timer.
        resetDelayedUsersTracking();
    }

    private void resetDelayedUsersTracking() {
        stopDelayedTask();
        startDelayedTask();
    }

    private void startDelayedTask() {
        handler.postDelayed(sendCtrAction, MINUTE);
    }

    private void stopDelayedTask() {
        handler.removeCallbacks(sendCtrAction);
    }

    /** Start to listen for scroll movements */
    public void start() {
        datingApplication.getEventBus().register(this);
        if (isEnabled) {
            startDelayedTask();
        }
    }

    /** Stop listening for scroll movements */
    public void stop() {
        datingApplication.getEventBus().unregister(this);

        if (isEnabled) {
            sendCtrUsers();
        }
        stopDelayedTask();
    }

    /**
     * Refreshes eligibility when the user's info changes.
     */
    public void onEvent(BusEventCurrentUserInfoReceived eventCurrentUserInfoReceived) {
        refreshEnabledState();
    }

    /** Track scroll changes in attached list.
     * {@link RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)}
     */
    public void scroll(int firstVisibleItem, int firstFullVisibleItem, int lastVisibleItem, int lastFullVisibleItem) {
        // Positions are left untouched while disabled, so the first scroll after enabling is
        // treated as the first display.
        if (!isEnabled) {
            return;
        }

        long startTime = System.nanoTime();
        // Positions are shifted by one so index 0 refers to the first profile instead of the
        // header.
        if (hasHeader()) {
            firstVisibleItem--;
            lastVisibleItem--;
            firstFullVisibleItem--;
            lastFullVisibleItem--;
        }

        // Adapter positions that include banners are mapped to indexes in the profile list.
        if (isRemarketingItemsAvailable()) {
            IBanneredAdapter remAdapter = (IBanneredAdapter) adapter;
            firstVisibleItem = remAdapter.getItemIndexInAdaptersQueue(firstVisibleItem);
            lastVisibleItem = remAdapter.getItemIndexInAdaptersQueue(lastVisibleItem);
            firstFullVisibleItem = remAdapter.getItemIndexInAdaptersQueue(firstFullVisibleItem);
            lastFullVisibleItem = remAdapter.getItemIndexInAdaptersQueue(lastFullVisibleItem);
        }

        // With no earlier positions recorded, every profile from the top through the last visible
        // one is added.
        if (this.firstVisibleItem == NON_ITEM_INDEX && this.lastVisibleItem == NON_ITEM_INDEX) {
            onFirstShown(lastVisibleItem, lastFullVisibleItem);
        } else {
            onScrolled(firstVisibleItem, firstFullVisibleItem, lastVisibleItem, lastFullVisibleItem);
        }

        this.firstVisibleItem = firstVisibleItem;
        // Negative full-visibility values (nothing fully visible) keep the last known value so the
        // next comparison still has a base.
        if (firstFullVisibleItem >= 0) {
            this.firstFullVisibleItem = firstFullVisibleItem;
        }

        this.lastVisibleItem = lastVisibleItem;
        if (lastFullVisibleItem >= 0) {
            this.lastFullVisibleItem = lastFullVisibleItem;
        }

        // A send is forced once 100 profiles are collected, without waiting for the timer.
        if (isReadyToSend()) {
            sendCtrUsers();
        }

        long endTime = System.nanoTime();
        long duration = (endTime - startTime);  //divide by 1000000 to get milliseconds.
        Debug.logD(LOG_TAG, "execution time = " + duration + " nanosec");
    }

    private void onScrolled(int firstVisibleItem, int firstFullVisibleItem, int lastVisibleItem, int lastFullVisibleItem) {
        // Scrolling up adds the profiles between the new and old first positions; e.g. going from
        // 10 to 7 adds indexes 7, 8 and 9.
        if (firstVisibleItem >= 0 && firstVisibleItem < this.firstVisibleItem) {
            List<Profile> addedItems = items.subList(firstVisibleItem, this.firstVisibleItem);
            ctrItems.addAll(addedItems);
            Debug.logD(LOG_TAG, "added " + Arrays.toString(addedItems.toArray()));
        }

        if (firstFullVisibleItem >= 0 && this.firstFullVisibleItem != NON_ITEM_INDEX && firstFullVisibleItem < this.firstFullVisibleItem) {
            List<Profile> addedItems = items.subList(firstFullVisibleItem, this.firstFullVisibleItem);
            ctrItems.addAll(addedItems);
            Debug.logD(LOG_TAG, "added " + Arrays.toString(addedItems.toArray()));
        }

        // Scrolling down adds the profiles after the old last position through the new last one,
        // capped at the list's end, since a footer banner maps to index items.size().
        if (lastVisibleItem > this.lastVisibleItem) {
            List<Profile> addedItems = items.subList(Math.min(this.lastVisibleItem + 1, items.size()), Math.min(lastVisibleItem + 1, items.size()));
            ctrItems.addAll(addedItems);
            Debug.logD(LOG_TAG, "added " + Arrays.toString(addedItems.toArray()));
        }

        if (lastFullVisibleItem >= 0 && this.lastFullVisibleItem != NON_ITEM_INDEX && lastFullVisibleItem > this.lastFullVisibleItem) {
            List<Profile> addedItems = items.subList(Math.min(this.lastFullVisibleItem + 1, items.size()), Math.min(lastFullVisibleItem + 1, items.size()));
            ctrItems.addAll(addedItems);
            Debug.logD(LOG_TAG, "added " + Arrays.toString(addedItems.toArray()));
        }
    }

    private void onFirstShown(int lastVisibleItem, int lastFullVisibleItem) {
        // Only values below -1 stop here; -1 still passes, so subList(0, 0) adds nothing.
        if (lastVisibleItem < NON_ITEM_INDEX) {
            return;
        }

        if (lastVisibleItem < items.size()) {
            List<Profile> addedItems = items.subList(0, lastVisibleItem + 1);
            ctrItems.addAll(addedItems);
        }

        if (lastFullVisibleItem < 0) {
            return;
        }

        // Profiles that are fully visible are added again, so they are counted once as visible and
        // once as fully visible.
        if (lastFullVisibleItem < items.size()) {
            List<Profile> addedItems = items.subList(0, lastFullVisibleItem + 1);
            ctrItems.addAll(addedItems);
        }

        Debug.logD(LOG_TAG, "added " + Arrays.toString(ctrItems.toArray()));
    }

    private boolean hasHeader() {
        return adapter != null && ((adapter instanceof HeaderRecyclerViewAdapter && ((HeaderRecyclerViewAdapter) adapter).getHeader() != null) ||
                adapter instanceof FlirtcastHeaderDetailedGridAdapter);
    }

    private boolean isRemarketingItemsAvailable() {
        return adapter != null && (adapter instanceof BanneredSimpleListAdapter ||
                adapter instanceof SearchResultGridAdapter);
    }

    private boolean isReadyToSend() {
        return ctrItems.size() >= USERS_FOR_TRACK_BATCH_SIZE;
    }

    /**
     * The next scroll call then runs the first-shown path again, for example after the list data
     * is replaced.
     */
    public void resetTrackingPositions() {
        this.firstVisibleItem = NON_ITEM_INDEX;
        this.firstFullVisibleItem = NON_ITEM_INDEX;
        this.lastVisibleItem = NON_ITEM_INDEX;
        this.lastFullVisibleItem = NON_ITEM_INDEX;
    }
}
