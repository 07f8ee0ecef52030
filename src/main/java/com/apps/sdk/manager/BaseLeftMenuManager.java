package com.apps.sdk.manager;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.events.BusEventResetCurrentFragment;
import com.apps.sdk.events.BusEventSetActionBarCounter;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.model.SlideMenuItem;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.FragmentMediator;
import com.apps.sdk.ui.fragment.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.rpc.chatrooms.RoomsListAction;

/**
 * Base class for managers that manipulate side menu.
 *
 */
public abstract class BaseLeftMenuManager {

	public final static String ACTIVITIES = "ACTIVITIES";
	public final static String FAVORITES = "FAVORITES";
	public final static String MATCHES = "MATCHES";
	public final static String PROFILE = "PROFILE";

	public final static String BILLING_PACKAGES = "BILLING_PACKAGES";
	public final static String BANNER = "BANNER";
	public final static String BANNER_SCREEN = "BANNER_SCREEN";
	public final static String BANNER_ZONE_INFO = "BANNER_ZONE_INFO";
	public final static String COMMUNICATIONS_ROOM = "COMMUNICATIONS_ROOM";
	public final static String COMMUNICATIONS_PRIVATE_CHATS_ONLY = "COMMUNICATIONS_PRIVATE_CHATS_ONLY";
	public final static String UPGRADE = "UPGRADE";
	public final static String SEARCH = "SEARCH";
	public final static String SETTINGS = "SETTINGS";
	public final static String LIKE_OR_NOT = "LIKE_OR_NOT";

	/**
	 * The value begins with a space, so it never equals "SPLITS".
	 */
	public final static String SPLITS = " SPLITS";

	public final static String NOT_PRESENT_IN_MENU = "NOT_PRESENT_IN_MENU";

	/**
	 * Returned by position lookups when no item of the type exists.
	 */
	public static final int NO_POSITION = -1;

	/** The application. */
	protected DatingApplication application;

	/** The analytics manager. */
	protected AnalyticsManager analyticsManager;

	/** Whether the slide menu is opened. */
	protected boolean isMainMenuVisible;

	/** The drawer layout of main activity. */
	protected DrawerLayout drawerLayout;

	/** The currently selected menu item. */
	protected String selectedItemType;

	/** The currently selected menu item before any click processing. */
	protected String prevSelectedItemType;

	/** Side menu items list. */
	protected List<SlideMenuItem> menuItems = new ArrayList<>();

	/** The menu item types list. */
	private List<String> menuItemTypes;

	/** The fragment mediator. */
	protected FragmentMediator fragmentMediator;

	private ChatManager chatManager;

	/**
	 * Instantiates a new base left menu manager.
	 *
	 * @param context the context
	 */
	protected BaseLeftMenuManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();

		// Managers must be set up before menu items because updateChatroomItemPresence uses
		// chatManager. Subclass hooks run here before subclass fields are initialised.
		initManagers();
		initMenuItems();
	}

	/**
	 * Gets menu types list from subclass and creates menu items.
	 */
	private void initMenuItems() {
		menuItemTypes = createMenuItemTypes();
		createMenuItems(menuItemTypes);
		updateChatroomItemPresence();
	}

	/**
	 * Update chatroom item presence.
	 */
	private void updateChatroomItemPresence() {
		// The chat room item is added only if the subclass listed its type and the private-chats
		// item exists to anchor its position. When chatrooms are unavailable, it is removed.
		if (chatManager.isChatroomAvailable()) {
			if (menuItemTypes.contains(COMMUNICATIONS_ROOM)) {
				int position = getMenuPositionByType(COMMUNICATIONS_PRIVATE_CHATS_ONLY);
				if (position != NO_POSITION) {
					// chat room item goes right after the private chats item
					SlideMenuItem slideMenuItem = addMenuItemAt(COMMUNICATIONS_ROOM, position + 1);
					if (slideMenuItem != null) {
						slideMenuItem.setTitle(application.getChatManager().getChatroomsMenuTitle());
					}
				}
			}
		} else {
			removeMenuItem(COMMUNICATIONS_ROOM);
		}
	}

	/**
	 * Inits the view.
	 *
	 * @param drawerLayout
	 *            the drawer layout
	 */
	public final void init(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
		// Resetting the previous selection keeps the next drawer close from opening a fragment
		// based on a stale comparison.
		prevSelectedItemType = null;

		initLeftMenuView(drawerLayout);
	}

	/**
	 * Invoked on drawer sideView opening or closing.
	 *
	 * @param event the event
	 */
	public void onEvent(BusEventSideMenuStateChanged event) {
		if (event.getSideView() != null) {
			// Reacts only to the left drawer; other side views are ignored.
			if (((DrawerLayout.LayoutParams) event.getSideView().getLayoutParams()).gravity == Gravity.LEFT) {
				onMenuStateChanged(event.hasOpenedMenu());
			}
		}
	}

	/**
	 * Invoked on drawer sideView state changing.
	 *
	 * @param hasOpenedMenu the has opened menu
	 */
	protected void onMenuStateChanged(boolean hasOpenedMenu) {
		// Runs the close handling first and then stores the new visibility.
		if (!hasOpenedMenu) {
			onMenuClosed();
		}
		isMainMenuVisible = hasOpenedMenu;
	}

	/**
	 * Creates drawer menu items.
	 *
	 * @param menuItemTypes the menu item types
	 */
	protected void createMenuItems(List<String> menuItemTypes) {
		this.menuItems.clear();
		for (String type : menuItemTypes) {
			// createMenuItem returns null for types it has no case for, such as BANNER_SCREEN, so
			// the list can hold null entries. Lookups that call getType on every item would then
			// throw.
			menuItems.add(createMenuItem(type));
		}
	}

	/**
	 * Checks, if has menu item with passed type given.
	 *
	 * @param type the type
	 * @return true, if contains menu item with passed type
	 */
	public boolean hasMenuItem(String type) {
		return menuItemTypes.contains(type);
	}

	/**
	 * Creates list of menu item types.
	 *
	 * @return the list
	 */
	protected abstract List<String> createMenuItemTypes();

	/**
	 * Perform initialization of side menu view.
	 *
	 * @param drawerLayout
	 *            the drawer layout
	 */
	protected abstract void initLeftMenuView(DrawerLayout drawerLayout);

	/**
	 * Close menu.
	 */
	public abstract void closeMenu();

	/**
	 * Open menu.
	 */
	public abstract void openMenu();

	/**
	 * Clear selection.
	 */
	public abstract void clearSelection();

	/**
	 * Sets the left menu item checked.
	 *
	 * @param position
	 *            the new left menu item checked
	 */
	protected abstract void setLeftMenuItemChecked(int position);

	/**
	 * Removes menu item from menu and notifies adapter on data changed. Basically used to remove chatroom menu item.
	 *
	 * @param leftMenuItem the type
	 */
	protected void removeMenuItem(String leftMenuItem) {
		SlideMenuItem slideMenuItem = getItemByType(leftMenuItem);
		if (slideMenuItem != null) {
			menuItems.remove(slideMenuItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds the menu item to specified position and notifies adapter on data changed. Basically used to add chatroom menu item.
	 *
	 * @param type the type
	 * @param position the position
	 * @return the slide menu item
	 */
	protected SlideMenuItem addMenuItemAt(String type, int position) {
		SlideMenuItem slideMenuItem = getItemByType(type);
		if (slideMenuItem == null) {
			slideMenuItem = createMenuItem(type);
			// Adds the item only if it is absent, so repeated updates never duplicate it. The
			// position must be between 0 and size, inclusive.
			menuItems.add(position, slideMenuItem);
			notifyDataSetChanged();
		}
		return slideMenuItem;
	}

	/**
	 * Creates the menu item.
	 *
	 * @param type the type
	 * @return the slide menu item
	 */
	protected SlideMenuItem createMenuItem(String type) {
		SlideMenuItem menuItem = null;

		switch (type) {
			case COMMUNICATIONS_ROOM:
				menuItem = createMenuItem(type, application.getChatManager().isOnlySingleRoomAvailable() ? R.string.side_navigation_chat_room : R.string.chat_action_chat_rooms,
						R.drawable.side_menu_chatroom_selector);
				break;
			case COMMUNICATIONS_PRIVATE_CHATS_ONLY:
				menuItem = createMenuItem(type, R.string.chat_action_private_chats, R.drawable.side_menu_chat_selector);
				break;
			case BANNER:
				menuItem = new SlideMenuItem(type, null, 0);
				break;
			case SEARCH:
				menuItem = createMenuItem(type, R.string.navigation_search, R.drawable.side_menu_home_selector);
				break;
			case FAVORITES:
				menuItem = createMenuItem(type, R.string.navigation_favorites, R.drawable.side_menu_favorites_selector);
				break;
			case PROFILE:
				menuItem = createMenuItem(type, R.string.side_navigation_profile, R.drawable.side_menu_profile_selector);
				break;
			case SETTINGS:
				menuItem = createMenuItem(type, R.string.side_navigation_settings, R.drawable.side_menu_settings_selector);
				break;
			case ACTIVITIES:
				menuItem = createMenuItem(type, R.string.side_navigation_activities, R.drawable.side_menu_activities_selector);
				break;
			case MATCHES:
				menuItem = createMenuItem(type, R.string.side_navigation_matches, R.drawable.side_menu_matches_selector);
				break;
			case LIKE_OR_NOT:
				menuItem = createMenuItem(type, R.string.side_navigation_like_or_not, R.drawable.side_menu_like_or_not_selector);
				break;
		}

		return menuItem;
	}

	/**
	 * Invoked on drawer close.
	 */
	protected void onMenuClosed() {
		// Types are compared by reference, which holds for the shared constants. A fragment opens
		// only when a real selection change happened while the menu was open.
		if (selectedItemType != null && prevSelectedItemType != selectedItemType
				&& prevSelectedItemType != null) {
            showFragmentByType(selectedItemType);
        }
	}

	/**
	 * Invoked on side menu item clicking.
	 *
	 * @param position the position
	 */
	protected void onLeftMenuItemPressed(int position) {
		String type = menuItems.get(position).getType();

		updatePreviousSelectedItemType();

		// Reference comparison. Tapping the already selected item resets the current fragment
		// instead of navigating to it again.
		if(selectedItemType == type){
			processRepeatedMenuItemSelection();
			closeMenu();
		}else{
			selectedItemType = type;
			setLeftMenuItemChecked(position);
			closeMenu();
		}
	}

	protected void processRepeatedMenuItemSelection() {
		application.getEventBus().post(new BusEventResetCurrentFragment());
	}

	/**
	 * Shows fragment by specified type.
	 *
	 * @param type the type
	 */
	public void showFragmentByType(String type) {

		switch (type) {

			case MATCHES:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_MATCHICON_OK);
				fragmentMediator.showMatches();
				break;
			case PROFILE:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_MYPROFILEICON_OK);
				fragmentMediator.showOwnProfile();
				break;
			case FAVORITES:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_FAVICON_OK);
				fragmentMediator.showFavorites();
				break;
			case SEARCH:
				fragmentMediator.showSearch();
				break;
			case ACTIVITIES:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_ACTICITIESICON_OK);
				fragmentMediator.showActivity();
				break;
			case COMMUNICATIONS_ROOM:
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_CHATROOMICON_OK);
				// A chat room is not shown directly. The rooms list is requested, and onRPCAction
				// opens the room and hides this "Connection" dialog.
				application.getDialogHelper().showProgressDialog("Connection",
						application.getString(R.string.notification_connecting));
				application.getChatManager().requestRoomsList();
				break;
			case COMMUNICATIONS_PRIVATE_CHATS_ONLY:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_PRIVATECHAT_OK);
				fragmentMediator.showPrivateChats();
				break;
			case SETTINGS:
				analyticsManager.trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_SETTINGSICON_OK);
				fragmentMediator.showSettings();
				break;
			case LIKE_OR_NOT:
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_LIKEORNOTICON_OK);
				fragmentMediator.showLikeOrNot();
				break;
			default:
				break;
		}

		// Posted after every type, including unknown ones.
		application.getEventBus().post(new BusEventResetCurrentFragment());
	}

	/**
	 * Creates the menu item.
	 *
	 * @param type    the type
	 * @param titleId the title id
	 * @param iconId  the icon id
	 * @return the slide menu item
	 */
	protected SlideMenuItem createMenuItem(String type, int titleId, int iconId) {
		return new SlideMenuItem(type, application.getString(titleId), iconId);
	}

	/**
	 * Gets the navigation item.
	 *
	 * @param fragment the fragment
	 * @return the navigation item
	 */
	public SlideMenuItem getNavigationItem(BaseContentFragment fragment) {
		for (SlideMenuItem menuItem : menuItems) {
			if (fragment.getLeftMenuItemId().equals(menuItem.getType())) {
				return menuItem;
			}
		}

		return null;
	}

	/**
	 * Select passed fragment menu item in side menu.
	 *
	 * @param contentFragment the top fragment
	 */
	public void selectMenuItem(BaseContentFragment contentFragment) {
		updatePreviousSelectedItemType();

		SlideMenuItem item = getNavigationItem(contentFragment);
		if (item != null) {
			selectedItemType = item.getType();
			setLeftMenuItemChecked(getMenuPositionByFragment(contentFragment));
		} else {
			clearSelection();
			// A fragment with no menu entry gets a sentinel type, so reselecting any real item
			// counts as a change.
			selectedItemType = NOT_PRESENT_IN_MENU;
		}
	}

	/**
	 * Updates previous selected value.
	 */
	private void updatePreviousSelectedItemType() {
		prevSelectedItemType = selectedItemType;
	}

	/**
	 * Gets menu position by specified fragment.
	 *
	 * @param contentFragment the content fragment
	 * @return the menu position by fragment
	 */
	public int getMenuPositionByFragment(BaseContentFragment contentFragment) {
		return getMenuPositionByType(contentFragment.getLeftMenuItemId());
	}

	/**
	 * Gets position of menu item with specified type.
	 *
	 * @param type the type
	 * @return the menu position by type
	 */
	private int getMenuPositionByType(String type) {
		for (int i = 0; i < menuItems.size(); i++) {
			SlideMenuItem menuItem = menuItems.get(i);
			if (menuItem.getType().equals(type)) {
				return i;
			}
		}
		return NO_POSITION;
	}

	/**
	 * Gets left menu item by type.
	 *
	 * @param type the type
	 * @return the item by type
	 */
	protected SlideMenuItem getItemByType(String type) {
		for (SlideMenuItem slideMenuItem : menuItems) {
			if (type.equals(slideMenuItem.getType())) {
				return slideMenuItem;
			}
		}

		return null;
	}

	/**
	 * Init managers.
	 */
	protected void initManagers() {
		analyticsManager = application.getAnalyticsManager();
		fragmentMediator = application.getFragmentMediator();
		chatManager = application.getChatManager();

		application.getEventBus().register(this);
		application.getNetworkManager().registerRPCActions(this);
	}

	/**
	 * Invoked on login event.
	 *
	 * @param event the event
	 */
	public void onEvent(BusEventLogin event) {
		// The menu is rebuilt on login because item availability, such as chatrooms, can depend on
		// the account.
		initMenuItems();
	}

	/**
	 * Notify data set change.
	 */
	protected abstract void notifyDataSetChanged();

	/**
	 * Invoked when payment zones are received.
	 *
	 * @param event the event
	 */
	public void onEvent(BusEventPaymentZonesReceived event) {
	}

	/**
	 * Update side menu items by current overall unread count.
	 */
	protected void updateCounters() {
		int unreadChatsCount = 0;
		int unreadActivitiesCount = 0;

		// When incoming messages are not allowed, both menu counters and the action-bar badge show
		// zero. These lookups assume the chats and ACTIVITIES items exist; a missing one throws.
		if (application.getUserManager().isIncomingAllowed()) {
			unreadChatsCount = application.getMailManager().getUnreadCount();
			SlideMenuItem menuItemForChatsCounter = getMenuItemForChatsCounter();
			menuItemForChatsCounter.setCounter(unreadChatsCount);

			unreadActivitiesCount = application.getNotificationManager().getUnreadActivities().size();
			SlideMenuItem menuItemForActivitiesCounter = getItemByType(ACTIVITIES);
			menuItemForActivitiesCounter.setCounter(unreadActivitiesCount);
			// Sticky, so an action bar created later still receives the last total, e.g. 3 chats +
			// 2 activities = 5.
			application.getEventBus().postSticky(new BusEventSetActionBarCounter(unreadChatsCount + unreadActivitiesCount));
		} else {
			getMenuItemForChatsCounter().setCounter(unreadChatsCount);
			SlideMenuItem menuItemForActivitiesCounter = getItemByType(ACTIVITIES);
			menuItemForActivitiesCounter.setCounter(0);

			application.getEventBus().postSticky(new BusEventSetActionBarCounter(unreadChatsCount));
		}
		notifyDataSetChanged();
	}

	/**
	 * Gets menu menuItem for 'COMMUNICATIONS_PRIVATE_CHATS_ONLY' menu type.
	 *
	 * @return the menu menuItem for mails counter
	 */
	protected SlideMenuItem getMenuItemForChatsCounter() {
		return getItemByType(COMMUNICATIONS_PRIVATE_CHATS_ONLY);
	}

	/**
	 * Refreshes counters if the menu shows them.
	 *
	 * @param event the event
	 */
	public void onEventMainThread(BusEventRefreshCounters event) {
		if (countersPresent()) {
			refreshCounters();
		}
	}

	/**
	 * Checks whether the menu shows counters.
	 *
	 * @return true, if successful
	 */
	protected boolean countersPresent() {
		// The default has no counters, so refresh events are ignored unless a subclass overrides
		// this.
		return false;
	}

	/**
	 * Resets counters.
	 */
	public abstract void refreshCounters();

	/**
	 * On menu button click invoked.
	 */
	public void toggleMenu() {
		if (isMainMenuVisible) {
			closeMenu();
		} else {
			openMenu();
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_MAINMENUICON_OK);
		}

	}

	/**
	 * On rooms list action.
	 *
	 * @param action the action
	 */
	private void onRPCAction(RoomsListAction action) {
		updateChatroomItemPresence();

		// Assumes a selection was already made. A null selectedItemType throws here.
		if (selectedItemType.equals(COMMUNICATIONS_ROOM)) {
			application.getDialogHelper().hideProgressDialog("Connection");
			fragmentMediator.showChatRoom();
		}
	}

	/**
	 * Checks if main menu is visible.
	 *
	 * @return true, if is slide menu visible
	 */
	public boolean isMainMenuVisible() {
		return isMainMenuVisible;
	}

	public void onEvent(BusEventCloseSideMenu event) {
		closeMenu();
	}
}
