/*
 * Shows users who liked the current user in a three-column grid with date section headers, loaded
 * page by page from the server. WhoLikedMeManager holds the data. likedMeList is a local copy
 * refilled by updateLikedList, and the grid adapter reads that copy, so each change goes through
 * updateLikedList and then refresh. loadNextPage requests pages on activity creation, when matches
 * load, and from the adapter's load-more callback. Responses are filtered by the manager, added,
 * cleared of users who are already matches, and redisplayed. The observer, the server-action
 * registration and the event bus registration are active only between onStart and onStop.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventWhoLikedMeRefreshed;
import com.apps.sdk.events.EventBusMatchesLoaded;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.WhoLikedMeManager;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.adapter.rv.SectionedGridRecyclerViewAdapter;
import com.apps.sdk.ui.adapter.rv.WhoLikedMeAdapter;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.FragmentUiThreadCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.WhoLikedMeData;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.WhoLikedMeAction;

public class WhoLikedMeFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "who_liked_me_fragment";

    private RecyclerView gridView;
    protected View emptyView;
    protected WhoLikedMeAdapter whoLikedMeGridAdapter;
    protected EventBus eventBus;

    private SectionedGridRecyclerViewAdapter sectionedAdapter;

    /**
     * Index of the next page to request. It is post-incremented on each request and reset to 0 by
     * loadFirstWhoLikedMeListPage.
     */
    private int currentPage;
    private boolean hasMoreUsers = true;
    /**
     * Starts false, but loadFirstWhoLikedMeListPage sets it before requesting, so the load from
     * onActivityCreated still goes ahead.
     */
    private boolean matchesLoaded = false;
    protected boolean loadingInProgress;

    protected List<WhoLikedMeUser> likedMeList = new ArrayList<>();

    /**
     * Any change in the manager refills the local copy and redraws the grid.
     */
    private AdvancedObserver<List<WhoLikedMeUser>> whoLikedMeObserver = new AdvancedObserver<List<WhoLikedMeUser>>() {
        @Override
        public void update(AdvancedObservable<List<WhoLikedMeUser>> observable, List<WhoLikedMeUser> data, List<WhoLikedMeUser> addedItems, List<WhoLikedMeUser> removedItems) {
            WhoLikedMeFragment.this.updateLikedList();
            WhoLikedMeFragment.this.refresh();
        }
    };

    protected ILoadMoreListener loadMoreListener = new ILoadMoreListener() {
        @Override
        public void loadMore() {
            WhoLikedMeFragment.this.loadNextPage();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached before onStart uses it; onActivityCreated runs before onStart in the fragment
        // lifecycle.
        eventBus = getEventBus();
        initUI();
        loadFirstWhoLikedMeListPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_who_liked_me;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridView = null;
        emptyView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerServerActions(this);
        getApplication().getWhoLikedMeManager().addObserver(whoLikedMeObserver);
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
        getApplication().getWhoLikedMeManager().deleteObserver(whoLikedMeObserver);
        eventBus.unregister(this);
    }

    public void onEvent(EventBusMatchesLoaded event) {
        loadFirstWhoLikedMeListPage();
    }

    private void loadFirstWhoLikedMeListPage() {
        currentPage = 0;
        hasMoreUsers = true;
        matchesLoaded = true;
        loadNextPage();
    }

    protected void initUI() {
        updateLikedList();

        emptyView = getView().findViewById(R.id.empty_text);

        gridView = (RecyclerView) getView().findViewById(R.id.liked_grid);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter holds likedMeList itself, so updateLikedList must mutate that list rather
        // than replace it.
        whoLikedMeGridAdapter = new WhoLikedMeAdapter(getActivity(), likedMeList);

        // Wraps the grid adapter and inserts date header rows built from section_liked_me_date.
        sectionedAdapter = new SectionedGridRecyclerViewAdapter(getActivity(), R.layout.section_liked_me_date, R.id.date, gridView, whoLikedMeGridAdapter);

        gridView.setAdapter(sectionedAdapter);
        whoLikedMeGridAdapter.setLoadMoreListener(loadMoreListener);

        refreshViewsVisibility();

        getView().findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showLikeOrNot();
            }
        });
    }

    private void refreshData() {
        updateLikedList();
        refresh();
    }

    protected void updateLikedList() {
        // clear and addAll keep the same list instance that the adapter is bound to.
        likedMeList.clear();
        likedMeList.addAll(getApplication().getWhoLikedMeManager().getItems());
    }

    public void loadNextPage() {
        // The guard prevents overlapping requests. For example, with currentPage 2, page 2 is
        // requested and the next call asks for page 3.
        if (hasMoreUsers && matchesLoaded && !loadingInProgress) {
            // This progress is hidden in onServerAction, or in onDetach if no response arrives.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(FRAGMENT_TAG));
            loadingInProgress = true;
            getApplication().getNetworkManager().requestWhoLikedMeList(currentPage++);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(FRAGMENT_TAG));
    }

    public void onServerAction(WhoLikedMeAction action) {
        // loadingInProgress is reset before the response is checked, so a failed page still frees
        // the guard. hasMoreUsers then stays false until the next first-page load, while an empty
        // but non-null list keeps paging enabled.
        loadingInProgress = false;
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(FRAGMENT_TAG));
        final ServerResponse<WhoLikedMeData> response = action.getResponse();
        if (response == null || response.getStatus() != ServerResponse.Status.SUCCESS || response.getData() == null || response.getData().getUsers() == null) {
            hasMoreUsers = false;
            return;
        }

        final List<WhoLikedMeUser> users = response.getData().getUsers();
        final WhoLikedMeManager whoLikedMeManager = getApplication().getWhoLikedMeManager();
        // Filtering is asynchronous, and its result is delivered on the UI thread through a
        // callback tied to this fragment.
        whoLikedMeManager.filterReceivedWhoLikedMe(users, new FragmentUiThreadCallback<List<WhoLikedMeUser>>(this) {
            @UiThread
            @Override
            public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<WhoLikedMeUser>> resultEntry) {
                final List<WhoLikedMeUser> uiUsers = resultEntry.item;
                if (uiUsers != null && !uiUsers.isEmpty()) {
                    whoLikedMeManager.addItems(uiUsers);
                }

                // Users who are already matches are removed, even when no new users were added.
                for (MatchesUser user : getApplication().getMatchesManager().getItems()) {
                    whoLikedMeManager.removeItemsByUser(user.getId());
                }

                refreshData();
            }
        });
    }

    protected void refreshViewsVisibility() {
        setEmptyViewVisible(likedMeList.isEmpty());
    }

    private void setEmptyViewVisible(boolean isVisible) {
        if (emptyView != null) {
            emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void refresh() {
        whoLikedMeGridAdapter.notifyDataSetChanged();
        refreshViewsVisibility();
        // Reports the current list size so that other components can update without reading the
        // list.
        eventBus.post(new BusEventWhoLikedMeRefreshed(likedMeList.size()));
    }

    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            // Defers the redraw to the view's message queue.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    whoLikedMeGridAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
