package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSearchParamsUpdate;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo;
import com.apps.sdk.module.profile.geo.fragments.UserProfileFragmentGEO;
import com.apps.sdk.module.search.grid.adapter.UserGridItemGeo;
import com.apps.sdk.module.search.params.widget.SearchParamsFragmentGeo;
import com.apps.sdk.module.search.params.widget.SearchParamsNearbyFragmentGeo;
import com.apps.sdk.ui.brick.communicationsflat.CommunicationListsFragment;
import com.apps.sdk.ui.fragment.AvailableCountriesDialog;
import com.apps.sdk.ui.fragment.PickLocationDialog;
import com.apps.sdk.ui.widget.AgeRangeSeekBarGeo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tn.phoenix.api.actions.SearchAction;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Search on the home page with its parameters (age, distance, online) and the nearby search. */
@Config(qualifiers = "w400dp-h1600dp")
public class SearchTest extends GeoAppTestCase {

    private MainActivityGeo activity;
    /**
     * Set by onEvent and read inside the waitFor lambda; volatile makes the write visible to the
     * polling code even when the two run on different threads.
     */
    private volatile boolean searchParamsArrived;

    /**
     * Never reset; JUnit builds a new instance for each test method, so each test starts with it
     * false.
     */
    private volatile boolean lastPageLoaded;

    /**
     * Any update counts; the event's content is not examined.
     */
    public void onEvent(BusEventSearchParamsUpdate event) {
        searchParamsArrived = true;
    }

    /** A search answer with no one in it: the grid has asked for its last page and got it. */
    public void onServerAction(SearchAction action) {
        // A failed answer, or a page that still has users, leaves the flag unset, so only a
        // successful empty page marks the end of the list.
        if (action.isSuccess() && action.getResponse().getData().getUsers().isEmpty()) {
            lastPageLoaded = true;
        }
    }

    /**
     * Logs me in and waits for the search parameters the server keeps for me, which the home search starts from;
     * they come in an answer of their own after the login.
     */
    private void logInWithMySearchParams() throws InterruptedException {
        // Registering before logIn makes sure the parameters answer that follows the login cannot
        // arrive before anyone is listening for it.
        app.getEventBus().register(this, BusEventSearchParamsUpdate.class);
        app.getNetworkManager().registerServerAction(this, SearchAction.class);
        logIn("me@example.com", "secret1");
        // Fails the test if the parameters do not arrive within 10 s.
        assertTrue(waitFor(() -> searchParamsArrived, 10000));
    }

    /** Me (a man in London) and women near and far, of several ages, and a man. */
    private void addPeople() {
        addUser("me@example.com", "Me", "male");
        addUser("anna@example.com", "Anna", "female");
        addUser("bob@example.com", "Bob", "male");
        // Lily's coordinates are in London and Paula's are in Paris, so only Lily falls inside a
        // London-centred distance filter. birthday(n) yields the age that the cells show, for
        // example "Lily, 25".
        server.loadSeed("{\"users\":["
                + "{\"email\":\"lily@example.com\",\"password\":\"secret1\",\"login\":\"Lily\",\"gender\":\"female\","
                + "\"birthday\":\"" + birthday(25) + "\",\"location\":\"London\",\"country\":\"GB\",\"latitude\":51.55,\"longitude\":-0.2},"
                + "{\"email\":\"paula@example.com\",\"password\":\"secret1\",\"login\":\"Paula\",\"gender\":\"female\","
                + "\"birthday\":\"" + birthday(26) + "\",\"location\":\"Paris\",\"country\":\"FR\",\"latitude\":48.85,\"longitude\":2.35}]}");
    }

    /**
     * The wait on the grid is not asserted; each caller checks the names itself.
     */
    private void openHome() throws InterruptedException {
        addPeople();
        logInWithMySearchParams();
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> !shownNames().isEmpty(), 10000);
    }

    /** The names the result grid cells show, in screen order (a cell hides them while a photo loads). */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // The grid may not exist yet while the content fragment is still attaching, and in that
        // case the list stays empty.
        View grid = activity.findViewById(R.id.search_results_grid);
        if (grid != null) {
            collectNames(grid, names);
        }
        return names;
    }

    private static void collectNames(View view, List<String> names) {
        // An invisible view ends the walk for its whole subtree, so a cell whose name is hidden
        // while a photo loads adds nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.user_screenname) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /**
     * Opens the search parameters once the grid has loaded its last page: the answer to a page
     * request still under way would end a new search, whose own answer would then be dropped.
     */
    private SearchParamsFragmentGeo openParams() throws InterruptedException {
        assertTrue(waitFor(() -> lastPageLoaded, 10000));
        shadowOf(activity).clickMenuItem(R.id.show_search_params);
        // The tag must match the one the app uses when it adds the parameters fragment; otherwise
        // this returns null and the next wait throws.
        SearchParamsFragmentGeo params = (SearchParamsFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag("search_criterias_fragment");
        // isShown requires every ancestor to be visible as well, so this waits until the screen is
        // actually on display and not merely created.
        assertTrue(waitFor(() -> params.isViewVisible() && params.getView().isShown(), 10000));
        return params;
    }

    private void searchAndWaitFor(SearchParamsFragmentGeo params, List<String> names) throws InterruptedException {
        params.getView().findViewById(R.id.search_user_button).performClick();
        // The result of the wait is ignored so that assertEquals reports the actual list if the
        // names never match.
        waitFor(() -> names.equals(shownNames()), 10000);
        assertEquals(names, shownNames());
    }

    @Test
    public void homeSearchShowsTheWomenMeLookingFor() throws Exception {
        openHome();
        List<String> names = shownNames();
        // The default parameters the server keeps for me: women in my city (London). None has a photo.
        assertEquals(Arrays.asList("Anna, 36", "Lily, 25"), names);
        // shownTexts comes from the base class; the city line shows that the cells carry location
        // as well as name and age.
        assertTrue(shownTexts(activity).containsAll(Arrays.asList("Anna, 36", "London, GB", "Lily, 25")));
    }

    @Test
    public void searchIconOpensTheParamsAfterAProfileAndTheChats() throws Exception {
        openHome();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.search_results_grid);
        ((UserGridItemGeo) grid.findViewHolderForAdapterPosition(0).itemView).getPhotoSection().performClick();
        assertTrue(waitFor(() -> activity.getCurrentContentFragment() instanceof UserProfileFragmentGEO, 10000));
        activity.onBackPressed();
        HomepageFragmentGeo[] home = new HomepageFragmentGeo[1];
        // A one-element array holds the fragment because the lambda may only capture effectively
        // final variables; the lookup is repeated until the fragment and its view exist.
        assertTrue(waitFor(() -> (home[0] = (HomepageFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag(HomepageFragmentGeo.class.getCanonicalName())) != null && home[0].getView() != null, 10000));
        TabLayout tabs = (TabLayout) home[0].getView().findViewById(R.id.navigation_tabs);
        // Tab 2 leads to the chats list and tab 0 back to search; the flow checks that the search
        // menu still works after this round trip.
        tabs.getTabAt(2).select();
        assertTrue(waitFor(() -> home[0].getCurrentViewPagerFragment() instanceof CommunicationListsFragment, 10000));
        tabs.getTabAt(0).select();
        // Waiting for both cells again makes sure the grid has come back before the menu item is
        // pressed.
        assertTrue(waitFor(() -> shownNames().size() == 2, 10000));
        openParams();
    }

    @Test
    public void pickedCityAndDistanceFindWhoLivesNearIt() throws Exception {
        // With me as a woman, the default parameters look for men, so Jack in my city is found and
        // Tom in Manchester is not.
        addUser("me@example.com", "Me", "female");
        addUser("jack@example.com", "Jack", "male");
        server.loadSeed("{\"users\":[{\"email\":\"tom@example.com\",\"password\":\"secret1\",\"login\":\"Tom\","
                + "\"gender\":\"male\",\"birthday\":\"" + birthday(36) + "\",\"location\":\"Manchester\",\"country\":\"GB\","
                + "\"latitude\":53.48,\"longitude\":-2.24}]}");
        logInWithMySearchParams();
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        assertTrue(waitFor(() -> shownNames().equals(Arrays.asList("Jack, 36")), 10000));
        SearchParamsFragmentGeo params = openParams();

        params.getView().findViewById(R.id.country_select_container).performClick();
        RecyclerView countries = (RecyclerView) shownDialogView(AvailableCountriesDialog.class).findViewById(R.id.countries_list);
        assertTrue(waitFor(() -> countries.getChildCount() > 0, 10000));
        // Only the first row is checked and tapped, so the country list must start with the United
        // Kingdom.
        assertEquals("United Kingdom", ((TextView) countries.getChildAt(0).findViewById(R.id.country_name)).getText().toString());
        countries.getChildAt(0).performClick();

        params.getView().findViewById(R.id.location_select_container).performClick();
        View pickLocation = shownDialogView(PickLocationDialog.class);
        ((EditText) pickLocation.findViewById(R.id.search_query)).setText("Man");
        RecyclerView places = (RecyclerView) pickLocation.findViewById(R.id.location_list);
        // Typing "Man" must narrow the place list to a single row, Manchester.
        assertTrue(waitFor(() -> places.getChildCount() == 1, 10000));
        assertEquals("Manchester", ((TextView) places.getChildAt(0).findViewById(R.id.country_name)).getText().toString());
        places.getChildAt(0).performClick();
        // Choosing a place writes its name back onto the parameters screen before any search runs.
        assertEquals("Manchester", ((TextView) params.getView().findViewById(R.id.location_text)).getText().toString());

        ((SeekBar) params.getView().findViewById(R.id.search_criterias_distance_selector)).setProgress(50);
        // A 50 km radius around Manchester finds Tom and leaves out Jack.
        searchAndWaitFor(params, Arrays.asList("Tom, 36"));
    }

    /** The view of the shown dialog fragment of the given class. */
    private View shownDialogView(Class<? extends DialogFragment> type) throws InterruptedException {
        // Same one-element-array holder as above; the dialog is found by the class's canonical
        // name, which is therefore its tag.
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(waitFor(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getCanonicalName())) != null && dialog[0].getView() != null
                && dialog[0].getView().isShown(), 10000));
        return dialog[0].getView();
    }

    @Test
    public void paramsNarrowByAgeAndDistance() throws Exception {
        openHome();
        SearchParamsFragmentGeo params = openParams();
        FrameLayout ageContainer = (FrameLayout) params.getView().findViewById(R.id.search_criterias_age_container);
        // The age seek bar is the container's first child, added at run time, so it is reached by
        // position and not by id.
        AgeRangeSeekBarGeo ages = (AgeRangeSeekBarGeo) ageContainer.getChildAt(0);
        // apply() pushes the new start values to the bar, which updates the range label checked on
        // the next line.
        ages.setMinStartValue(20).setMaxStartValue(30).apply();
        assertEquals("20 - 30", ((TextView) params.getView().findViewById(R.id.search_criterias_age_range)).getText().toString());
        ((SeekBar) params.getView().findViewById(R.id.search_criterias_distance_selector)).setProgress(20);
        assertEquals("20", ((TextView) params.getView().findViewById(R.id.search_criterias_distance_text)).getText().toString());

        // Ages 20 to 30 drop Anna (36), and 20 km around London keeps Lily (25).
        searchAndWaitFor(params, Arrays.asList("Lily, 25"));
        // The parameters screen closes itself after a search.
        assertTrue(waitFor(() -> !params.isViewVisible(), 3000));
        // The chosen start age is stored in the search preferences, not just shown.
        assertEquals(20, app.getPreferenceManager().getSearchPreferences().getStartAge());
    }

    @Test
    public void onlineOnlyShowsWhoIsOnline() throws Exception {
        openHome();
        logInOnServer("lily@example.com");
        SearchParamsFragmentGeo params = openParams();
        params.getView().findViewById(R.id.search_user_is_online).performClick();
        ((SeekBar) params.getView().findViewById(R.id.search_criterias_distance_selector)).setProgress(20);
        searchAndWaitFor(params, Arrays.asList("Lily, 25"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Fifty extra women on top of Anna and Lily overflow the first page.
        for (int i = 0; i < 50; i++) {
            addUser("woman" + i + "@example.com", "Woman" + i, "female");
        }
        openHome();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.search_results_grid);
        // The page size is read from the app, not hard-coded, so the first-page check follows
        // whatever size the manager uses.
        int firstPage = app.getSearchManager().getSearchPageSize();
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() >= firstPage, 10000));
        assertEquals(firstPage, app.getSearchManager().getFoundUsers().size());
        // Scrolling to the last loaded item is what triggers the request for the next page.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Anna, Lily and the 50 women: the second page brings the last four.
        assertTrue(waitFor(() -> app.getSearchManager().getFoundUsers().size() == 52, 10000));
    }

    @Test
    public void noMatchesLeadsToTheSearchSettings() throws Exception {
        // Only me exists, so the default search finds no one and the empty state appears.
        addUser("me@example.com", "Me", "male");
        logInWithMySearchParams();
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        View noMatches = activity.findViewById(R.id.search_no_matches);
        assertTrue(waitFor(() -> noMatches.isShown(), 10000));
        assertTrue(shownTexts(activity).contains("No one matches your search. Try other search settings."));
        noMatches.findViewById(R.id.go_to_settings_button).performClick();
        SearchParamsFragmentGeo params = (SearchParamsFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag("search_criterias_fragment");
        // The settings button opens the same parameters fragment, found by the same tag.
        assertTrue(waitFor(params::isViewVisible, 3000));
    }

    @Test
    public void failedSearchOffersToTryAgain() throws Exception {
        openHome();
        SearchParamsFragmentGeo params = openParams();
        server.shutdown();
        params.getView().findViewById(R.id.search_user_button).performClick();
        // The timeout is longer than elsewhere so the failing request has time to give up before
        // the error dialog is expected.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        // The collected texts serve as the failure message, so a wrong dialog shows what it did
        // say.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.error_occurred_try_again)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.try_again)));
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only the TextView's own visibility is checked, and the walk still descends into hidden
        // groups, unlike collectNames.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void nearbySearchListsTheNearestFirst() throws Exception {
        openHome();
        // Nothing in the geo app opens the nearby screen; it is shown the way the mediator shows screens.
        app.getFragmentMediator().showFragment(app.getFragmentMediator().createMainSearchNearbyFragment(), true);
        // Cells on the nearby screen show names without ages, ordered by distance: Anna and Lily
        // are in London and Paula in Paris.
        List<String> nearestFirst = Arrays.asList("Anna", "Lily", "Paula");
        waitFor(() -> nearestFirst.equals(shownNames()), 10000);
        assertEquals(nearestFirst, shownNames());

        shadowOf(activity).clickMenuItem(R.id.show_search_params);
        // The nearby screen uses its own fragment class and tag, separate from the home
        // parameters.
        SearchParamsNearbyFragmentGeo params = (SearchParamsNearbyFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag("search_criterias_nearby_fragment");
        assertTrue(waitFor(() -> params.isViewVisible() && params.getView().isShown(), 10000));
        ((SeekBar) params.getView().findViewById(R.id.search_criterias_distance_selector)).setProgress(10);
        params.getView().findViewById(R.id.search_user_button).performClick();
        // A 10 km radius leaves out Paula in Paris.
        List<String> within10km = Arrays.asList("Anna", "Lily");
        waitFor(() -> within10km.equals(shownNames()), 10000);
        assertEquals(within10km, shownNames());
    }

    /** Signs a user in on the server stand-in from another device, which makes her online. */
    private void logInOnServer(String email) throws Exception {
        // Posts the same login form the app would send; the response is not read.
        Request request = new Request.Builder().url(server.url() + "/site/login")
                .post(new FormBody.Builder().add("LoginForm[email]", email).add("LoginForm[password]", "secret1").build())
                .build();
        // The response is closed only so that its connection is released.
        new OkHttpClient().newCall(request).execute().close();
    }
}
