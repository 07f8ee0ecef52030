package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo;
import com.apps.sdk.module.search.main.search.geo.SearchFragmentMainGeo;
import com.apps.sdk.module.search.params.widget.SearchParamsFragmentGeo;
import com.apps.sdk.ui.brick.communicationsflat.CommunicationListsFragment;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home page of the geo app with its tabs: search, like-or-not and chats. */
public class HomeTest extends GeoAppTestCase {

    private MainActivityGeo activity;

    private HomepageFragmentGeo openHome() throws InterruptedException {
        addUser("anna@example.com", "Anna", "female");
        addUser("me@example.com", "Me", "male");
        logIn("me@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> home() != null && home().getCurrentViewPagerFragment() != null, 10000);
        return home();
    }

    private HomepageFragmentGeo home() {
        return (HomepageFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag(HomepageFragmentGeo.class.getCanonicalName());
    }

    private Fragment pageShownAfter(Runnable action) throws InterruptedException {
        action.run();
        waitFor(() -> false, 300);
        return home().getCurrentViewPagerFragment();
    }

    @Test
    public void tabsOpenTheirScreens() throws Exception {
        HomepageFragmentGeo home = openHome();
        assertTrue(home.getCurrentViewPagerFragment() instanceof SearchFragmentMainGeo);

        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.navigation_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.side_navigation_messages), tabs.getTabAt(2).getCustomView().getContentDescription());

        assertTrue(pageShownAfter(() -> tabs.getTabAt(2).select()) instanceof CommunicationListsFragment);
        assertTrue(pageShownAfter(() -> tabs.getTabAt(1).select()) instanceof LikeOrNotPagerFragment);
        assertTrue(pageShownAfter(() -> tabs.getTabAt(0).select()) instanceof SearchFragmentMainGeo);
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
        app.getFragmentMediator().showPrivateChats();
        waitFor(() -> false, 300);
        assertFalse(params.isViewVisible());
        app.getFragmentMediator().showSearchWithOpenSearchParams();
        assertTrue(waitFor(() -> params.isViewVisible(), 3000));
        assertTrue(home().getCurrentViewPagerFragment() instanceof SearchFragmentMainGeo);
    }
}
