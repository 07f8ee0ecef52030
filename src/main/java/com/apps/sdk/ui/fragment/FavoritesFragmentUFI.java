/*
 * Favorites screen that lists the user's friends in a vertical RecyclerView with swipe-to-delete.
 * It also has an empty-state container with a search button, an optional back button and an AdMob
 * banner. onViewCreated finds the views, then initList builds the adapter from the user manager's
 * friends and refreshes the empty view and banners. Subclasses change the layout, the list setup
 * or the refresh by overriding these hooks. Login, payment and server favorites events run the
 * banner or empty-view refresh again.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.ui.adapter.FavoritesAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;
import com.google.android.gms.ads.AdView;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FavoritesActivityAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class FavoritesFragmentUFI extends BaseContentFragment {

    protected FavoritesAdapter adapter;
    protected RecyclerView favoritesList;
    protected View emptyViewContainer;
    private View emptyViewButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoritesList = (RecyclerView) view.findViewById(R.id.favorites_list);
        // With a custom toolbar the layout must contain back_btn, because its listener is set
        // without a null check.
        if (hasCustomToolbar()) {
            View backButton = view.findViewById(R.id.back_btn);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        emptyViewContainer = view.findViewById(R.id.empty_view_container);
        emptyViewButton = view.findViewById(R.id.empty_button);
        // The empty-state button is optional in the layout.
        if (emptyViewButton != null) emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showSearch();
            }
        });
        // initList needs favoritesList and emptyViewContainer already assigned, because it ends by
        // toggling the empty container.
        initList();
        updateBanners();
    }

    protected void updateBanners() {
        // Nothing happens unless AdMob is enabled. When it is, the adView is shown and a banner
        // requested if one is available; otherwise the adView is hidden.
        if (getApplication().getPaymentManager().isAdmobEnabled()) {
            View adsContainer = getView().findViewById(R.id.adView);
            if (getApplication().getPaymentManager().isAdmobAvailable()) {
                adsContainer.setVisibility(View.VISIBLE);
                getApplication().getPaymentManager().requestAdmobBanner(((AdView) getView().findViewById(R.id.adView)));
            } else {
                adsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(BusEventLogin message) {
        super.onEvent(message);
        updateBanners();
    }

    public void onEvent(BusEventPaymentSuccess message) {
        updateBanners();
    }

    protected void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favoritesList.setLayoutManager(layoutManager);
        adapter = createAdapter();
        // Data comes straight from the user manager, not through setData as in
        // FavoritesContentFragment.
        adapter.setData(getApplication().getUserManager().getFriends());
        adapter.setItemClickListener(new SwipeToDeleteListAdapter.ItemManipulationListener<Profile>() {
            @Override
            public void onItemDeleted(Profile item) {
                // After the friend is removed, the empty view is recomputed from the user
                // manager's friend count, so deleting the last friend reveals the empty state.
                getApplication().getUserManager().removeFriend(item);
                initEmptyView();
            }

            @Override
            public void onItemClicked(Profile item) {

            }
        });
        favoritesList.setAdapter(adapter);
        refreshEmptyViewVisibility();
    }

    protected void refreshEmptyViewVisibility() {
        // Swipe handling is attached on every refresh, not only when the list is created.
        adapter.attachToRecyclerView(favoritesList);
        initEmptyView();
        updateBanners();
    }

    protected void initEmptyView() {
        // Friends are counted from the user manager, not the adapter. Zero friends shows the
        // container; any other count hides it.
        boolean showEmpty = getApplication().getUserManager().getFriends().size() == 0;
        emptyViewContainer.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    protected FavoritesAdapter createAdapter() {
        return getApplication().getAdapterMediator().createFavoritesAdapter(getContext());
    }

    public FavoritesAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites_ufi;
    }

    public void onServerAction(FavoritesActivityAction action) {
        // Redraws from the adapter's current data, then refreshes the empty view and the banners.
        adapter.notifyDataSetChanged();
        refreshEmptyViewVisibility();
    }

    public void onServerAction(PaymentZoneAction action) {
        updateBanners();
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
