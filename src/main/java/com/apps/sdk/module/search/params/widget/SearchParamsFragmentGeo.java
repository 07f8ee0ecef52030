/*
 * Geo search-criteria panel built on the bottom-sliding base. Country and location are chosen
 * through dialogs that write straight into searchData, and the location dialog is created for the
 * selected country. The distance seekbar and the age range bar keep their values in the views or
 * in inherited fields until getSearchData collects them. The online filter placeholder is swapped
 * for a horizontal check-text selector. getSearchData sets gender from the current user's
 * looking-for value on every call.
 */
package com.apps.sdk.module.search.params.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.ISearchDataContainer;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.module.search.params.SearchOnineSelectorChecktext;
import com.apps.sdk.ui.DialogHelper;
import com.apps.sdk.ui.fragment.AvailableCountriesDialog;
import com.apps.sdk.ui.fragment.PickLocationDialog;
import com.apps.sdk.ui.widget.AgeRangeSeekBarGeo;
import com.apps.sdk.util.ViewGroupUtils;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import tn.network.core.models.data.Property;

public class SearchParamsFragmentGeo extends SearchParamsFragmentBottomGeo {

    private TextView countryView;
    private TextView locationView;
    private SeekBar distanceSeekBar;
    private TextView distanceText;
    private AgeRangeSeekBarGeo ageSeekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_criterias_geo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These listeners read searchData at click time, so they see whatever initUI or earlier
        // picks left there.
        view.findViewById(R.id.country_select_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AvailableCountriesDialog dialog = DialogHelper.getInstance(getContext()).createAvailableCountriesDialog();
                dialog.setListener(new AvailableCountriesDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(Property property) {
                        // The picked property's id becomes the country code, and the shown title
                        // is looked up again from that code.
                        searchData.setCountryCode(property.getId());
                        countryView.setText(PropertyHelper.getCountryByCode(searchData.getCountryCode()).getTitle());
                        // The stored location belongs to the previous country, so it is cleared in
                        // both the view and searchData.
                        locationView.setText("");
                        searchData.setLocation("");
                        dialog.dismiss();
                    }
                });
                DialogHelper.getInstance(getContext()).showDialog(dialog, AvailableCountriesDialog.class.getCanonicalName());
            }
        });

        view.findViewById(R.id.location_select_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created with the stored country code, which the country picker above updates.
                final PickLocationDialog dialog = DialogHelper.getInstance(getContext()).createPickLocationDialog(searchData.getCountryCode());
                dialog.setListener(new PickLocationDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(String location) {
                        searchData.setLocation(location);
                        locationView.setText(location);
                        dialog.hideKeyboard();
                        dialog.dismiss();
                    }
                });
                DialogHelper.getInstance(getContext()).showDialog(dialog, PickLocationDialog.class.getCanonicalName());
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();

        countryView = (TextView) getView().findViewById(R.id.country_text);
        // searchData must be set by the time super.initUI returns; it is dereferenced here without
        // a check.
        countryView.setText(PropertyHelper.getCountryByCode(searchData.getCountryCode()).getTitle());

        locationView = (TextView) getView().findViewById(R.id.location_text);
        locationView.setText(searchData.getLocation());

        distanceSeekBar = (SeekBar) getView().findViewById(R.id.search_criterias_distance_selector);
        // An unset or zero distance shows as the minimum.
        distanceSeekBar.setProgress(searchData.getDistance() > 0 ? searchData.getDistance() : SearchManager.MIN_DISTANCE);

        distanceText = (TextView) getView().findViewById(R.id.search_criterias_distance_text);
        // Shows the progress after the fallback, e.g. a stored distance of 0 displays
        // MIN_DISTANCE.
        distanceText.setText(String.valueOf(distanceSeekBar.getProgress()));

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Forces the seekbar back to the minimum when dragged to 0; the text then reads the
                // corrected progress.
                if(progress < SearchManager.MIN_DISTANCE){
                    // This setProgress call re-enters onProgressChanged with MIN_DISTANCE, which
                    // passes the check, so the recursion stops after one level; both calls then
                    // write the same text.
                    distanceSeekBar.setProgress(SearchManager.MIN_DISTANCE);
                }
                distanceText.setText(String.valueOf(distanceSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected ISearchDataContainer createOnlineStatusSelector() {
        // Built with the geo layout, laid out horizontally at full width, put in the placeholder
        // container's place in the hierarchy, and returned as the ISearchDataContainer to the
        // caller.
        final SearchOnineSelectorChecktext onlineStatusSelector = new SearchOnineSelectorChecktext(getContext(), R.layout.section_search_online_selector_geo);
        onlineStatusSelector.setOrientation(LinearLayout.HORIZONTAL);
        onlineStatusSelector.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroupUtils.replaceView(getView().findViewById(R.id.online_status_selector_container), onlineStatusSelector);
        return onlineStatusSelector;
    }

    @Override
    protected SearchData getSearchData() {
        final SearchData searchData = super.getSearchData();

        // Replaces whatever gender the base set with the current user's looking-for gender; the
        // user and its looking-for value are dereferenced without null checks.
        searchData.setGender(UserManager.getInstance(getContext()).getCurrentUser().getLookingFor().getGender());

        // The seekbar is the only store for distance; moving it never writes searchData, so the
        // value is collected only here.
        searchData.setDistance(distanceSeekBar.getProgress());

        return searchData;
    }

    @Override
    protected void initAgeRangeSelector() {
        final FrameLayout container = (FrameLayout) getView().findViewById(R.id.search_criterias_age_container);
        // Reuses the existing bar when initAgeRangeSelector runs again, so bars do not pile up;
        // the cast takes child 0 to be an AgeRangeSeekBarGeo.
        if (container.getChildCount() == 0) {
            ageSeekBar = new AgeRangeSeekBarGeo(getContext());
            container.addView(ageSeekBar);
        }else{
            ageSeekBar = (AgeRangeSeekBarGeo) container.getChildAt(0);
        }
        ageSeekBar.setMinStartValue(searchData.getStartAge());
        ageSeekBar.setMaxStartValue(searchData.getEndAge());

        // apply commits the start values set above to the bar.
        ageSeekBar.apply();

        ageSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Stores into inherited fields rather than searchData; e.g. a range of 18 to 35
                // shows "18 - 35" and sets startAge 18 and endAge 35.
                ageRangeView.setText(String.format("%d - %d", minValue, maxValue));
                startAge = minValue.intValue();
                endAge = maxValue.intValue();
            }
        });


    }

    /**
     * Empty, so no advanced section is built for this variant.
     */
    @Override
    protected void initAdvancedSearchParams() {

    }

    @Override
    protected boolean isNeedToUpdateCurrentRange() {
        // Returns false, so any base-class step guarded by this check is skipped here.
        return false;
    }
}
