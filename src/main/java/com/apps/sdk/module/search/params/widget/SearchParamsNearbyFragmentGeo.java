/*
 * The nearby-search version of the bottom search-criteria fragment adds a distance slider and an
 * age-range bar and clears the online, new-only and search-all flags. It loads its criteria from
 * saved state first and from the nearby preferences second. getSearchData builds on the parent's
 * result, marks it nearby and takes the distance from the slider. Because of that,
 * initDistanceSelector must run (from initUI, after super.initUI) before data is read. saveState
 * writes that data to the bundle only while a view exists.
 */
package com.apps.sdk.module.search.params.widget;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.widget.AgeRangeSeekBarGeo;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class SearchParamsNearbyFragmentGeo extends SearchParamsFragmentBottomGeo {

	/**
	 * Bundle key that saveState writes and readSearchData reads, so both must use this same key.
	 */
	protected static final String EXTRA_SEARCH_PARAMS = "extra_search_params_nearby";
	public static final String SEARCH_CRITERIAS_NEARBY_FRAGMENT_TAG = "search_criterias_nearby_fragment";
	private SeekBar distanceSelector;
	private TextView distanceText;
	private AgeRangeSeekBarGeo ageSeekBar;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_criterias_nearby_geo;
	}

	@Override
	protected void initOnlineStatusSelector() {
		// These three flags are forced off on the held searchData, not offered as choices on this
		// screen.
		searchData.setOnline(false);
		searchData.setOnlyNew(false);
		searchData.setSearchAll(false);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initDistanceSelector();
	}

	private void initDistanceSelector() {
		// Needs a created view, since getView() is dereferenced directly.
		distanceSelector = (SeekBar) getView().findViewById(R.id.search_criterias_distance_selector);
		distanceSelector.setMax(SearchManager.MAX_DISTANCE);
		// A stored distance of 0 or less falls back to the minimum, matching the listener's lower
		// bound; the selector range is 0 to the maximum.
		distanceSelector.setProgress(searchData.getDistance() > 0 ? searchData.getDistance() : SearchManager.MIN_DISTANCE);
		distanceSelector.setOnSeekBarChangeListener(distanceSelectorChangeListener);
		distanceText = (TextView) getView().findViewById(R.id.search_criterias_distance_text);
		// Shows the progress after the fallback is applied, e.g. a stored distance of 0 is shown
		// as MIN_DISTANCE.
		distanceText.setText(String.valueOf(distanceSelector.getProgress()));
	}

	/**
	 * Clamps progress to at least the minimum distance; calling setProgress inside the callback
	 * re-enters it once with the minimum, which then passes the check.
	 */
	private SeekBar.OnSeekBarChangeListener distanceSelectorChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress < SearchManager.MIN_DISTANCE) {
				distanceSelector.setProgress(SearchManager.MIN_DISTANCE);
			}
			// Reads the slider instead of progress, so the label shows the clamped value rather
			// than the value below the minimum.
			distanceText.setText(String.valueOf(distanceSelector.getProgress()));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	@Override
	protected void initAgeRangeSelector() {
		FrameLayout ageContainer = (FrameLayout) getView().findViewById(R.id.search_criterias_age_container);
		// Reuses a bar already in the container, so running this again does not add a second one;
		// the first child is cast, so it must be an AgeRangeSeekBarGeo.
		if (ageContainer.getChildCount() == 0) {
			ageSeekBar = new AgeRangeSeekBarGeo(getContext());
			ageContainer.addView(ageSeekBar);
		} else {
			ageSeekBar = (AgeRangeSeekBarGeo) ageContainer.getChildAt(0);
		}
		ageSeekBar.setMinStartValue(searchData.getStartAge());
		ageSeekBar.setMaxStartValue(searchData.getEndAge());
		// apply() comes after both start values are set, so the bar takes them together.
		ageSeekBar.apply();
		ageSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
			@Override
			public void valueChanged(Number minValue, Number maxValue) {
				// The chosen range is shown as "min - max", e.g. "18 - 30", and kept in the
				// inherited startAge and endAge fields.
				ageRangeView.setText(String.format("%d - %d", minValue, maxValue));
				startAge = minValue.intValue();
				endAge = maxValue.intValue();
			}
		});
	}

	@Override
	protected SearchData getSearchData() {
		SearchData searchData = super.getSearchData();
		// The parent's object is changed in place, and distance is read straight from the slider,
		// so the slider must already be initialised.
		searchData.setNearby(true);
		searchData.setDistance(distanceSelector.getProgress());
		return searchData;
	}

	@Override
	protected void readSearchData(Bundle savedInstanceState) {
		// A saved bundle wins; preferences are used only when there is no bundle or it holds no
		// entry under this key.
		if (savedInstanceState != null) {
			searchData = (SearchData) savedInstanceState.getParcelable(EXTRA_SEARCH_PARAMS);
		}

		if (searchData == null) {
			searchData = getApplication().getPreferenceManager().getSearchNearbyPreferences();
		}
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		// getSearchData reads the slider, so nothing is saved without a view, and readSearchData
		// then falls back to preferences.
		if (getView() != null) {
			savedInstanceState.putParcelable(EXTRA_SEARCH_PARAMS, getSearchData());
		}
	}

	@Override
	protected void saveSearchPreferences() {
		// Stores the held searchData field as it stands, not the result of getSearchData.
		getApplication().getPreferenceManager().setSearchNearbyPreferences(searchData);
	}

	@Override
	protected boolean isNeedToUpdateCurrentRange() {
		return false;
	}
}
