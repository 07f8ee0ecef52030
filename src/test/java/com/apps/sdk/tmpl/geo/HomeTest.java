/*
 * Drives the geo app's home screen after a real login against the local StubServer. openHome seeds
 * two users, logs in as one and builds MainActivityGeo. The tests then switch the home pager's
 * pages by selecting tabs, by tapping rows of the menu page and by calling the application's
 * fragment mediator. pageShownAfter is the shared step: it runs an action, lets the main looper
 * run for about 300 ms and returns the page the home fragment reports as current. Each test calls
 * openHome first, because activity and the home lookup depend on it.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo;
import com.apps.sdk.module.firstscreenaction.fragment.MenuFragmentGEO;
import com.apps.sdk.module.profile.geo.fragments.OwnProfileFragmentGEO;
import com.apps.sdk.module.search.main.search.geo.SearchFragmentMainGeo;
import com.apps.sdk.module.search.params.widget.SearchParamsFragmentGeo;
import com.apps.sdk.ui.activity.PaymentActivity;
import com.apps.sdk.ui.brick.communicationsflat.CommunicationListsFragment;
import com.apps.sdk.ui.fragment.ActivitiesFragment;
import com.apps.sdk.ui.fragment.FavoritesFragmentGEO;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;
import com.apps.sdk.ui.fragment.MatchesFragmentUFI;
import com.apps.sdk.ui.fragment.SettingsFragmentSectioned;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home page of the geo app with its tabs: search, like-or-not, chats and the menu page. */
public class HomeTest extends GeoAppTestCase {

    /**
     * Set by openHome and read by every helper below; null until then.
     */
    private MainActivityGeo activity;

    /**
     * Anna exists only so the logged-in user has someone to meet. The wait returns once the home
     * fragment is attached and its pager has a current page, or after 10 seconds.
     */
    private HomepageFragmentGeo openHome() throws InterruptedException {
        addUser("anna@example.com", "Anna", "female");
        addUser("me@example.com", "Me", "male");
        logIn("me@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> home() != null && home().getCurrentViewPagerFragment() != null, 10000);
        return home();
    }

    /**
     * Looks the fragment up by the tag that is its class's canonical name, so it gives null before
     * the fragment is added.
     */
    private HomepageFragmentGeo home() {
        return (HomepageFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag(HomepageFragmentGeo.class.getCanonicalName());
    }

    /**
     * A condition that never holds makes waitFor run the looper for the whole 300 ms and return
     * false. That serves as a fixed pause for page switches and title updates to land.
     */
    private Fragment pageShownAfter(Runnable action) throws InterruptedException {
        action.run();
        waitFor(() -> false, 300);
        return home().getCurrentViewPagerFragment();
    }

    private String toolbarTitle() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void tabsOpenTheirScreensUnderTheirTitles() throws Exception {
        HomepageFragmentGeo home = openHome();
        assertTrue(home.getCurrentViewPagerFragment() instanceof SearchFragmentMainGeo);

        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.navigation_tabs);
        // Four tabs, indexed 0 to 3: search, like-or-not, messages and the menu page. The messages
        // tab shows a custom view, so its label is checked through the content description.
        assertEquals(4, tabs.getTabCount());
        assertEquals(app.getString(R.string.side_navigation_messages), tabs.getTabAt(2).getCustomView().getContentDescription());

        // Tab 1 is selected before tab 0, so each step is a real change of page and title rather
        // than the page already shown at start.
        assertTrue(pageShownAfter(() -> tabs.getTabAt(1).select()) instanceof LikeOrNotPagerFragment);
        assertEquals("Like or not", toolbarTitle());
        assertTrue(pageShownAfter(() -> tabs.getTabAt(0).select()) instanceof SearchFragmentMainGeo);
        assertEquals("Browse", toolbarTitle());
        assertTrue(pageShownAfter(() -> tabs.getTabAt(2).select()) instanceof CommunicationListsFragment);
        assertEquals("Messages", toolbarTitle());
        assertTrue(pageShownAfter(() -> tabs.getTabAt(3).select()) instanceof MenuFragmentGEO);
        assertEquals("More", toolbarTitle());
    }

    /** Opens the menu tab; gives the item titles its page shows, in screen order, and their rows. */
    private List<String> openMenuPage(List<View> rows) throws InterruptedException {
        TabLayout tabs = (TabLayout) home().getView().findViewById(R.id.navigation_tabs);
        RecyclerView list = (RecyclerView) pageShownAfter(() -> tabs.getTabAt(3).select()).getView().findViewById(R.id.menu_items);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has laid out, so titles below its
        // visible area would be missing; the test using this runs on a tall screen configuration.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.menu_item_title)).getText().toString());
        }
        return titles;
    }

    private void tapMenuItem(String title) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        // A title that is not listed gives index -1, and rows.get then throws
        // IndexOutOfBoundsException.
        rows.get(openMenuPage(rows).indexOf(title)).performClick();
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void menuTabListsItsItemsAndEachOpensItsScreen() throws Exception {
        server.loadSeed("{\"rooms\":[{\"id\":\"lobby\",\"title\":\"Lobby\"},{\"id\":\"music\",\"title\":\"Music lovers\"}]}");
        openHome();
        // The expected list ends with "Tap to upgrade", so the list is read only once the payment
        // manager has a URL for the side-menu payment zone.
        assertTrue(waitFor(() -> app.getPaymentManager().isPaymentUrlExist(app.getPaymentManager().getSideMenuPaymentZone()), 10000));
        assertEquals(Arrays.asList("Chat rooms", "Profile", "Activities", "Matches", "Friends", "Settings", "Tap to upgrade"),
                openMenuPage(new ArrayList<>()));

        Object[][] screens = {{"Chat rooms", CommunicationListsFragment.class}, {"Profile", OwnProfileFragmentGEO.class},
                {"Activities", ActivitiesFragment.class}, {"Matches", MatchesFragmentUFI.class},
                {"Friends", FavoritesFragmentGEO.class}, {"Settings", SettingsFragmentSectioned.class}};
        // Each round starts from the home screen: tap, wait for the screen's fragment, go back,
        // then wait until the home fragment is the content again so the next tap finds the menu
        // page.
        for (Object[] screen : screens) {
            tapMenuItem((String) screen[0]);
            assertTrue((String) screen[0], waitFor(() -> ((Class<?>) screen[1]).isInstance(activity.getCurrentContentFragment()), 10000));
            activity.onBackPressed();
            assertTrue(waitFor(() -> activity.getCurrentContentFragment() == home(), 5000));
        }
        tapMenuItem("Tap to upgrade");
        // The upgrade row leaves the activity instead of swapping a fragment, so the check reads
        // the intent Robolectric recorded as the next started activity.
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediatorNavigatesToTabsByKey() throws Exception {
        openHome();
        assertTrue(pageShownAfter(() -> app.getFragmentMediator().showPrivateChats()) instanceof CommunicationListsFragment);
        assertEquals(app.getString(R.string.side_navigation_messages), home().getTitle());
        assertTrue(pageShownAfter(() -> app.getFragmentMediator().showLikeOrNot()) instanceof LikeOrNotPagerFragment);
        assertTrue(pageShownAfter(() -> app.getFragmentMediator().showSearch()) instanceof SearchFragmentMainGeo);
        assertEquals(app.getString(R.string.browse), home().getTitle());
    }

    @Test
    public void searchWithOpenParamsShowsTheParamsPanel() throws Exception {
        openHome();
        SearchParamsFragmentGeo params = (SearchParamsFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag("search_criterias_fragment");
        // Switching to the chats page and pausing first gives a state in which the params panel is
        // hidden, so the later visible check shows a change the mediator call made.
        app.getFragmentMediator().showPrivateChats();
        waitFor(() -> false, 300);
        assertFalse(params.isViewVisible());
        app.getFragmentMediator().showSearchWithOpenSearchParams();
        assertTrue(waitFor(() -> params.isViewVisible(), 3000));
        assertTrue(home().getCurrentViewPagerFragment() instanceof SearchFragmentMainGeo);
    }
}
