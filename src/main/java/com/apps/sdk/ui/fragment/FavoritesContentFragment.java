/*
 * Shows the user's favorite profiles in a RecyclerView, and switches to an empty-state view with a
 * start-search button when the list is empty. It can also request a remarketing banner. A parent
 * pushes lists in through setData, and they are copied into the items field. The adapter is bound
 * to that field once the view exists, so data that arrives before onActivityCreated is kept and
 * shown later. A swipe deletion removes the friend through the user manager, and the list and
 * empty view are shown or hidden again after each data change.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.adapter.FavoritesAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;
import com.apps.sdk.ui.config.FavoritesMode;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FavoritesActivityAction;

public class FavoritesContentFragment extends BaseFragment implements IDataContainer<Profile> {

    protected FavoritesAdapter adapter;
    protected RecyclerView favoritesView;
    /**
     * Holds the latest list. This class never reassigns it, so the adapter keeps pointing at the
     * same instance that setData refills.
     */
    protected ArrayList<Profile> items = new ArrayList<>();
    private View emptyView;
    /**
     * Used by the start-search button in the empty view; it opens search through the fragment
     * mediator.
     */
    private View.OnClickListener startSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getFragmentMediator().showSearch();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this field makes refreshEmptyViewVisibility do nothing once the view is gone,
        // because a callback already posted to the UI thread may still run afterwards.
        emptyView = null;
    }

    /**
     * initNoMatchesView runs before favoritesView is assigned, so its first visibility refresh
     * only toggles the empty view. The list's own visibility is set on the next refresh.
     */
    protected void initUI() {
        initNoMatchesView();
        initFavoritesView();
        initRemarketingBanner();
    }

    private void initFavoritesView() {
        // favoritesView must be assigned before createLayoutManager runs, because the grid branch
        // adds a spacing decoration to it.
        favoritesView = (RecyclerView) getView().findViewById(android.R.id.list);
        favoritesView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        adapter.setItemClickListener(createItemDeleteListener());
        // Binds the adapter to items, which may already hold data delivered by setData before the
        // view existed.
        adapter.setData(items);
        favoritesView.setAdapter(adapter);

        adapter.attachToRecyclerView(favoritesView);

    }

    @NonNull
    protected SwipeToDeleteListAdapter.ItemManipulationListener<Profile> createItemDeleteListener() {
        // A deleted profile is removed from the user's friends through the user manager; item
        // clicks are ignored.
        return new SwipeToDeleteListAdapter.ItemManipulationListener<Profile>() {
            @Override
            public void onItemDeleted(Profile item) {
                getApplication().getUserManager().removeFriend(item);
            }

            @Override
            public void onItemClicked(Profile item) {

            }
        };
    }

    protected FavoritesAdapter createAdapter() {
        return getApplication().getAdapterMediator().createFavoritesAdapter(getContext());
    }

    /**
     * Chooses the layout from the configured favorites mode. LIST gives a vertical linear layout.
     * GRID gives a grid with the configured column count and pixel spacing between items. Any
     * other mode returns null.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        FavoritesMode mode = getApplication().getUiConstructor().getFavoritesMode();
        RecyclerView.LayoutManager layoutManager = null;
        if (mode.equals(FavoritesMode.LIST)) {
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        } else if (mode.equals(FavoritesMode.GRID)) {
            int columns = getResources().getInteger(R.integer.Search_Grid_Column_Count);
            layoutManager = new GridLayoutManager(getContext(), columns);
            int paddings = getResources().getDimensionPixelSize(R.dimen.Grid_PhotoSection_Padding);
            favoritesView.addItemDecoration(new ItemSpacingDecorator(paddings));
        }
        return layoutManager;
    }

    protected void initRemarketingBanner() {
        // A banner is requested only when three things hold: the resource flag is on, the layout
        // has a remarketing_banner view, and the manager reports banners for the FAVORITES
        // placement.
        if (getResources().getBoolean(R.bool.Favorites_Remarketing_Enabled)) {
            RemarketingManager manager = getApplication().getRemarketingManager();
            BannerImageView bannerView = (BannerImageView) getView().findViewById(R.id.remarketing_banner);
            if (bannerView != null && manager.isBannersAvailable(RemarketingManager.RemarketingPlacement.FAVORITES)) {
                manager.requestBanner(bannerView, RemarketingManager.RemarketingPlacement.FAVORITES);
            }
        }
    }

    /**
     * Runs the banner setup again when an update-banner event arrives.
     */
    public void onEvent(BusEventUpdateRMBanner event) {
        initRemarketingBanner();
    }

    private void initNoMatchesView() {
        emptyView = getView().findViewById(android.R.id.empty);
        refreshEmptyViewVisibility();
        View startSearch = getView().findViewById(R.id.start_search_button);
        if (startSearch != null) {
            startSearch.setOnClickListener(startSearchClickListener);
        }
        Profile user = getApplication().getUserManager().getCurrentUser();
        ImageView imageIcon = (ImageView) getView().findViewById(R.id.empty_image);
        if (imageIcon != null) {
            boolean isGayApp = getResources().getBoolean(R.bool.IsGayApp);
            // The female illustration is picked for a female user in a gay app or a male user in a
            // non-gay app; everyone else gets the male one. For example, a male user with IsGayApp
            // false sees the female image. A current user must exist, since getGender is called on
            // it.
            imageIcon.setImageResource((user.getGender() == Gender.FEMALE && isGayApp) || (user.getGender() == Gender.MALE && !isGayApp)
                    ? R.drawable.Favorites_EmptyView_Female
                    : R.drawable.Favorites_EmptyView_Male);
        }
    }

    @Override
    public void setData(List<Profile> data) {
        // The profiles are copied into items, so later changes to the caller's list do not reach
        // the adapter.
        if (items != null) {
            items.clear();
            items.addAll(data);
            refreshAdapterData();
        }
    }

    protected void refreshAdapterData() {
        // There is no adapter before initFavoritesView runs. The data stays in items and is bound
        // when the adapter is created.
        if (adapter == null) {
            return;
        }

        adapter.setData(items);
        // The notify and visibility updates run on the UI thread, so setData may be called from
        // other threads. The isAdded check skips the notify once the fragment is detached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    adapter.notifyDataSetChanged();
                }
                refreshEmptyViewVisibility();
            }
        });

    }

    protected void refreshEmptyViewVisibility() {
        if (emptyView == null) {
            return;
        }
        // Zero items makes emptyView VISIBLE and favoritesView GONE; one or more items do the
        // reverse.
        boolean emptyMode = (items == null || items.size() == 0);
        emptyView.setVisibility(emptyMode ? View.VISIBLE : View.GONE);
        if (favoritesView != null) {
            favoritesView.setVisibility(emptyMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A server favorites action only triggers a visibility refresh from the current items; it does
     * not reload any data.
     */
    public void onServerAction(FavoritesActivityAction action) {
        refreshEmptyViewVisibility();
    }
}
