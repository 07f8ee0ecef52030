/*
 * Matches screen without tabs or banner. It inflates its own layout and sets up a toolbar whose
 * navigation button acts as a back press. It then places one matches-list fragment from the
 * fragment mediator into the content container.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;

public class MatchesFragmentVID extends BaseContentFragment {

    private Fragment matchesListFragment;
    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // initToolbar needs the toolbar from the inflated view, so it must follow
        // super.onCreateView.
        initToolbar();
        return view;
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        // The title is the same string that getTitle returns for this screen.
        toolbar.setTitle(getTitle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replace rather than add, so any child fragment already in the content container is
        // swapped for the one from getMatchesFragment instead of stacked under it.
        getChildFragmentManager().beginTransaction().replace(R.id.content, getMatchesFragment()).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matches_vid;
    }

    protected Fragment getMatchesFragment() {
        // Created once per instance and cached, so later calls return the same fragment.
        if (matchesListFragment == null) {
            matchesListFragment = createMatchesListFragment();
        }
        return matchesListFragment;
    }

    protected Fragment createMatchesListFragment() {
        return getFragmentMediator().createMatchesContentFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.matches);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
