/*
 * Chooses which fragments and activities the geo variant shows by overriding factory and
 * navigation methods of the base fragment mediator. Factory methods return new fragment instances
 * of geo, HH, UFI, BDU or sectioned types. Navigation methods either hand a fragment to
 * showFragment or switch the home page to a tab through navigateToHomepageMenuPosition with a tab
 * key. The home page is found by a fragment tag equal to the geo home page class's canonical name.
 */
package com.apps.sdk.tmpl.geo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.apps.sdk.model.PropertyType;
import com.apps.sdk.module.auth.geo.fragment.AuthFragmentGEO;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.auth.hh.ui.AuthActivityHH;
import com.apps.sdk.module.favorites.tabbed.FavoritesContenFragmentTabs;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBase;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo;
import com.apps.sdk.module.firstscreenaction.fragment.MenuFragmentGEO;
import com.apps.sdk.module.profile.geo.fragments.OwnProfileFragmentGEO;
import com.apps.sdk.module.profile.geo.fragments.UserProfileFragmentGEO;
import com.apps.sdk.module.search.grid.adapter.SearchResultGridFragmentGEO;
import com.apps.sdk.module.search.main.search.geo.SearchFragmentMainGeo;
import com.apps.sdk.module.search.main.search.hh.SearchFragmentMain;
import com.apps.sdk.module.search.main.search.hh.SearchParamsFragment;
import com.apps.sdk.module.search.params.widget.SearchParamsFragmentGeo;
import com.apps.sdk.module.search.params.widget.SearchParamsNearbyFragmentGeo;
import com.apps.sdk.module.uploadvideo.fragment.CaptureVideoFragment;
import com.apps.sdk.module.uploadvideo.fragment.CaptureVideoFragmentUFI;
import com.apps.sdk.tmpl.geo.R;
import com.apps.sdk.ui.brick.communicationsflat.ActivePrivateChatFragmentGEO;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragmentGEO;
import com.apps.sdk.ui.brick.communicationsflat.CommunicationListsFragment;
import com.apps.sdk.ui.communications.ActiveChatRoomFragment;
import com.apps.sdk.ui.communications.ActiveChatRoomFragmentGEO;
import com.apps.sdk.ui.communications.ActivePrivateChatFragment;
import com.apps.sdk.ui.communications.ChatRoomListFragment;
import com.apps.sdk.ui.communications.ChatRoomListFragmentUFI;
import com.apps.sdk.ui.communications.ChatRoomUserListFragmentGEO;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.dialog.ProfilePropertiesDialogUFI;
import com.apps.sdk.ui.fragment.ActivitiesFragment;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.BaseUserProfileFragment;
import com.apps.sdk.ui.fragment.FavoritesFragmentGEO;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;
import com.apps.sdk.ui.fragment.MatchesFragmentUFI;
import com.apps.sdk.ui.fragment.OwnPhotosPagerFragmentBDU;
import com.apps.sdk.ui.fragment.ReportUserFragment;
import com.apps.sdk.ui.fragment.SettingsFragmentSectioned;
import com.apps.sdk.ui.fragment.child.ActivitiesListFragmentGEO;
import com.apps.sdk.ui.fragment.child.ChatRoomUserListFragment;
import com.apps.sdk.ui.fragment.child.MatchesListFragmentGEO;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;
import com.apps.sdk.ui.fragment.child.SettingsListFragment;
import com.apps.sdk.ui.fragment.child.SettingsListFragmentSectioned;
import com.apps.sdk.ui.fragment.child.WhoLikedMeFragment;
import com.apps.sdk.ui.fragment.child.WhoLikedMeFragmentUFI;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;
import com.apps.sdk.util.WidgetUtil;

import tn.network.core.models.data.profile.Profile;

public class FragmentMediator extends com.apps.sdk.ui.FragmentMediator {

    public FragmentMediator(Context context) {
        super(context);
    }

    /**
     * Shows the home page fragment.
     */
    @Override
    public void showHomepageFragment() {
        // A fresh HomepageFragmentGeo is created on every call; findHomepageFragment is not
        // consulted here.
        showFragment(createHomePageFragment(), false);
    }

    @Override
    protected HomepageFragmentBase findHomepageFragment() {
        // The tag is the canonical name of HomepageFragmentGeo, for example
        // "com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo". The lookup goes
        // through the base class's activity field, so that activity must be set.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getHomePageFragmentClass().getCanonicalName());
        // Returns null both when no fragment carries the tag and when the tagged fragment is of
        // another class, since instanceof is false for null.
        if (fragment instanceof HomepageFragmentGeo) {
            return (HomepageFragmentGeo) fragment;
        } else {
            return null;
        }
    }

    @Override
    public Class getHomePageFragmentClass() {
        // This class also supplies the tag used by findHomepageFragment, so changing it changes
        // which fragment that lookup finds.
        return HomepageFragmentGeo.class;
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivityGeo.class;
    }

    @Override
    public void showSearch() {
        // The string is a tab key for navigateToHomepageMenuPosition; showLikeOrNot uses "tabLoN",
        // and both chat entry points use "tabChats".
        navigateToHomepageMenuPosition("tabSearch");
    }

    /**
     * findHomepageFragment can return null, so this does nothing when the geo
     * home page is not currently attached.
     */
    @Override
    public void showSearchWithOpenSearchParams() {
        HomepageFragmentBase homepageFragment = findHomepageFragment();
        if (homepageFragment != null) {
            ((HomepageFragmentGeo) homepageFragment).showSearchWithOpenedSearchParams();
        }
    }

    @Override
    protected AuthFragmentGEO createAuthFragment() {
        return new AuthFragmentGEO();
    }

    @Override
    protected BaseUserProfileFragment createUserProfileFragment() {
        return new UserProfileFragmentGEO();
    }

    @Override
    protected HomepageFragmentBase createHomePageFragment() {
        return new HomepageFragmentGeo();
    }

    @Override
    protected Fragment createOwnProfileFragment() {
        return new OwnProfileFragmentGEO();
    }

    @Override
    public Fragment createMatchesContentFragment() {
        return new MatchesListFragmentGEO();
    }

    @Override
    public Fragment createLikeOrNotFragment() {
        return new LikeOrNotPagerFragment();
    }

    @Override
    public Class getAuthActivityClass() {
        // Authentication uses the HH activity class, while the main activity is the geo one.
        return AuthActivityHH.class;
    }

    @Override
    public void showLikeOrNot() {
        navigateToHomepageMenuPosition("tabLoN");
    }


    @Override
    public void showPrivateChats() {
        navigateToHomepageMenuPosition("tabChats");
    }

    @Override
    public SearchParamsFragment createSearchParamsFragment() {
        return new SearchParamsFragmentGeo();
    }

    @Override
    public SearchParamsFragment createSearchParamsNearbyFragment() {
        return new SearchParamsNearbyFragmentGeo();
    }

    @Override
    public SearchFragmentMain createMainSearchFragment() {
        return new SearchFragmentMainGeo();
    }

    @Override
    protected BaseContentFragment createPrivateConversationFragment() {
        // Private conversations use the plain ChatContentFragment; only room chats opened through
        // showChat get the GEO content fragment.
        return new ChatContentFragment();
    }

    @Override
    public Fragment createFavoritesContentFragment() {
        return new FavoritesContenFragmentTabs();
    }

    /**
     * Returns the chats list fragment.
     */
    @Override
    public Fragment createPrivateChatsFragment() {
        Fragment fragment = new CommunicationListsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_force_keep_selection", true); //always keep selection
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showChat(CommunicationsChat chat) {
        Bundle arguments = new Bundle();
        // Only ROOM chats are handled here, and every other chat type falls through to the base
        // implementation.
        if (chat.getType() == CommunicationsChat.ChatType.ROOM) {
            BaseContentFragment fragment = new ChatContentFragmentGEO();
            // Appending the chat id gives each room its own tag. For example, id 42 yields
            // ChatContentFragment's canonical name followed by "42". The prefix is the plain
            // ChatContentFragment name even though the fragment is the GEO subclass.
            fragment.setCustomTag(ChatContentFragment.class.getCanonicalName() + chat.getChatId());
            // The chat travels as a Parcelable under "show_chat", and the arguments are attached
            // before showFragment receives the fragment.
            arguments.putParcelable("show_chat", chat);
            fragment.setArguments(arguments);
            showFragment(fragment, true);
        } else {
            super.showChat(chat);
        }
    }

    @Override
    public SearchResultGridFragment createSearchGridFragment() {
        return new SearchResultGridFragmentGEO();
    }

    @Override
    public ChatRoomListFragment createChatRoomListFragment() {
        return new ChatRoomListFragmentUFI();
    }

    @Override
    public Fragment createActivitiesListFragment() {
        return new ActivitiesListFragmentGEO();
    }

    @Override
    public Fragment createActivitiesFragment() {
        return new ActivitiesFragment();
    }

    @Override
    public CaptureVideoFragment createCaptureVideoFragment() {
        return new CaptureVideoFragmentUFI();
    }

    @Override
    protected Fragment createMatchesFragment() {
        return new MatchesFragmentUFI();
    }

    @Override
    public WhoLikedMeFragment createWhoLikedMeFragment() {
        return new WhoLikedMeFragmentUFI();
    }

    @Override
    public ActivePrivateChatFragment createActiveChatFragment(Profile profile) {
        // Built through a static newInstance factory taking the profile, unlike the no-argument
        // constructors used by the other factories.
        return ActivePrivateChatFragmentGEO.newInstance(profile);
    }

    @Override
    public ActiveChatRoomFragment createChatRoomFragment(String roomId) {
        // The room id is passed to the GEO room fragment's static factory.
        return ActiveChatRoomFragmentGEO.newInstance(roomId);
    }

    @Override
    public ChatRoomUserListFragment createChatRoomUserListFragment() {
        return new ChatRoomUserListFragmentGEO();
    }

    @Override
    public Fragment createMenuFragment() {
        return new MenuFragmentGEO();
    }

    @Override
    public Fragment createFavoritesFragment() {
        return new FavoritesFragmentGEO();
    }

    @Override
    public DialogFragment createProfilePropertiesDialog(PropertyType propertyType, int perspectiveId) {
        return ProfilePropertiesDialogUFI.newInstance(propertyType, perspectiveId);
    }

    @Override
    protected Fragment createOwnPhotosPager() {
        return new OwnPhotosPagerFragmentBDU();
    }

    @Override
    public Fragment createSettingsFragment() {
        return new SettingsFragmentSectioned();
    }

    @Override
    public SettingsListFragment createSettingsListFragment() {
        return new SettingsListFragmentSectioned();
    }

    @Override
    protected void showPrivateChatsFromNotification() {
        // Opening chats from a notification selects the same "tabChats" tab as showPrivateChats.
        navigateToHomepageMenuPosition("tabChats");
    }

    @Override
    protected ReportUserFragment createReportUserFragment() {
        // Returns the geo report fragment, which supplies its own toolbar.
        return new ReportUserFragmentGeo();
    }

    @Override
    public void showReportPopup(View parent, ProfileReportPopup popup) {
        // With Gravity.RIGHT, x is the 8dp padding dimension in pixels, measured from the right
        // edge. y is the status bar height plus the action bar height; for example, 24 px plus 56
        // px places the popup 80 px from the top.
        Context context = parent.getContext();
        // top-right corner, just below the status bar and action bar
        popup.showAtLocation(parent,
                Gravity.TOP | Gravity.RIGHT,
                context.getResources().getDimensionPixelSize(R.dimen.Padding_8dp),
                WidgetUtil.getStatusBarHeight(context) + WidgetUtil.getActionBarHeight(context));
    }
}
