/*
 * A row of chat, wink and favourite buttons for one search-result user. bindUser stores the user,
 * attaches click handlers that capture that user, and sets the buttons' initial selected and
 * enabled states. Chat opens a conversation through the fragment mediator, favourite toggles
 * friendship locally, and wink sends a network request. The wink's result comes back through
 * onServerAction. That callback is registered with the network manager only while the view is
 * attached, and it updates the button, the user's stored wink state and a toast. Every click also
 * reports an analytics event through customEventTracking.
 */
package com.apps.sdk.module.search.grid.adapter.ufi.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.widget.SearchUserActionsTypeClick;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.SendWinkAction;

public class SearchActionSectionUFI extends LinearLayout implements IUserContainer {

    protected View userActionChat;
    protected View userActionWink;
    protected View userActionFavorite;
    protected DatingApplication application;
    /**
     * This is the user from the latest bindUser call. onServerAction reads it, so bindUser must
     * run before any wink result can arrive.
     */
    protected Profile user;

    public SearchActionSectionUFI(Context context) {
        super(context);
        init();
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);

        application = (DatingApplication) getContext().getApplicationContext();

        userActionChat = findViewById(R.id.user_action_chat);
        userActionWink = findViewById(R.id.user_action_wink);
        userActionFavorite = findViewById(R.id.user_action_favorite);
    }

    @Override
    public void bindUser(final Profile user) {
        // The listeners capture the parameter rather than reading the field, but both refer to the
        // same profile until the next bind, which replaces all three listeners.
        this.user = user;
        userActionChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getFragmentMediator().communicateWithUser(user);
                customEventTracking(SearchUserActionsTypeClick.Chat);
            }
        });
        userActionWink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getNetworkManager().sendWink(user.getId());
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK);
                customEventTracking(SearchUserActionsTypeClick.Wink);
            }
        });
        userActionFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state follows the result of the toggle: removing a friend deselects
                // the button and adding one selects it.
                if (application.getUserManager().isFriend(user)) {
                    application.getUserManager().removeFriend(user);
                    v.setSelected(false);
                } else {
                    application.getUserManager().addFriend(user);
                    v.setSelected(true);
                }
                customEventTracking(SearchUserActionsTypeClick.Favorite);
            }
        });

        // An activated wink shows the button as selected and disabled, so a user cannot be winked
        // twice. When getButtons() is null, the wink button keeps whatever state it had from a
        // previous bind.
        if (user.getButtons() != null) {
            userActionWink.setSelected(user.getButtons().getWink().isActivated());
            userActionWink.setEnabled(!user.getButtons().getWink().isActivated());
        }
        userActionFavorite.setSelected(application.getUserManager().isFriend(user));
    }

    protected void onServerAction(SendWinkAction action) {
        // Results for other users are ignored, so each attached row reacts only to its own user's
        // wink.
        if (action.getUserId().equals(user.getId())) {
            boolean success = action.isSuccess();
            userActionWink.setSelected(success);
            userActionWink.setEnabled(!success);
            // Writing the result back into the profile means a later bindUser with the same
            // profile restores the same selected and disabled state.
            if (user.getButtons() != null) {
                user.getButtons().getWink().setActivated(success);
            }
            int toastLabelId = success ? R.string.wink_sent_content : R.string.wink_not_sent_content;
            Toast.makeText(getContext(), toastLabelId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This maps each click type to its event. A wink click therefore sends two events: the
     * search-list event in its click handler and the profile event from here.
     */
    private void customEventTracking(SearchUserActionsTypeClick type) {
        Tracking.CustomEvent event = null;
        switch (type) {
            case Chat:
                event = Tracking.CustomEvent.OTHERPROFILE_CLICK_CHATICON_OK;
                break;
            case Wink:
                event = Tracking.CustomEvent.OTHERPROFILE_CLICK_WINKICON_OK;
                break;
            case Favorite:
                event = Tracking.CustomEvent.OTHERPROFILE_CLICK_FAVICON_OK;
                break;
        }
        application.getAnalyticsManager().trackEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration pairs with the unregister call in onDetachedFromWindow, so wink results
        // reach only sections that are currently attached.
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }

    protected int getLayoutId() {
        return R.layout.search_action_section_ufi;
    }
}
