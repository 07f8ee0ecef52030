/*
 * Central factory for the list, grid and pager adapters and the animation helpers used by the UI
 * screens. Each create method builds a new instance on every call. Most are given the application
 * captured at construction; the rest get the Context or FragmentManager the caller passes in. The
 * methods are public and non-final and the application field is protected, so a subclass can
 * return other implementations. Callers see only the declared return types.
 */
package com.apps.sdk.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.adapter.ActivitiesListAdapter;
import com.apps.sdk.ui.adapter.ActivitiesViewPagerAdapter;
import com.apps.sdk.ui.adapter.FavoritesAdapter;
import com.apps.sdk.ui.adapter.LikeOrNotPhotosAdapter;
import com.apps.sdk.ui.adapter.PropertiesAdapter;
import com.apps.sdk.ui.adapter.SearchPagerAdapter;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;
import com.apps.sdk.ui.adapter.UserPhotoPagerAdapter;
import com.apps.sdk.ui.adapter.WhoLikedMeGridAdapter;
import com.apps.sdk.ui.adapter.rv.SimpleSearchListAdapter;
import com.apps.sdk.ui.adapter.rv.UserChatListAdapter;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.animation.ActionBarAnimator;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;
import com.apps.sdk.ui.brick.communicationsflat.toolbar.ToolbarChatsListAdapter;
import com.apps.sdk.ui.communications.ChatRoomAdapter;
import com.apps.sdk.ui.communications.ChatRoomListAdapter;
import com.apps.sdk.ui.communications.PrivateChatAdapter;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoAdapter;
import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;

import java.util.List;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.models.data.profile.Profile;

public class AdapterMediator {

    protected DatingApplication application;

    public AdapterMediator(DatingApplication datingApplication) {
        this.application = datingApplication;
    }

    /**
     * Returns the concrete search grid adapter under the UsersGridAdapter type, so callers depend
     * only on that base type.
     */
    public UsersGridAdapter createSearchGridAdapter(List<Profile> profiles) {
        return new SearchResultGridAdapter(application, profiles);
    }

    /**
     * Yields null in this class, so a caller has to check the result before attaching it to a
     * list.
     */
    public UsersGridAdapter createSearchNearbyGridAdapter(List<Profile> profiles) {
        return null;
    }

    public HeaderRecyclerViewAdapter createSearchListAdapter(List<Profile> profiles){
        return new SimpleSearchListAdapter(application, profiles);
    }

    public ActionBarAnimator createActionBarAnimator() {
        return new ActionBarAnimator();
    }

    /**
     * Also yields null here; any code using it must handle a missing login animation.
     */
    public BaseLoginAnimationWrapper createLoginAnimation() {
        return null;
    }

    /**
     * Unlike most adapters here, this one is built with the activity held by the fragment mediator
     * rather than the application. That activity must therefore exist when the method is called.
     */
    public ChatRoomAdapter createChatRoomAdapter() {
        return new ChatRoomAdapter(application.getFragmentMediator().getActivity());
    }

    public PrivateChatListAdapter createPrivateChatListAdapter() {
        return new PrivateChatListAdapter(application);
    }

    /**
     * Returns the toolbar chat list adapter under the same declared type as
     * createPrivateChatListAdapter, so either one can fill a slot that expects a private chat list
     * adapter.
     */
    public PrivateChatListAdapter createChatListToolbarAdapter()
    {
        return new ToolbarChatsListAdapter(application);
    }

    public UserChatListAdapter createChatUserListAdapter(List<Profile> profiles) {
        return new UserChatListAdapter(application, profiles);
    }

    public ActivitiesListAdapter createActivitiesAdapter(List<NotificationData> notificationData,
                                                         List<Integer> likeOrNotUsersIds) {
        return new ActivitiesListAdapter(application, notificationData, likeOrNotUsersIds);
    }

    public ChatRoomListAdapter createChatRoomListAdapter(List<RoomInfo> users) {
        return new ChatRoomListAdapter(application, users);
    }

    public PrivateChatAdapter createPrivateChatAdapter() {
            return new PrivateChatAdapter(application);
    }

    public HorizontalPhotoAdapter createHorizontalPhotoListAdapter(Context context) {
        return new HorizontalPhotoAdapter(context);
    }

    public LikeOrNotPhotosAdapter createLikeOrNotPhotosAdapter(Context context, boolean isMePhotoAdapter) {
        return new LikeOrNotPhotosAdapter(context, isMePhotoAdapter);
    }

    public UserPhotoPagerAdapter createUserPhotoPagerAdapter(Context context, Profile currentProfile) {
        return new UserPhotoPagerAdapter(context, currentProfile);
    }

    public SearchPagerAdapter createSearchPagerAdapter(SearchFragmentMain searchFragmentMain) {
        return new SearchPagerAdapter(searchFragmentMain);
    }

    /**
     * Uses the application passed in by the caller, not the field held by this mediator.
     */
    public ActivitiesViewPagerAdapter createActivitiesViewPagerAdapter(FragmentManager fragmentManager, DatingApplication application) {
        return new ActivitiesViewPagerAdapter(fragmentManager, application);
    }

    public WhoLikedMeGridAdapter createWhoLikedMeGridAdapter(Context context, List<WhoLikedMeUser> users) {
        return new WhoLikedMeGridAdapter(context, users);
    }

    /**
     * Property rows are laid out with the multiple-choice list item layout.
     */
    public PropertiesAdapter createPropertiesAdapter(Context context, List<Property> properties) {
        return new PropertiesAdapter(context, R.layout.list_item_multiple_choice, properties);
    }

    public FavoritesAdapter createFavoritesAdapter(Context context) {
        return new FavoritesAdapter(context);

    }

    /**
     * The blocked list is built exactly like the favorites list, so both screens share one adapter
     * type and its row behaviour.
     */
    public FavoritesAdapter createBlockedListAdapter(Context context) {
        return new FavoritesAdapter(context);
    }
}
