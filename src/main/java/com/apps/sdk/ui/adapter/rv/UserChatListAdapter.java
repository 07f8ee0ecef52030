/*
 * Lists chat users filtered by gender, opening a user's profile when a row is tapped and asking
 * for more users as the list nears its end. The full list passed to the constructor is kept apart
 * from usersToDisplay, which starts empty and is filled only by filter. filter rebuilds the
 * visible list and lets DiffUtil send item-level change notifications to this adapter.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.ui.ProfileListDiffCallback;
import com.apps.sdk.ui.widget.communication.ChatUserListItem;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class UserChatListAdapter extends RecyclerView.Adapter{

    /**
     * Number of rows before the end at which binding asks the listener to load more.
     */
    public final int START_LOAD_MORE_USER_OFFSET = 10;
    protected DatingApplication application;
    protected List<Profile> usersToDisplay = new ArrayList<>();
    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every row is a ChatUserListItem set up in onCreateViewHolder, so the clicked view
            // can be cast to read its user.
            ChatUserListItem chatUserListItem = (ChatUserListItem) view;
            application.getFragmentMediator().showUserProfile(chatUserListItem.getUser());
        }
    };
    protected ILoadMoreListener loadMoreListener;
    /**
     * Read only in onCreateViewHolder, so setHideUserLocation affects just the rows created after
     * the call.
     */
    protected boolean hideUserLocation;
    private List<Profile> users;

    public UserChatListAdapter(Context context, List<Profile> users) {
        this.users = users;
        application = (DatingApplication) context.getApplicationContext();
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatUserListItem chatUserListItem = getChatUserListItem();
        if (hideUserLocation) {
            chatUserListItem.setItemLocationVisibility(View.GONE);
        }
        chatUserListItem.setOnClickListener(userClickListener);
        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        chatUserListItem.setLayoutParams(lp);
        return new ViewHolder(chatUserListItem);
    }

    protected ChatUserListItem getChatUserListItem() {
        return new ChatUserListItem(application);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < usersToDisplay.size()) {
            Profile u = usersToDisplay.get(position);
            ((ChatUserListItem) holder.itemView).bindChat(null, u);

            // Example: with 25 rows, binding position 15 calls loadMore; with fewer than 10 rows
            // the target position is negative and this never fires. The listener from
            // setLoadMoreListener must be set by the time it fires.
            if (position == getItemCount() - START_LOAD_MORE_USER_OFFSET) {
                loadMoreListener.loadMore();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getItemCount() {
        return usersToDisplay.size();
    }

    public void filter(Gender filterGender) {
        // The previous visible list is copied before clearing so DiffUtil can compare the old and
        // new contents.
        List<Profile> sourceUsers = new ArrayList<>(usersToDisplay);
        usersToDisplay.clear();
        for (Profile u : users) {
            // Example: users A (male, inited), B (female, inited) and C (male, not inited)
            // filtered by male leave only A; a null gender keeps A and B.
            if (u != null && u.isInited() && (filterGender == null || u.getGender().equals(filterGender))) {
                usersToDisplay.add(u);
            }
        }
        DiffUtil.calculateDiff(new ProfileListDiffCallback(sourceUsers, usersToDisplay)).dispatchUpdatesTo(this);
    }

    public void setHideUserLocation(boolean hidden) {
        this.hideUserLocation = hidden;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
