/*
 * Extends the private chat list with up to three extra rows placed among the chats. An add-photo
 * row is always at position 0. An online-users section and a hot-videos section are each shown
 * only when the search manager's matching top-user list is non-empty. The sections normally sit at
 * 4 and 8 but move up when there are fewer chats. Every count, type and position lookup re-reads
 * those lists, so the lists must stay the same across the count, type and bind calls for one
 * layout. Chat rows are bound by the parent, with adapter positions translated back to chat
 * indexes.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.widget.SectionAddPhoto;
import com.apps.sdk.ui.widget.SectionHotVideos;
import com.apps.sdk.ui.widget.SectionOnlineUsers;
import com.apps.sdk.ui.widget.communication.PrivateChatListItem;

public class RichChatListAdapter extends PrivateChatListAdapter {

    private final int ADDITIONAL_ITEMS_COUNT = 3;

    private final int ADD_PHOTO_POSITION = 0;
    private final int ONLINE_SECTION_POSITION = 4;
    private final int HOT_VIDEO_SECTION_POSITION = 8;

    private final int TYPE_ADD_PHOTO_ITEM = 0;
    private final int TYPE_ONLINE_ITEM = 1;
    private final int TYPE_HOT_VIDEO_ITEM = 2;
    private final int TYPE_CHAT_ITEM = 3;

    public RichChatListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getAdditionalItemsCount();
    }

    /**
     * Starts from three and drops one for each empty top-user list; the add-photo row is never
     * dropped, so the count is at least one even with no chats.
     */
    private int getAdditionalItemsCount() {
        int additionalItemsCount = ADDITIONAL_ITEMS_COUNT;
        if (application.getSearchManager().getCurrentTopOnlineUsers().size() == 0) {
            additionalItemsCount = additionalItemsCount - 1;
        }
        if (application.getSearchManager().getCurrentTopUsersWithVideo().size() == 0) {
            additionalItemsCount = additionalItemsCount - 1;
        }
        return additionalItemsCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so position 0 is always the add-photo row regardless of the section
        // lists.
        if (position == ADD_PHOTO_POSITION) {
            return TYPE_ADD_PHOTO_ITEM;
        } else if (position == getOnlineSectionPosition()
                && application.getSearchManager().getCurrentTopOnlineUsers().size() > 0) {
            return TYPE_ONLINE_ITEM;
        } else if (position == getHotVideosSectionPosition()
                && application.getSearchManager().getCurrentTopUsersWithVideo().size() > 0) {
            return TYPE_HOT_VIDEO_ITEM;
        } else
            return TYPE_CHAT_ITEM;
    }

    /**
     * With no chats the online section follows the add-photo row at 1; with fewer than three chats
     * its slot depends on the chat count; otherwise it takes its fixed slot 4.
     */
    private int getOnlineSectionPosition() {
        if (super.getItemCount() == 0) {
            return 1;
        } else if (super.getItemCount() < ONLINE_SECTION_POSITION - 1) {
            return application.getSearchManager().getCurrentTopUsersWithVideo().size() > 0 ? super.getItemCount() + 1 : super.getItemCount() + 1 - 1;
        } else {
            return ONLINE_SECTION_POSITION;
        }
    }

    /**
     * Same scheme as the online section: with no chats it is at 2, or 1 when the online section is
     * absent; below seven chats it follows the chats and the online section; otherwise it takes
     * slot 8.
     */
    private int getHotVideosSectionPosition() {
        if (super.getItemCount() == 0) {
            return application.getSearchManager().getCurrentTopOnlineUsers().size() > 0 ? 2 : 2 - 1;
        } else if (super.getItemCount() < HOT_VIDEO_SECTION_POSITION - 1) {
            return application.getSearchManager().getCurrentTopOnlineUsers().size() > 0 ? super.getItemCount() + 2 : super.getItemCount() + 2 - 1;
        } else {
            return HOT_VIDEO_SECTION_POSITION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD_PHOTO_ITEM) {
            // RecyclerView.ViewHolder is abstract, so each section gets an empty anonymous
            // subclass around its widget.
            return new RecyclerView.ViewHolder(new SectionAddPhoto(application)) {
            };
        } else if (viewType == TYPE_ONLINE_ITEM && application.getSearchManager().getCurrentTopOnlineUsers().size() > 0) {
            return new RecyclerView.ViewHolder(new SectionOnlineUsers(application)) {
            };
        } else if (viewType == TYPE_HOT_VIDEO_ITEM && application.getSearchManager().getCurrentTopUsersWithVideo().size() > 0) {
            return new RecyclerView.ViewHolder(new SectionHotVideos(application)) {
            };
        } else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only chat rows are bound here; section rows receive no per-position data from this
        // method.
        if (getItemViewType(position) == TYPE_CHAT_ITEM) {
            super.onBindViewHolder(viewHolder, getRealPosition(position));
            ((PrivateChatListItem) viewHolder.itemView).listItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    notifyItemChanged(viewHolder.getAdapterPosition());
                    // The holder's adapter position includes the extra rows, so it is translated
                    // to a chat index before removal is requested.
                    pendingRemoval(getAdapterRealPosition(viewHolder));
                    return true;
                }
            });
        }
    }

    /**
     * Subtracts one for each extra row above the position. Example with ten chats and both
     * sections (photo 0, online 4, videos 8): position 9 loses one each for the photo, online and
     * video rows, giving chat index 6.
     */
    private int getRealPosition(int position) {
        int realPosition = position;
        if (position > ADD_PHOTO_POSITION) {
            realPosition = realPosition - 1;
        }
        if (position > getOnlineSectionPosition()
                && application.getSearchManager().getCurrentTopOnlineUsers().size() > 0) {
            realPosition = realPosition - 1;
        }
        if (position > getHotVideosSectionPosition()
                && application.getSearchManager().getCurrentTopUsersWithVideo().size() > 0) {
            realPosition = realPosition - 1;
        }
        return realPosition;
    }

    @Override
    protected int getAdapterRealPosition(RecyclerView.ViewHolder viewHolder) {
        // Applies the same header-skipping translation to the position the parent reports for the
        // holder.
        return getRealPosition(super.getAdapterRealPosition(viewHolder));
    }

    @Override
    public boolean isNeedToSetSwipeListener() {
        return false;
    }

}
