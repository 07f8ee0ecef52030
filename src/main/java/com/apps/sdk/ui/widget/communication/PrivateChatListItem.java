/*
 * Swipe-to-delete chat row. A front chat item (ChatUserListItemBDU unless createChatItem is
 * overridden) sits in a container above a back view that holds cancel and delete buttons. Taps on
 * the front item and on the cancel and delete buttons go to an ItemInteractListener, together with
 * the row's ViewHolder; setDeleteListener supplies both. Getters give callers the front view, the
 * back view and the two button views.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.adapter.rv.swipetodelete.ItemInteractListener;
import com.apps.sdk.ui.communications.CommunicationsChat;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatListItem extends FrameLayout {

    public View cancelDeleteItemButton;
    public View deleteItemButton;
    public ChatUserListItem listItem;
    public View backView;
    private FrameLayout chatItemContainer;
    private ItemInteractListener deleteListener;
    private RecyclerView.ViewHolder itemViewHolder;

    public PrivateChatListItem(Context context) {
        super(context);
        init();
    }

    /**
     * The three listener fields are set by field initializers, which run before the constructor
     * body calls init, so they are non-null when attached here.
     */
    protected void init() {
        inflate(getContext(), getContainerLayoutId(), this);
        listItem = createChatItem();
        chatItemContainer = (FrameLayout) findViewById(R.id.container_chat_item);
        chatItemContainer.addView(listItem);
        backView = findViewById(R.id.back);

        listItem.setOnClickListener(onItemClickListener);

        cancelDeleteItemButton = findViewById(R.id.button_cancel);
        cancelDeleteItemButton.setOnClickListener(onCancelDeleteClickListener);

        deleteItemButton = findViewById(R.id.button_delete);
        deleteItemButton.setOnClickListener(onDeleteClickListener);
    }

    protected ChatUserListItem createChatItem() {
        return new ChatUserListItemBDU(getContext());
    }

    public void bindChat(CommunicationsChat dialog, Profile user) {
        listItem.bindChat(dialog, user);
    }

    @Override
    public void setSelected(boolean selected) {
        listItem.setChatSelected(selected);
    }

    protected int getContainerLayoutId() {
        return R.layout.list_item_communications_private_chats;
    }

    public View getFrontView() {
        return listItem;
    }

    public View getBackView() {
        return backView;
    }

    public View getDeleteDispatchView(){
        return deleteItemButton;
    }

    public View getCancelDispatchView(){
        return cancelDeleteItemButton;
    }

    /**
     * Until this is called, taps on the row and on the buttons reach no listener.
     */
    public void setDeleteListener(ItemInteractListener deleteListener, RecyclerView.ViewHolder itemViewHolder) {
        this.deleteListener = deleteListener;
        this.itemViewHolder = itemViewHolder;
    }

    private OnClickListener onDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (deleteListener != null) {
                deleteListener.delete(itemViewHolder);
            }
        }
    };

    private OnClickListener onCancelDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (deleteListener != null) {
                deleteListener.cancelDelete(itemViewHolder);
            }
        }
    };

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            DatingApplication application = (DatingApplication) getContext().getApplicationContext();
            // The click is tracked in analytics even when no listener is set.
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHATLIST_CLICK_CHTITEM_OK);
            if (deleteListener != null) {
                deleteListener.itemClicked(itemViewHolder);
            }
        }
    };
}
