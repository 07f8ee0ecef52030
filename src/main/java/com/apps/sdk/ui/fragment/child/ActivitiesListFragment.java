/*
 * Shows the current user's activity notifications in a RecyclerView and lets the user open one or
 * select several for removal. The list is filled from the notification manager by refreshData.
 * Observers, server actions and bus events call refresh, which asks the adapter to redraw. A data
 * observer on the adapter swaps between the list and an empty view. A long press puts the fragment
 * into MARK state, where taps toggle checked positions and an action mode offers removal. The
 * state and the checked positions are saved with the instance state and replayed when the view is
 * recreated.
 */
package com.apps.sdk.ui.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.model.Wink;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.adapter.ActivitiesListAdapter;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.phoenix.api.actions.ProfileAction;

public class ActivitiesListFragment extends BaseFragment {

    private static final String CHECKED_ITEMS_INDEXES = "checked_items_indexes";
    private static final String CURRENT_STATE = "current_state";

    protected BaseActivity activity;
    /**
     * Recycler view adapter.
     */
    protected ActivitiesListAdapter adapter;
    protected FrameLayout emptyViewContainer;
    /**
     * Delay in milliseconds before a refresh posted by onServerAction runs.
     */
    private final int REFRESH_DELAY = 200;
    /**
     * Set while runRefresh is queued, so a burst of profile actions within REFRESH_DELAY produces
     * a single refresh.
     */
    private boolean isRefreshPosted;
    /**
     * Set from createItems, so it refers to the same list object as activities, not a copy.
     */
    protected List<NotificationData> items;
    protected RecyclerView recyclerView;
    protected UserManager userManager;
    /**
     * Checked adapter positions in MARK state, stored as boxed Integers; the same list is handed
     * to the adapter mediator and saved in the instance state.
     */
    protected ArrayList<Integer> checkedItemsIndexes = new ArrayList<>();
    /**
     * Kept for saving the instance state; getState reads the adapter's state instead.
     */
    private State currentState = State.NORMAL;
    protected List<NotificationData> activities = new ArrayList<NotificationData>();
    /**
     * Reloads activities from the notification manager and redraws whenever the notification list
     * changes, while the fragment is between onStart and onStop.
     */
    protected AdvancedObserver<List<NotificationData>> notificationObserver = new AdvancedObserver<List<NotificationData>>() {
        @Override
        public void update(AdvancedObservable<List<NotificationData>> observable, List<NotificationData> oldValue, List<NotificationData> newValue, List<NotificationData> argument) {
            refreshData();
            refresh();
        }
    };
    private AdvancedObserver<List<Visitor>> visitorsObserver = new AdvancedObserver<List<Visitor>>() {
        @Override
        public void update(AdvancedObservable<List<Visitor>> observable, List<Visitor> oldValue, List<Visitor> newValue, List<Visitor> argument) {
            refreshData();
            refresh();
            getApplication().getVisitorsManager().deleteObserver(this);
        }
    };
    /**
     * Same reload and redraw for wink changes, registered only between onResume and onPause.
     */
    private AdvancedObserver<List<Wink>> winksObserver = new AdvancedObserver<List<Wink>>() {
        @Override
        public void update(AdvancedObservable<List<Wink>> observable, List<Wink> oldValue, List<Wink> newValue, List<Wink> argument) {
            refreshData();
            refresh();
        }
    };

    /**
     * Runs the delayed refresh and clears the flag so the next profile action can queue another
     * one.
     */
    private Runnable runRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            isRefreshPosted = false;
        }
    };
    /**
     * On click listener which is called when user makes the long click
     */
    protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            processItemLongClick(position);
            return true;
        }
    };
    /**
     * On click listener which is called when user makes the click
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // GA activiries_click_activityitem
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.ACTIVITIES_CLICK_ACTIVITYITEM_OK);

            // Maps the adapter position to an index in activities; this is the identity here, and
            // the adapter is notified at the original position.
            int listItemIndex = getListItemIndex(position);
            NotificationData item = adapter.getItem(listItemIndex);
            adapter.notifyItemChanged(position);
            // In MARK state a tap only toggles the checked position; otherwise the notification
            // opens and is marked read.
            if (getState() == State.MARK) {
                selectNotification(position);
            } else {
                activities.get(listItemIndex).getSenderId();
                getFragmentMediator().showNotification(item, false);
                setActivityAsRead(item);
            }
        }
    };
    protected RecyclerView.AdapterDataObserver adapterDataChangeObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Decides the empty view from the adapter's item count after every full data change.
            if (adapter.getItemCount() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Routes removals through onChanged, so removing the last item also shows the empty
            // view.
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewContainer = (FrameLayout) getView().findViewById(R.id.empty_view_container);
        // The empty view must be in place before initListView, because the first refresh triggers
        // adapterDataChangeObserver.
        emptyViewContainer.addView(createEmptyView());
        
        initListView();
        // Restoring state needs the adapter, so it must come after initListView.
        restoreState(savedInstanceState);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_activities_list;
    }

    protected void initListView() {
        recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fills activities and keeps the same list as items before the adapter is created from it.
        items = createItems();
        adapter = createAdapter();
        adapter.registerAdapterDataObserver(adapterDataChangeObserver);
        recyclerView.setAdapter(adapter);
        initItemsClickListener();
        refresh();
    }

    protected void initItemsClickListener() {
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemLongClickListener(onItemLongClickListener);
    }

    protected View createEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.activities_empty_view, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as the ordinal, so restoreState depends on the order of the State constants.
        outState.putInt(CURRENT_STATE, currentState.ordinal());
        outState.putIntegerArrayList(CHECKED_ITEMS_INDEXES, checkedItemsIndexes);
        super.onSaveInstanceState(outState);
    }

    protected List<NotificationData> createItems() {
        refreshData();
        return activities;
    }

    public void changeState(State state) {
        currentState = state;
        // Before a view exists, only the field changes; the adapter is updated once the view
        // exists.
        if (getView() == null) {
            return;
        }
        adapter.setState(state);
        refresh();
    }

    /**
     * @return Adapter for the activities list
     */
    protected ActivitiesListAdapter createAdapter() {
        return getApplication().getAdapterMediator().createActivitiesAdapter(activities, checkedItemsIndexes);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        getApplication().getWinkManager().addObserver(winksObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getApplication().getWinkManager().deleteObserver(winksObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNotificationManager().addObserver(notificationObserver);
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNotificationManager().deleteObserver(notificationObserver);
        getApplication().getNetworkManager().unregisterServerActions(this);
        isRefreshPosted = false;
        getView().removeCallbacks(runRefresh);
    }

    protected void refreshData() {
        // Clears and refills the same list in place, so items and any holder of this list see the
        // new contents.
        activities.clear();
        activities.addAll(getApplication().getNotificationManager().getActivities());
    }

    public void onServerAction(ProfileAction action) {
        // Only successful requests for other users' profiles trigger a refresh, at most one per
        // REFRESH_DELAY window.
        if (action.isSuccess() && !action.isOwnProfileRequest() && !isRefreshPosted) {
            getView().postDelayed(runRefresh, REFRESH_DELAY);
            isRefreshPosted = true;
        }
    }

    public void refresh() {
        // Calls made before the view or adapter exist, or after the view is gone, are ignored.
        if (getView() == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            if (savedState.containsKey(CURRENT_STATE)) {
                int orderInt = savedState.getInt(CURRENT_STATE);
                // Maps the saved ordinal back to a constant; for example 1 gives MARK.
                currentState = State.values()[orderInt];
            }
            if (savedState.containsKey(CHECKED_ITEMS_INDEXES)) {
                List<Integer> selectedItems = savedState.getIntegerArrayList(CHECKED_ITEMS_INDEXES);
                // Replays the saved selection: for [2, 5], a long press on 2 enters MARK and
                // checks it, then a click on 5 checks it too.
                if (currentState == State.MARK && selectedItems.size() > 0) {
                    processItemLongClick(selectedItems.get(0));
                    selectedItems.remove(0);
                    for (Integer index : selectedItems) {
                        adapter.performItemClick(null, index, 0);
                    }
                }
            }
        }
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        activities.clear();
        activities.addAll(getApplication().getNotificationManager().getActivities());
        refresh();
    }

    public State getState() {
        // Reads the adapter's state, so this needs initListView to have run.
        return adapter.getState();
    }

    protected void processItemLongClick(int position) {
        // A long press only acts in NORMAL state; in MARK state it does nothing.
        if (getState() == State.NORMAL) {
            changeState(State.MARK);
            // Starts each selection from empty, so only the long-pressed position ends up checked.
            deselectAll();
            refresh();
            selectNotification(position);
            activity.startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.menu_favorites_action, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    if (item.getItemId() == R.id.action_remove) {
                        // Positions are removed from the highest down, so no removal shifts a
                        // position still to come. Out-of-range positions are skipped.
                        List<Integer> positions = new ArrayList<>(getCheckedNotificationsIndexes());
                        Collections.sort(positions, Collections.reverseOrder());
                        for (Integer i : positions) {
                            if (i < activities.size())
                                activities.remove(i.intValue());
                        }
                        // Asks the manager to delete the checked positions before the action mode
                        // finishes, because onDestroyActionMode clears the checked list.
                        getApplication().getNotificationManager().deleteNotifications(getCheckedNotificationsIndexes());
                    }
                    mode.finish();

                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Any way of leaving the action mode, including back or the remove action,
                    // returns to NORMAL with nothing checked.
                    changeState(State.NORMAL);
                    deselectAll();
                    if (getView() == null) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                }
            });
        }
    }

    protected void setActivityAsRead(NotificationData activity) {
        // Marks the item read in the manager that matches its type; any other type is only flagged
        // locally.
        switch (activity.getType()) {
            case VISITOR:
                getApplication().getVisitorsManager().setItemRead(activity);
                break;
            case WINK:
                Wink wink = (Wink) activity.getData();
                getApplication().getWinkManager().setItemRead(wink);
                break;

            case ASK_FOR_PHOTO:
            case ASK_FOR_PHOTO_UPLOADED:
                AskForActivity askForActivity = (AskForActivity)activity.getData();
                getApplication().getAskForManager().setItemRead(askForActivity);
                break;
            default:
                break;
        }
        activity.setIsUnread(false);
    }

    public void selectNotification(int position) {
        if (getView() == null || adapter == null) {
            return;
        }

        if (getState() == State.MARK) {
            if (checkedItemsIndexes.contains(position)) {
                // Removes by value; remove(int) would remove by index instead.
                checkedItemsIndexes.remove(Integer.valueOf(position));
            } else {
                checkedItemsIndexes.add(Integer.valueOf(position));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Marks every shown notification read when the fragment is destroyed.
        setNotificationsAsRead();
        super.onDestroy();
    }

    private void setNotificationsAsRead() {
        // Null when the view was never created, so there is nothing to mark.
        if (items == null) return;
        List<Wink> winks = new ArrayList<Wink>();
        List<Visitor> visitors = new ArrayList<Visitor>();
        List<AskForActivity> askForItems = new ArrayList<AskForActivity>();
        // Groups the data objects by type so each manager gets one batch call, even when that
        // batch is empty.
        for (NotificationData item : items) {
            switch (item.getType()) {
                case WINK:
                    winks.add((Wink) item.getData());
                    break;
                case VISITOR:
                    visitors.add((Visitor) item.getData());
                    break;
                case ASK_FOR_PHOTO:
                case ASK_FOR_PHOTO_UPLOADED:
                    askForItems.add((AskForActivity) item.getData());
                    break;
                default:
                    break;
            }
        }
        getApplication().getWinkManager().setItemsRead(winks);
        getApplication().getVisitorsManager().setItemsRead(visitors);
        getApplication().getAskForManager().setItemsRead(askForItems);
    }

    public void deselectAll() {
        checkedItemsIndexes.clear();
        if (getView() == null || recyclerView == null) {
            return;
        }

        refresh();
    }

    public List<Integer> getCheckedNotificationsIndexes() {
        return checkedItemsIndexes;
    }

    protected void showEmptyView() {
        emptyViewContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's place in the layout.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    protected void hideEmptyView() {
        emptyViewContainer.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected int getListItemIndex(int position) {
        return position;
    }

    protected void initUI() {
    }

    public enum State {
        NORMAL,
        MARK
    }
}
