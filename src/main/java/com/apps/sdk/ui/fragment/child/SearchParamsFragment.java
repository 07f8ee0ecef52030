/*
 * Lets the user edit search filters for gender, age range, online status and video-only, all kept
 * in one shared SearchData object, and opens a child panel for advanced criteria.
 * onActivityCreated loads SearchData from saved state or stored preferences, can default the
 * gender from the current user's lookingFor, and then builds the widgets in initUI. A search click
 * copies the widget values into SearchData, hands it to fragmentActions and stores it as
 * preferences. While started, the fragment listens on the event bus and reloads preferences on
 * BusEventSearchParamsUpdate. The advanced panel slides in through a translate helper and hides
 * again when its edit-finish callback fires.
 */
package com.apps.sdk.ui.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSearchParamsUpdate;
import com.apps.sdk.interfaces.ISearchDataContainer;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.fragment.SearchFragmentActions;
import com.apps.sdk.ui.widget.AgeRangeSeekBar;
import com.apps.sdk.ui.widget.IGenderSelector;
import com.apps.sdk.ui.widget.util.ViewTranslateFactory;
import com.apps.sdk.ui.widget.util.ViewTranslateHelper;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.WidgetUtil;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

@SuppressWarnings("WeakerAccess")
public class SearchParamsFragment extends BaseFragment implements SearchFragmentActions {
    /**
     * Bundle key under which saveState stores searchData and readSearchData restores it.
     */
    private static final String EXTRA_SEARCH_PARAMS = "extra_search_params";
    public static final String SEARCH_CRITERIAS_FRAGMENT_TAG = "search_criterias_fragment";
    protected final String TAG = "SearchFragment";
    protected final String SEARCH_ADVANCED_CRITERIA_FRAGMENT_TAG = "search_advanced_criteria_fragment_tag";
    /**
     * For example, startAge 25 and endAge 40 render as "25 - 40".
     */
    protected final String FORMAT_AGE_RANGE = "%d - %d"; // Text template for displaying age range
    /**
     * Widgets write into this instance. The same reference is passed to the online status
     * container and to the advanced fragment.
     */
    protected SearchData searchData;
    protected View.OnClickListener searchButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getSearchData runs first, so both the listener and the saved preferences get the
            // latest gender and age selection.
            fragmentActions.onSearchClick(getSearchData());
            saveSearchPreferences();
        }
    };

    /**
     * Called by the advanced fragment when editing ends. It hides the panel, persists any changes
     * and lets subclasses refresh their location view.
     */
    private final BaseAdvancedSearchParamFragment.OnSearchCriteriaEditFinish editFinishListener =
            new BaseAdvancedSearchParamFragment.OnSearchCriteriaEditFinish() {

                @Override
                public void onEditFinish() {
                    // hideView is called only while the panel is shown.
                    if (viewTranslateHelperForAdvanced.isViewVisible()) {
                        viewTranslateHelperForAdvanced.hideView();
                    }
                    saveSearchPreferences();
                    initOtherLocationView();
                }
            };
    /**
     * External receiver set through setSearchActionsListener. It may be null, in which case
     * onSearchClick does nothing.
     */
    protected SearchFragmentActions searchActionsListener;
    /**
     * Resolved in onAttach from getSearchFragmentActions, which returns this fragment unless a
     * subclass overrides it.
     */
    private SearchFragmentActions fragmentActions;
    protected IGenderSelector genderSelector;
    protected AgeRangeSeekBar<Integer> ageSeekBar;
    protected TextView ageRangeView;
    private TextView ageRangeMin, ageRangeMax;
    protected BaseAdvancedSearchParamFragment currentAdvancedFragment;
    protected Button searchButton;
    protected ViewTranslateHelper viewTranslateHelperForAdvanced;
    /**
     * Current age range. calcCurrentAgeRange and updateCurrentRange keep startAge <= endAge, while
     * initAgeValues copies stored or default values as they are.
     */
    protected int startAge;
    protected int endAge;
    /**
     * Read from a resource flag. When true, gender is never read from or pushed into the selector,
     * and the looking-for container is hidden.
     */
    private boolean isGayApp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.fragmentActions = getSearchFragmentActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_search_criterias;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initUI reads from getView(), so this step depends on the view already created in
        // onCreateView.
        initSearchParams(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    protected void initSearchParams(Bundle savedInstanceState){
        Debug.logD(TAG, "Reading search params");
        isGayApp = getResources().getBoolean(R.bool.IsGayApp);
        readSearchData(savedInstanceState);
        Profile cUser = getApplication().getUserManager().getCurrentUser();
        // turn gender on default selected on current user lookingFor
        if (cUser != null && searchData.getGender() == null && !isGayApp) {
            searchData.setGender(cUser.getLookingFor().getGender());
        }
        initUI();
    }

    protected void readSearchData(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            searchData = savedInstanceState.getParcelable(EXTRA_SEARCH_PARAMS);
        }
        // This also covers a Bundle that lacks the key, which makes getParcelable return null.
        if (searchData == null) {
            searchData = getApplication().getPreferenceManager().getSearchPreferences();
        }
    }

    /**
     * Replaces searchData with a fresh read of the stored preferences and rebuilds every widget
     * from it.
     */
    public void onEvent(BusEventSearchParamsUpdate event) {
        searchData = getApplication().getPreferenceManager().getSearchPreferences();
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so updates posted while the fragment is
        // stopped are not delivered here.
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    protected void calcCurrentAgeRange() {
           int minRange = ageSeekBar.getSelectedMinValue();
           int maxRange = ageSeekBar.getSelectedMaxValue();
           // Orders the two thumbs. For example, min 40 and max 25 give startAge 25 and endAge 40,
           // and equal values end up in both fields.
           if(minRange < maxRange){
               startAge = minRange;
               endAge = maxRange;
           }else{
               startAge = maxRange;
               endAge = minRange;
           }
    }

    protected void initAgeRangeSelector() {
        FrameLayout ageSeekBarContainer = (FrameLayout) getView().findViewById(R.id.search_criterias_age_container);
        // initUI can run more than once, for example after a bus event. Reusing the existing child
        // avoids stacking a second seek bar in the container.
        if (ageSeekBarContainer.getChildCount() == 0) {
            ageSeekBar = getApplication().getUiConstructor().createAgeRangeSeekBar();
            ageSeekBar.init(18, 70);
            ageSeekBarContainer.addView(ageSeekBar);
        } else {
            ageSeekBar = (AgeRangeSeekBar<Integer>) ageSeekBarContainer.getChildAt(0);
        }

        // Scale labels drawn under the bar, every ten years from 18.
        Integer division[] = new Integer[]{18, 28, 38, 48, 58, 68, 78};
        ageSeekBar.setScaleNumbersToShow(division);
        ageSeekBar.setOnRangeSeekBarChangeListener(new AgeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(AgeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Recomputes the ordered range and updates the label on every thumb move.
                calcCurrentAgeRange();
                refreshAgeRangeText();
            }

        });
        initAgeValues();
        // The thumbs are positioned only after initAgeValues has chosen stored or default ages.
        ageSeekBar.setSelectedMinValue(startAge);
        ageSeekBar.setSelectedMaxValue(endAge);
    }

    protected void initAgeValues() {
        // 0 for both ages means no range was stored, so the search manager's min and max ages in
        // range are used instead.
        if (searchData.getStartAge() == 0 && searchData.getEndAge() == 0) {
            startAge = getApplication().getSearchManager().getMinAgeInRange();
            endAge = getApplication().getSearchManager().getMaxAgeInRange();
        } else {
            startAge = searchData.getStartAge();
            endAge = searchData.getEndAge();
        }
    }

    protected void initUI() {
        ViewGroup genderContainer = (ViewGroup) getView().findViewById(R.id.search_gender_container);
        // A new selector is created on every call, and removeAllViews drops the previous one. If
        // the container is absent, the selector stays detached but getSearchData still reads from
        // it.
        genderSelector = getApplication().getUiConstructor().createSearchGenderSelector(getContext());
        if (genderContainer != null) {
            genderContainer.removeAllViews();
            genderContainer.addView((View) genderSelector);
        }
        // Setting the gender waits for the next layout pass. The listener removes itself first, so
        // it fires once per initUI.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                WidgetUtil.removeGlobalLayoutListener(getView(), this);
                if (searchData.getGender() != null && !isGayApp)
                    genderSelector.setGender(searchData.getGender());
            }
        });

        ageRangeView = (TextView) getView().findViewById(R.id.search_criterias_age_range);
        ageRangeMin = (TextView) getView().findViewById(R.id.age_range_min);
        ageRangeMax = (TextView) getView().findViewById(R.id.age_range_max);
        initAgeRangeSelector();
        // Runs after initAgeRangeSelector, so the label shows the startAge and endAge it just set.
        refreshAgeRangeText();
        initOtherLocationView();
        initOnlineStatusSelector();
        searchButton = (Button) getView().findViewById(R.id.search_user_button);
        searchButton.setOnClickListener(searchButtonClickListener);
        initAdvancedSearchParams();

        View lookingForContainer = getView().findViewById(R.id.looking_for_container);
        // With isGayApp set there is no gender choice, so the looking-for section is hidden when
        // the layout has it.
        if (isGayApp && lookingForContainer != null) {
            lookingForContainer.setVisibility(View.GONE);
        }

        initWithVideoCheckBox();
    }

    protected void initWithVideoCheckBox() {
        // The video-only option is shown only when the video feature flag is on. Each checkbox
        // click writes its state straight into searchData.
        boolean withVideoEnabled = getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        View searchWithVideoContainer = getView().findViewById(R.id.search_with_video_container);
        if (searchWithVideoContainer != null) {
            searchWithVideoContainer.setVisibility(withVideoEnabled ? View.VISIBLE : View.GONE);

            final com.rey.material.widget.CheckBox searchWithVideoCheckbox =
                    (com.rey.material.widget.CheckBox) getView().findViewById(R.id.search_with_video_checkbox);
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

    protected void initAdvancedSearchParams() {
        getView().findViewById(R.id.search_params_advanced).setOnClickListener(
                new SearchParamClickListener(SEARCH_ADVANCED_CRITERIA_FRAGMENT_TAG));
        initViewTranslationHelperForAdvanced();
    }

    protected void initViewTranslationHelperForAdvanced() {
        viewTranslateHelperForAdvanced = ViewTranslateFactory.createViewTranslateHelper(
                ViewTranslateFactory.Direction.BOTTOM, getView().findViewById(R.id.search_params_child_frame), true);
    }

    protected void initOnlineStatusSelector() {
        ISearchDataContainer container = createOnlineStatusSelector();
        // When neither online nor only-new is set, search-all is switched on before the container
        // binds the data.
        if (!searchData.isOnline() && !searchData.isOnlyNew()) {
            searchData.setSearchAll(true);
        }
        container.bindData(searchData);
    }

    protected ISearchDataContainer createOnlineStatusSelector() {
        return (ISearchDataContainer) getView().findViewById(R.id.online_status_selector);
    }

    protected void initOtherLocationView() {

    }

    protected void refreshAgeRangeText() {
        // Layouts without the combined label are expected to provide separate min and max text
        // views, which receive the plain numbers.
        if(ageRangeView != null) {
            ageRangeView.setText(String.format(FORMAT_AGE_RANGE, startAge, endAge));
        } else {
            ageRangeMin.setText(String.valueOf(startAge));
            ageRangeMax.setText(String.valueOf(endAge));
        }
    }

    /**
     * Hook for subclasses. Here it always allows updateCurrentRange to read the seek bar.
     */
    protected boolean isNeedToUpdateCurrentRange() {
        return true;
    }

    protected void updateCurrentRange() {
        if (isNeedToUpdateCurrentRange()) {
            int startAgePos = ageSeekBar.getSelectedMinValue();
            int endAgePos = ageSeekBar.getSelectedMaxValue();

           // Same ordering as calcCurrentAgeRange, so swapped thumbs still yield startAge <=
           // endAge.
           if(startAgePos < endAgePos){
               startAge = startAgePos;
               endAge = endAgePos;
           }else{
               startAge = endAgePos;
               endAge = startAgePos;
           }
        }
    }

    protected void saveSearchPreferences(){
        getApplication().getPreferenceManager().setSearchPreferences(searchData);
    }

    @Override
    public void onSearchClick(SearchData searchData) {
        if (searchActionsListener != null) {
            searchActionsListener.onSearchClick(searchData);
        }
    }

    /**
     * Writes the selector gender (unless isGayApp) and the ordered age range into searchData, then
     * returns that same instance.
     */
    protected SearchData getSearchData() {
        if(!isGayApp) {
            Gender selectedGender = genderSelector.getGender();
            searchData.setGender(selectedGender);
        }

        updateCurrentRange();
        searchData.setStartAge(startAge);
        searchData.setEndAge(endAge);
        return searchData;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        saveState(state);
        super.onSaveInstanceState(state);
    }

    protected void saveState(Bundle state) {
        // getSearchData reads widgets, so nothing is saved once the view is gone. A later restore
        // then falls back to the stored preferences.
        if (getView() != null) {
            state.putParcelable(EXTRA_SEARCH_PARAMS, getSearchData());
        }
    }

    /**
     * Opens the advanced fragment registered under the given tag each time the bound view is
     * clicked.
     */
    protected class SearchParamClickListener implements View.OnClickListener {
        private String fragmentToShowTag;

        public SearchParamClickListener(String fragmentToShowTag) {
            this.fragmentToShowTag = fragmentToShowTag;
        }

        @Override
        public void onClick(View v) {
            showAdvancedFragment(findAdditionalSearchFragment(fragmentToShowTag), fragmentToShowTag);
        }
    }

    public void setSearchActionsListener(SearchFragmentActions clickListener) {
        searchActionsListener = clickListener;
    }

    protected void showAdvancedFragment(BaseAdvancedSearchParamFragment fragment, String tag) {
        // The replace transaction runs only when the requested fragment differs from the one
        // shown. The panel is shown in either case.
        if (!fragment.equals(currentAdvancedFragment)) {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.search_params_child_frame, fragment, tag).commit();
            currentAdvancedFragment = fragment;
        }
        showAdvancedParamsContainer();
    }

    protected BaseAdvancedSearchParamFragment findAdditionalSearchFragment(String tag) {
        // Reuses a fragment already registered under the tag and otherwise builds a new one
        // through createFragment.
        BaseAdvancedSearchParamFragment result = (BaseAdvancedSearchParamFragment) getFragmentManager().findFragmentByTag(
                tag);
        if (result == null) {
            result = createFragment(tag);
        }
        return result;
    }

    protected BaseAdvancedSearchParamFragment createFragment(String tag) {
        // Only the advanced criteria tag is supported. It receives the shared searchData and the
        // edit-finish listener, and any other tag throws a RuntimeException.
        if (SEARCH_ADVANCED_CRITERIA_FRAGMENT_TAG.equals(tag)) {
            BaseAdvancedSearchParamFragment f = createAdvancedSearchParamsFragment();
            f.setSearchData(searchData);
            f.setOnEditFinishListener(editFinishListener);
            return f;
        } else {
            throw new RuntimeException("Cant create fragment. Unknown tag: " + tag);
        }
    }

    protected SearchParamsAdvancedFragment createAdvancedSearchParamsFragment() {
        return new SearchParamsAdvancedFragment();
    }

    public boolean onBackPressed() {
        // While the advanced panel is visible, back finishes the current edit and returns true to
        // consume the press. Otherwise false lets the caller handle it.
        if (viewTranslateHelperForAdvanced != null && viewTranslateHelperForAdvanced.isViewVisible()) {
            currentAdvancedFragment.onEditFinish();
            initOtherLocationView();
            return true;
        }
        return false;
    }

    public void showAdvancedParamsContainer() {
        // Created on demand when the panel is shown before initAdvancedSearchParams has run.
        if (viewTranslateHelperForAdvanced == null) {
            initViewTranslationHelperForAdvanced();
        }
        viewTranslateHelperForAdvanced.showView();
    }

    /**
     * Returning this routes search clicks through onSearchClick, which forwards to
     * searchActionsListener.
     */
    protected SearchFragmentActions getSearchFragmentActions() {
        return this;
    }

}
