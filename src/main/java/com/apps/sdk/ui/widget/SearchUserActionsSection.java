/*
 * Shows chat, wink and favorite buttons for one bound profile and turns their clicks into network
 * calls, navigation and analytics events. The layout is inflated in the constructor. bindUser then
 * stores the profile, hides the section for blocked users, and sets the favorite and wink states
 * from the user manager and the profile's buttons. While attached, the view is registered for
 * server actions, so wink and add-favourite results for the same user id can update the buttons
 * later. Clicks and server results both read the bound user, so bindUser must run before either.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.FragmentMediator;

import tn.network.core.models.data.profile.Buttons;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.AddFavouriteAction;
import tn.phoenix.api.actions.SendWinkAction;

public class SearchUserActionsSection extends FrameLayout implements IUserContainer {

    private int layoutId;
    protected UserManager userManager;
    private FragmentMediator fragmentMediator;
    private DatingApplication application;
    private View chatButton;
    private View winkButton;
    private View favoriteButton;
    protected Profile user;
    /**
     * Chooses which analytics event set customEventTracking uses; it defaults to the search-list
     * events.
     */
    private SearchUserActionsNavigationFrom navigationFrom = SearchUserActionsNavigationFrom.SearchList;


    /**
     * One shared listener routes each button to its handler by identity; a view that matches none
     * is ignored.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(chatButton)) {
                onChatClick(view);
            } else if (view.equals(winkButton)) {
                onWinkClick(view);
            } else if (view.equals(favoriteButton)) {
                onFavoriteClick(view);
            }
        }
    };

    public SearchUserActionsSection(Context context) {
        super(context);
        init(context);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setNavigationFrom(SearchUserActionsNavigationFrom navigationFrom) {
        this.navigationFrom = navigationFrom;
    }

    /**
     * Inflation runs even in the layout editor, so a preview shows the buttons; the application,
     * managers and listeners are set up only at runtime.
     */
    protected void init(Context context) {
        inflateLayout();

        if (isInEditMode()) {
            return;
        }

        application = (DatingApplication) context.getApplicationContext();
        initManagers();
        initUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Any earlier registration is removed first, so repeated attaches end with one
        // registration.
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        application.getNetworkManager().unregisterServerActions(this);
    }

    private void initManagers() {
        application = (DatingApplication) getContext().getApplicationContext();
        fragmentMediator = application.getFragmentMediator();
        userManager = application.getUserManager();
    }

    /**
     * Expects the inflated layout to contain all three ids; if one is missing, findViewById
     * returns null and setOnClickListener throws.
     */
    protected void initUI() {
        chatButton = findViewById(R.id.user_action_chat);
        chatButton.setOnClickListener(buttonClickListener);
        winkButton = findViewById(R.id.user_action_wink);
        winkButton.setOnClickListener(buttonClickListener);
        favoriteButton = findViewById(R.id.user_action_favorite);
        favoriteButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Once a wink is active the button is disabled, which also blocks a second send here; the
     * result is handled in onServerAction(SendWinkAction).
     */
    protected void onWinkClick(View view) {
        if (view.isEnabled()) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK);
            application.getNetworkManager().sendWink(user.getId());
            customEventTracking(SearchUserActionsTypeClick.Wink);
        }
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutId(), this);
    }

    /**
     * A positive layoutId wins, otherwise the default section layout is used; it is read during
     * construction, and subclasses may override it.
     */
    protected int getLayoutId() {
        if (layoutId > 0)
            return layoutId;

        return R.layout.section_search_user_actions;
    }

    protected void onChatClick(View view) {
        customEventTracking(SearchUserActionsTypeClick.Chat);
        fragmentMediator.communicateWithUser(user);
    }

    /**
     * Maps click type and origin to one event: from SearchList a chat click sends
     * SEARCHLIST_CLICK_CHATICON_OK, and from any other origin it sends
     * OTHERPROFILE_CLICK_CHATICON_OK.
     */
    private void customEventTracking(SearchUserActionsTypeClick typeClick) {
        Tracking.CustomEvent customEvent = null;
        switch (typeClick) {
            case Chat:
                customEvent = navigationFrom.equals(SearchUserActionsNavigationFrom.SearchList) ? Tracking.CustomEvent.SEARCHLIST_CLICK_CHATICON_OK : Tracking.CustomEvent.OTHERPROFILE_CLICK_CHATICON_OK;
                break;

            case Wink:
                customEvent = navigationFrom.equals(SearchUserActionsNavigationFrom.SearchList) ? Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK : Tracking.CustomEvent.OTHERPROFILE_CLICK_WINKICON_OK;
                break;

            case Favorite:
                customEvent = navigationFrom.equals(SearchUserActionsNavigationFrom.SearchList) ? Tracking.CustomEvent.SEARCHLIST_CLICK_FAVORITES_OK : Tracking.CustomEvent.OTHERPROFILE_CLICK_FAVICON_OK;
                break;
        }

        application.getAnalyticsManager().trackEvent(customEvent);
    }

    /**
     * Toggles friendship based on the user manager's current answer; only the adding branch is
     * tracked, and a failed add is reverted in onServerAction(AddFavouriteAction).
     */
    protected void onFavoriteClick(View view) {
        if (userManager.isFriend(user)) {
            userManager.removeFriend(user);
            setFavoriteButtonChecked(false);
        } else {
            userManager.addFriend(user);
            setFavoriteButtonChecked(true);
            customEventTracking(SearchUserActionsTypeClick.Favorite);
        }
    }

    /**
     * Selected state follows the flag on any view type; only a CheckBox also gets a check mark and
     * a label that switches between favorite and remove-from-favorite.
     */
    private void setFavoriteButtonChecked(boolean checked) {
        favoriteButton.setSelected(checked);

        if (favoriteButton instanceof CheckBox) {
            int resId = checked ? R.string.user_profile_activity_remove_from_favorite
                    : R.string.user_profile_activity_favorite;
            ((CheckBox) favoriteButton).setText(resId);
            ((CheckBox) favoriteButton).setChecked(checked);
        }
    }

    /**
     * An inactive wink button is shown selected and, if Checkable, checked, so disabled reads as
     * already winked.
     */
    private void setWinkButtonEnabled(boolean enabled) {
        winkButton.setEnabled(enabled);
        winkButton.setClickable(enabled);
        winkButton.setSelected(!enabled);

        if (winkButton instanceof Checkable) {
            ((Checkable) winkButton).setChecked(!enabled);
        }
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;

        if (this.user.isBlockedUser()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            setFavoriteButtonChecked(userManager.isFriend(this.user));

            Buttons buttons = this.user.getButtons();
            // A profile without Buttons leaves the wink button as it was, possibly as set for the
            // previously bound user.
            if (buttons != null) {
                setWinkButtonEnabled(!buttons.getWink().isActivated());
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE is always applied; any other value applies only when an unblocked user is bound, so
        // VISIBLE before bindUser is dropped.
        if (visibility == View.GONE || (user != null && !user.isBlockedUser())) {
            super.setVisibility(visibility);
        }
    }

    protected void onServerAction(SendWinkAction action) {
        // Results for other user ids are ignored. On success the profile's wink flag becomes true,
        // the button is disabled and the sent toast shows; on failure the button is re-enabled.
        if (action.getUserId().equals(user.getId())) {
            boolean success = action.isSuccess();
            Buttons buttons = user.getButtons();
            if (buttons != null) {
                buttons.getWink().setActivated(success);
            }
            setWinkButtonEnabled(!success);

            int messageResId = success ? R.string.wink_sent_content : R.string.wink_not_sent_content;
            Toast.makeText(application, messageResId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onServerAction(AddFavouriteAction action) {
        // Only a failure for the bound user acts, unchecking the button; success keeps the state
        // set in onFavoriteClick.
        if (action.getUserId().equals(user.getId()) && !action.isSuccess()) {
            setFavoriteButtonChecked(false);
        }
    }

}
