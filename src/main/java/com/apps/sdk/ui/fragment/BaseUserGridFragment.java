/*
 * Base grid of profiles. It sets up a RecyclerView with a GridLayoutManager, a spacing decoration
 * and an adapter, all supplied or tuned by subclasses, and switches between the grid and a
 * no-matches view depending on whether the profile list is empty. setData copies incoming profiles
 * into the list it owns, passes that list to the adapter and refreshes while attached. View
 * references are set in onActivityCreated and cleared in onDestroyView, while the list and the
 * adapter outlive the view.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;
import com.apps.sdk.ui.decorators.SidePaddingItemSpacingDecorator;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public abstract class BaseUserGridFragment extends BaseFragment implements IDataContainer<Profile> {

    protected RecyclerView gridView;
    protected View noMatchesView;

    /**
     * Read from resources in initUI and used as both top and bottom padding unless a subclass
     * overrides the getters.
     */
    protected int defaultGridViewPadding;

    /**
     * The adapter receives this same list in setData, so it must not be replaced, only cleared and
     * refilled.
     */
    protected ArrayList<Profile> items = new ArrayList<>();

    protected int columnCount;

    /**
     * Created once and reused, so a recreated view shows the same adapter and data.
     */
    protected RecyclerView.Adapter adapter;
    protected GridLayoutManager gridManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        refreshGridViewPadding();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The setters null-check these fields, so calls after the view is gone do nothing.
        gridView = null;
        noMatchesView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    protected void initUI() {
        defaultGridViewPadding = getResources().getDimensionPixelSize(R.dimen.Grid_PhotoSection_Padding);
        initGridView();
        initNoMatchesView();
        refreshViewsVisibility();
    }

    protected void initGridView() {
        columnCount = getColumnCount();
        // Column count comes from resources unless getColumnCount is overridden.
        gridManager = new GridLayoutManager(getApplication(), columnCount);
        setDataForGridView(gridManager);
    }

    protected void setDataForGridView(RecyclerView.LayoutManager layoutManager) {
        gridView = getGridView();
        // With clipToPadding off, items scroll into the top and bottom padding instead of being
        // cut at it.
        gridView.setClipToPadding(false);

        gridView.setBackgroundColor(getResources().getColor(getBackgroundColorResId()));
        gridView.setLayoutManager(layoutManager);

        setupDecorations();

        if (adapter == null) {
            adapter = createAdapter();
        }

        gridView.setAdapter(adapter);
    }

    protected void setupDecorations() {
        ItemSpacingDecorator decorator;
        // A resource flag picks the variant with side padding; both use the same spacing
        // dimension.
        if (getResources().getBoolean(R.bool.Search_Grid_SidePaddingEnabled)) {
            decorator = new SidePaddingItemSpacingDecorator(getContext(), R.dimen.Grid_PhotoSection_Spacing);
        } else {
            decorator = new ItemSpacingDecorator(getContext(), R.dimen.Grid_PhotoSection_Spacing);
        }
        gridView.addItemDecoration(decorator);
    }

    protected abstract RecyclerView.Adapter createAdapter();


    protected int getBackgroundColorResId() {
        return R.color.Background_Default;
    }

    protected int getColumnCount() {
        return getResources().getInteger(R.integer.Search_Grid_Column_Count);
    }

    protected abstract RecyclerView getGridView();

    protected void initNoMatchesView() {
        noMatchesView = getView().findViewById(R.id.search_no_matches);
    }

    protected void refreshGridViewPadding() {
        // Only vertical padding is set; left and right are zero.
        gridView.setPadding(0, getTopPadding(), 0, getBottomPadding());
    }

    protected int getTopPadding() {
        return defaultGridViewPadding;
    }

    protected int getBottomPadding() {
        return defaultGridViewPadding;
    }

    protected void refreshViewsVisibility() {
        // Exactly one of the two views is shown: the empty view for an empty list, the grid
        // otherwise.
        setNoMatchesViewVisible(items.isEmpty());
        setGridViewVisibility(!items.isEmpty());
    }

    private void setGridViewVisibility(boolean visible) {
        if (gridView != null) {
            gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setNoMatchesViewVisible(boolean visible) {
        if (noMatchesView != null) {
            noMatchesView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setData(List<Profile> data) {
        // Incoming data equal as a set is skipped, so [a, b] after [b, a] changes nothing and
        // triggers no refresh.
        if (items == null || (items.size() == data.size() && items.containsAll(data)
                && data.containsAll(items))) {
            return;
        }

        items.clear();
        items.addAll(data);

        if (adapter != null) {
            ((IDataContainer<Profile>) adapter).setData(items);
        }
        if (isAdded()) {
            refresh();
        }
    }

    protected void refresh() {
        // Skips work when detached or before the adapter exists; setData calls it again after the
        // next change.
        if (!isAdded() || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        refreshViewsVisibility();
    }
}
