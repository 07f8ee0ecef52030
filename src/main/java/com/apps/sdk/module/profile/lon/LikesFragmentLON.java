/*
 * Lists who liked the user, using LikesAdapterLON over the list held by the who-liked-me manager.
 * initUI builds the list and attaches the inherited load-more listener. refresh redraws the list
 * and posts the current count on the event bus, and a successful profile action redraws it on the
 * UI thread.
 */
package com.apps.sdk.module.profile.lon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventWhoLikedMeRefreshed;
import com.apps.sdk.ui.fragment.child.WhoLikedMeFragment;

import tn.phoenix.api.actions.ProfileAction;

public class LikesFragmentLON extends WhoLikedMeFragment {

    private LikesAdapterLON likesAdapter;
    private RecyclerView likesList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity is created, the fragment also asks the network manager for the matches
        // list.
        getApplication().getNetworkManager().requestMatchesList();
    }

    @Override
    protected void initUI() {
        updateLikedList();
        emptyView = getView().findViewById(R.id.empty_text);
        likesList = (RecyclerView) getView().findViewById(R.id.likes_list);
        initList();

        // The adapter is created in initList, so the listener can only be attached after that
        // call.
        likesAdapter.setLoadMoreListener(loadMoreListener);
        refreshViewsVisibility();

        getView().findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showLikeOrNot();
            }
        });
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        likesList.setLayoutManager(layoutManager);
        likesAdapter = new LikesAdapterLON(getContext());
        likesAdapter.setData(getApplication().getWhoLikedMeManager().getItems());
        likesList.setAdapter(likesAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_likes_lon;
    }

    @Override
    protected void refresh() {
        likesAdapter.notifyDataSetChanged();
        refreshViewsVisibility();
        // The posted count comes from the inherited likedMeList, not from the adapter.
        eventBus.post(new BusEventWhoLikedMeRefreshed(likedMeList.size()));
    }

    @Override
    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            // View.post queues the notify so that it runs on the UI thread.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    likesAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
