/*
 * Variant of the activities list that wraps the base adapter in a sectioned, swipeable adapter
 * with date headers in a one-column grid. Swiping an item deletes it in the notification manager.
 * Taps still go through the base click listener, and long presses are not wired. Activities are
 * sorted by their natural order before each redraw.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.adapter.ActivitiesListAdapterLON;
import com.apps.sdk.ui.adapter.rv.SectionedSwipeableRecyclerViewAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;

import java.util.Collections;

public class ActivitiesListFragmentLON extends ActivitiesListFragment {

    private SectionedSwipeableRecyclerViewAdapter sectionedAdapter;
    private View emptyViewButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyViewButton = view.findViewById(R.id.empty_button);
        emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showLikeOrNot();
            }
        });
    }

    @Override protected void initListView() {
        recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        items = createItems();
        adapter = createAdapter();
        // The empty-view observer stays on the inner adapter, so it follows the list data and not
        // the section headers.
        adapter.registerAdapterDataObserver(adapterDataChangeObserver);

        sectionedAdapter = new SectionedSwipeableRecyclerViewAdapter(getActivity(),
                R.layout.section_activities_header, R.id.date, recyclerView, (ActivitiesListAdapterLON) adapter);

        sectionedAdapter.attachToRecyclerView(recyclerView);

        sectionedAdapter.setItemClickListener(new SwipeToDeleteListAdapter.ItemManipulationListener<NotificationData>() {
            @Override
            public void onItemDeleted(NotificationData item) {
                getApplication().getNotificationManager().deleteNotification(item);
            }

            @Override
            public void onItemClicked(NotificationData item) {}
        });

        recyclerView.setAdapter(sectionedAdapter);
        // Only the tap listener is set, so a long press never enters MARK state in this variant.
        adapter.setOnItemClickListener(onItemClickListener);
        refresh();
    }

    @Override protected void refreshData() {
        Collections.sort(activities);
        super.refreshData();
    }

    @Override public void refresh() {
        // Sorts in place before notifying, so the sectioned adapter sees the items in order.
        Collections.sort(activities);
        super.refresh();
    }
}
