/*
 * Feeds a horizontal strip of users who liked the current user, with an optional more tile. When
 * the payment manager reports a payment URL for the who-liked-me zone, the strip is cut to
 * visibleItemSize rows and the row at counterPosition is drawn as the more tile instead of a user.
 * Without that URL every user is shown as a user row. Binding near the end of the strip calls the
 * load-more listener, and the more tile gets the click listener set through
 * setOnClickMoreListener.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.communication.LikedMeListItemGeo;
import com.apps.sdk.ui.widget.communication.LikedMeMoreListItemGEO;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;

public class HorizontalWhoLikedMeListAdapter extends RecyclerView.Adapter {

    private final static int TYPE_USER = 1;
    private final static int TYPE_MORE = 2;

    /**
     * Row cap, applied only while a payment URL exists.
     */
    private int visibleItemSize;
    /**
     * Row drawn as the more tile; setCounterPosition can change it later.
     */
    private int counterPosition;

    private Context context;
    private List<WhoLikedMeUser> userList;
    private View.OnClickListener onClickMoreListener;
    private ILoadMoreListener loadMoreListener;

    /**
     * Binding any of the last seven rows asks for more users.
     */
    private static final int POSITION_TO_LOAD_MORE = 7;

    public HorizontalWhoLikedMeListAdapter(Context context, List<WhoLikedMeUser> userList, int visibleItemSize, final int counterPosition) {
        this.userList = userList;
        this.context = context;
        this.visibleItemSize = visibleItemSize;
        this.counterPosition = counterPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserItemViewHolder userItemViewHolder;
        if (viewType == TYPE_USER) {
            LikedMeListItemGeo userListItem = getUserListItem();
            userItemViewHolder = new UserItemViewHolder(userListItem);
        } else {
            LikedMeMoreListItemGEO moreListItem = getMoreListItem();
            userItemViewHolder = new UserItemViewHolder(moreListItem);
        }
        return userItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_USER) {
            WhoLikedMeUser user = userList.get(position);
            ((LikedMeListItemGeo) holder.itemView).bindUser(user);
        } else if (getItemViewType(position) == TYPE_MORE) {
            // The listener is attached at bind time, so one set later reaches only tiles bound
            // after that.
            if (onClickMoreListener != null) {
                holder.itemView.setOnClickListener(onClickMoreListener);
            }
        }

        // With 8 rows, positions 1 to 7 qualify since 8 - 1 = 7; this fires on every such bind,
        // not once per page.
        if (getItemCount() - position  <= POSITION_TO_LOAD_MORE && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 users, visibleItemSize 8 and a payment URL give 8 rows; without the URL all
        // 20 are shown.
        if (isPaymentUrlExists() && userList.size() > visibleItemSize) {
            return visibleItemSize;
        } else {
            return userList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The more tile takes the place of the user at counterPosition, so that user is not shown.
        if (isPaymentUrlExists() && counterPosition == position) {
            return TYPE_MORE;
        } else {
            return TYPE_USER;
        }
    }

    private LikedMeListItemGeo getUserListItem() {
        return new LikedMeListItemGeo(context);
    }

    private LikedMeMoreListItemGEO getMoreListItem() {
        return new LikedMeMoreListItemGEO(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the user id parsed as a long; an id that is not a decimal number makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(userList.get(position).getId());
    }

    private static class UserItemViewHolder extends RecyclerView.ViewHolder {
        public UserItemViewHolder (View view) {
            super(view);
        }
    }

    public void setOnClickMoreListener(View.OnClickListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private boolean isPaymentUrlExists() {
        // Asked again on each call, so row count and view types follow the payment manager's
        // current answer.
        return  ((DatingApplication)context.getApplicationContext())
                .getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME);
    }

    /**
     * Doesn't refresh the list; the new position shows only after the next bind or notify.
     */
    public void setCounterPosition(final int counterPosition) {
        this.counterPosition = counterPosition;
    }
}
