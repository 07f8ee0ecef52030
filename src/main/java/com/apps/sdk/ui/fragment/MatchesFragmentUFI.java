/*
 * Matches screen variant with its own layout and a toolbar it exposes as a custom toolbar. Its
 * banner is built by the UI constructor instead of being chosen by screen size.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class MatchesFragmentUFI extends MatchesFragment {

    private android.support.v7.widget.Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The toolbar is found in the view from the base onCreateView; until then getCustomToolbar
        // returns null.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_matches);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matches_ufi;
    }

    @Override
    protected void initBanner() {
        banner = getApplication().getUiConstructor().createWhoLikedMeBanner();
        FrameLayout rootView = (FrameLayout) getView().findViewById(R.id.banner_container);
        // Adds the banner to the container before refreshing it, the reverse of the base class
        // order.
        rootView.addView(banner);
        banner.refresh();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
