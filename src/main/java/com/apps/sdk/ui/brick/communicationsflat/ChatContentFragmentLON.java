/*
 * Hides the activity's chat toolbar and takes the chat to show from the "last_opened_chat"
 * argument. Back presses first collapse the user list, then go to a visible private chat child,
 * and otherwise return false to the caller. A private chat opens even for a user the user manager
 * does not know, by using a placeholder profile.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.ActivePrivateChatFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;

import tn.network.core.models.data.profile.Profile;

public class ChatContentFragmentLON extends ChatContentFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Called before super.onActivityCreated, so selectedChat is already set when the base
        // setup runs.
        tryRestoreState(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        hideParentToolbar();
    }

    private void hideParentToolbar() {
        Activity activity = getActivity();
        // The lookup goes through the activity, so it hides a toolbar in the activity layout, not
        // in this fragment's view.
        activity.findViewById(R.id.chat_toolbar).setVisibility(View.GONE);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if(isUserListVisible()) {
            hideUserList();
            return true;
        }
        ActivePrivateChatFragment privateChat = (ActivePrivateChatFragment) childFragmentManager.findFragmentByTag("ActivePrivateChatFragmentLON");
        // Back is consumed only when the child is found, visible and itself handles the press.
        if(privateChat != null && privateChat.isVisible() && privateChat.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    protected void tryRestoreState(Bundle savedInstanceState) {
        // Reads the fragment arguments only; the saved-state bundle passed in is not used.
        if (getArguments() != null && getArguments().containsKey("last_opened_chat")) {
            selectedChat = (CommunicationsChat) getArguments().getParcelable("last_opened_chat");
        }
    }

    @Override
    protected void showPrivateChat(CommunicationsChat selectedChat) {
        // Nothing is placed unless the activity is resumed and this fragment is added.
        if (!mainActivity.isActivityResumed() || !isAdded()) {
            return;
        }
        Profile user = userManager.findUserById(selectedChat.getChatId());
        // An unknown user is replaced by a new profile that carries only the chat id and is marked
        // not inited, so the chat container can still be created.
        if(user == null) {
            Profile emptyUser = getApplication().getUserManager().createNewProfile();
            emptyUser.setId(selectedChat.getChatId());
            emptyUser.setInited(false);
            user = emptyUser;
        }
        placeActiveChatFragment(getApplication().getFragmentMediator().createChatContainerFragment(user), "ActivePrivateChatFragment");
    }

    /**
     * Left empty: this variant wires no toolbar views.
     */
    @Override
    protected void initToolbar() {

    }
}
