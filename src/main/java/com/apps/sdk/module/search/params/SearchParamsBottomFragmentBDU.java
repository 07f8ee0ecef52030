/*
 * Variant of the bottom params panel with its own layout and no advanced section. The panel is
 * placed once at the collapsed margin, and hiding only slides it out. A video-only switch is shown
 * or hidden by a resource flag and writes its state into searchData.
 */
package com.apps.sdk.module.search.params;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSearchParamsVisibilityChanged;
import com.rey.material.widget.Switch;

public class SearchParamsBottomFragmentBDU extends SearchParamsBottomFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_criterias_bottom_bdu, container, false);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // initAdvancedSearchParams is empty here, so nothing else sets the margin; setMargin fixes
        // the top margin at the measured collapsed height.
        setMargin();
    }

    @Override
    public void hide() {
        // Leaves out the parent's toggle; the advanced container and arrow that the toggle uses
        // are never looked up in this subclass.
        translateHelper.hideView();
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(false));
    }

    @Override
    protected void initWithVideoCheckBox() {
        final boolean enabled = getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        View container = getView().findViewById(R.id.search_with_video_container);
        // The layout may lack this row; then neither its visibility nor the switch is set.
        if (container != null) {
            container.setVisibility(enabled ? View.VISIBLE : View.GONE);
            final Switch searchWithVideoCheckbox = (Switch) getView().findViewById(R.id.search_with_video_switch);
            if (searchWithVideoCheckbox != null) {
                searchWithVideoCheckbox.setCheckedImmediately(searchData.isOnlyWithVideo());
                searchWithVideoCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchData.setOnlyWithVideo(searchWithVideoCheckbox.isChecked());
                    }
                });

            }
        }
    }

    /**
     * Empty, which also drops the parent's layout listener that measured and toggled the margin.
     */
    @Override
    protected void initAdvancedSearchParams() {

    }


}
