/*
 * Binds a list of chat messages to RecyclerView rows, picking an outgoing or incoming row type by
 * whether the sender is the current user, and building each row through the application's UI
 * constructor. The click listeners and link-processing flag are copied into each item view only
 * when it is created, so they must be set before rows are made. Binding index 0 asks the load-more
 * listener to load more, every bind is reported to the optional bound listener, and a newly
 * reached last row plays the show_chat_message animation once.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class ActiveChatAdapter extends RecyclerView.Adapter {
    protected final UserManager userManager;

    protected List<CommunicationsMessage> items = new ArrayList<>();

    protected DatingApplication application;
    private View.OnClickListener messageClickListener;
    private View.OnClickListener avatarClickListener;
    private boolean needProcessLinks;
    private ILoadMoreListener loadMoreMessagesListener;
    /**
     * Binding the row at this index calls loadMore each time it is bound, not just once, so the
     * listener must cope with repeated calls.
     */
    private final int POSITION_TO_LOAD_MORE = 0;
    private MessageBoundListener messageBoundListener;
    /**
     * Highest position already animated; it stops a last row from animating again when it is
     * rebound after scrolling.
     */
    private int lastBoundItemPosition = -1;
    private boolean itemAnimatinsEnabled = true;

    public ActiveChatAdapter(Context context) {
        application = ((DatingApplication) context.getApplicationContext());
        userManager = application.getUserManager();
    }

    public CommunicationsMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // The enum ordinal is the view type, and onCreateViewHolder turns it back with
        // values()[viewType], so any viewType reaching the adapter must come from here.
        return getMessageItemType(position).ordinal();
    }

    protected MessageItemType getMessageItemType(int position) {
        Profile sender = getItem(position).getSender();
        // A null sender counts as incoming, e.g. a message with no sender profile gets DEFAULT.
        final boolean outgoingMessage = sender != null && userManager.isCurrentUser(sender);
        if (outgoingMessage) {
            return MessageItemType.DEFAULT_SELF;
        } else {
            return MessageItemType.DEFAULT;
        }
    }

    public void setMessageClickListener(View.OnClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void setAvatarClickListener(View.OnClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    protected boolean needProcessLinksInMessage() {
        return needProcessLinks;
    }

    public void setData(List<CommunicationsMessage> list) {
        // The list is kept by reference, not copied, and no notify call is made; callers must
        // notify the adapter after changing it.
        this.items = list;
    }

    public void setLoadMoreMessagesListener(ILoadMoreListener loadMoreMessagesListener) {
        this.loadMoreMessagesListener = loadMoreMessagesListener;
    }

    public void setMessageBoundListener(MessageBoundListener messageBoundListener) {
        this.messageBoundListener = messageBoundListener;
    }

    public void setNeedProcessLinks(boolean needProcessLinks) {
        this.needProcessLinks = needProcessLinks;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, MessageItemType.values()[viewType]);
    }

    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, MessageItemType viewType) {
        final BaseChatMessageItem item = createMessageItem(viewType);

        item.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // Listeners are read at creation time, so changing them later only affects rows created
        // afterwards.
        item.setOnMessageClickListener(messageClickListener);
        item.setAvatarClickListener(avatarClickListener);
        item.setAllowProcessingLinkInMessage(needProcessLinksInMessage());

        return new ActiveChatViewHolder(item);
    }

    /*
	 * METHODS TO OVERRIDE
	 ***************************************************************************/
    protected BaseChatMessageItem createMessageItem(MessageItemType type) {
        boolean isSelfMsg = type == MessageItemType.DEFAULT_SELF;
        return application.getUiConstructor().createPrivateChatMessageItem(isSelfMsg);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever a message is inserted before
        // existing ones.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseChatMessageItem view = (BaseChatMessageItem) holder.itemView;
        CommunicationsMessage item = getItem(position);

        view.bindMessage(item);

        if (position == POSITION_TO_LOAD_MORE && loadMoreMessagesListener != null) {
            loadMoreMessages();
        }

        if (messageBoundListener != null) {
            messageBoundListener.onMessageBound(item);
        }

        // Only the last row animates, only past index 0, and only if further down than any row
        // animated before. E.g. with 5 messages, binding index 4 animates and sets
        // lastBoundItemPosition to 4; rebinding index 4 does not animate, but a sixth message
        // bound at index 5 does.
        if (itemAnimatinsEnabled && position > 0 && position == items.size() - 1 && lastBoundItemPosition < position) {
            lastBoundItemPosition = position;
            Animation alphaAnimation = AnimationUtils.loadAnimation(application, R.anim.show_chat_message);
            holder.itemView.startAnimation(alphaAnimation);
        }
    }

    protected void loadMoreMessages() {
        loadMoreMessagesListener.loadMore();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A detached view may be reused while its animation is still running; resetting alpha,
        // translation and the animation stops a recycled row from showing up transparent or
        // shifted.
        clearItemViewAnimation(holder);
    }

    private void clearItemViewAnimation(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        itemView.setAlpha(1f);
        itemView.setTranslationX(0f);
        itemView.clearAnimation();
    }

    public void setItemAnimationsEnabled(boolean itemAnimatinsEnabled) {
        this.itemAnimatinsEnabled = itemAnimatinsEnabled;
    }

    public interface MessageBoundListener {
        void onMessageBound(CommunicationsMessage message);
    }

    class ActiveChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ActiveChatViewHolder(BaseChatMessageItem itemView) {
            super(itemView);
            // A tap on the row's own view hides the keyboard through the fragment mediator.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            application.getFragmentMediator().hideKeyboard();
        }
    }

}
