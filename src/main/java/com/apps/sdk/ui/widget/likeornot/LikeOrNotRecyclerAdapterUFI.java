/*
 * Adapter for a card-stack variant that adds a tap callback to its cards. Binding resets the view
 * through the base class and fills user cards from the entry at the holder's adapter position. It
 * then installs a click listener on every card, banners included, that forwards to the
 * constructor's listener. getCurrentUser returns null when the top entry is not a user.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.view.View;

import com.apps.sdk.ui.LikeOrNotUserCardUFI;
import com.apps.sdk.ui.widget.LikeOrNotPaymentCardUFI;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;

public class LikeOrNotRecyclerAdapterUFI extends LikeOrNotRecyclerAdapterBase {

    private LikeOrNotCardListener listener;

    /**
     * The callback carries no arguments, so the receiver learns nothing from the call about which
     * card was tapped.
     */
    public interface LikeOrNotCardListener{
        void onClick();
    }

    public LikeOrNotRecyclerAdapterUFI(Context context, List<ILikeOrNotObject> objects, LikeOrNotCardListener listener) {
        super(context, objects);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final LikeOrNotRecyclerBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {
            LikeOrNotUserCardUFI cardView = (LikeOrNotUserCardUFI) holder.itemView;
            cardView.bindUser(getItem(holder.getAdapterPosition()));
        }
        // only the top card reacts, and only while it is not moved aside
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An X of 0 means the card sits in its resting place. The position is read at
                // click time, so a card that became the top one after a removal also qualifies.
                if (holder.itemView.getX() == 0 && holder.getAdapterPosition() == 0) {
                    listener.onClick();
                }
            }
        });
    }

    @Override
    public LikeOrNotUser getCurrentUser() {
        // This check has no empty-list guard, so it needs at least one entry.
        if (list.get(0).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
            return (LikeOrNotUser) list.get(0);
        }
        return null;
    }

    @Override
    protected View getItemView() {
        return new LikeOrNotUserCardUFI(context);
    }

    @Override
    protected View getBannerView() {
        return new LikeOrNotPaymentCardUFI(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
