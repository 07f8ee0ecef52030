/*
 * Wraps a chat row view in a frame that passes binding and selection on to it, and turns clicks
 * into an analytics event plus a callback carrying the row's view holder. The inner row is built
 * once in the constructor through createChatItem, which subclasses can override. setDeleteListener
 * must supply the listener and holder before a click is forwarded; until then a click is only
 * tracked.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.adapter.rv.swipetodelete.ItemInteractListener;
import com.apps.sdk.ui.widget.communication.ChatUserListItem;
import com.apps.sdk.ui.widget.communication.PrivateChatUserListItemUFI;
import com.rey.material.widget.FrameLayout;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatListItemUFI extends FrameLayout {

    public ChatUserListItem listItem;
    private RecyclerView.ViewHolder itemViewHolder;
    private ItemInteractListener deleteListener;

    public PrivateChatListItemUFI(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from the constructor, so an override of createChatItem executes before any subclass
     * field initialisers have run.
     */
    protected void init() {
        listItem = createChatItem();
        addView(listItem);
        listItem.setOnClickListener(onItemClickListener);
    }

    public void bindChat(CommunicationsChat chat, Profile currentUser) {
        listItem.bindChat(chat, currentUser);
    }

    @Override
    public void setSelected(boolean pressed) {
        // Selection is tracked by the inner row through setChatSelected, not by this frame's own
        // selected state.
        listItem.setChatSelected(pressed);
    }
        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            ((DatingApplication)getContext().getApplicationContext()).getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHATLIST_CLICK_CHTITEM_OK);
            if(deleteListener != null) {
                deleteListener.itemClicked(itemViewHolder);
            }
        }
    };

    public void setDeleteListener(ItemInteractListener deleteListener, RecyclerView.ViewHolder viewHolder) {
        this.deleteListener = deleteListener;
        this.itemViewHolder = viewHolder;
    }

    /**
     * Overridable factory for the inner row; by default it builds the UFI private chat row.
     */
    protected ChatUserListItem createChatItem() {
        return new PrivateChatUserListItemUFI(getContext());
    }
}
