/*
 * Variant of the UFI favorites screen that lays the friends out in a two-column grid with 16dp
 * spacing, and wires the empty-state button to open search.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.decorators.BaseItemSpacingDecorator;

public class FavoritesFragmentGEO extends FavoritesFragmentUFI {
    @Override
    protected void initList() {
        GridLayoutManager glm = new GridLayoutManager(getApplication(), 2);
        favoritesList.setLayoutManager(glm);
        adapter = createAdapter();
        adapter.setData(getApplication().getUserManager().getFriends());
        favoritesList.setAdapter(adapter);
        BaseItemSpacingDecorator itemDecoration = new BaseItemSpacingDecorator(getContext().getResources().getDimensionPixelOffset(R.dimen.Padding_16dp));
        favoritesList.addItemDecoration(itemDecoration);
        // Swipe handling is attached inside the inherited refreshEmptyViewVisibility, which also
        // updates the empty view and the banners.
        refreshEmptyViewVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super has built the list. The button is looked up inside the empty container,
        // so the layout must put empty_button there.
        emptyViewContainer.findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showSearch();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites_geo;
    }
}
