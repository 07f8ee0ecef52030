/*
 * Adapter for a card-stack variant with its own user and payment card views. After the base class
 * resets rotation and translation, user cards are bound to the entry at the holder's adapter
 * position, and banners get no binding. getItem returns null for out-of-range positions or
 * non-user entries instead of casting them.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.view.View;

import com.apps.sdk.ui.widget.LikeOrNotPaymentCardGEO;
import com.apps.sdk.ui.widget.LikeOrNotUserCardGEO;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;

public class LikeOrNotRecyclerAdapterGEO extends LikeOrNotRecyclerAdapterBase {


    public LikeOrNotRecyclerAdapterGEO(Context context, List<ILikeOrNotObject> objects) {
        super(context, objects);
    }

    @Override
    public void onBindViewHolder(LikeOrNotRecyclerBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {
            LikeOrNotUserCardGEO cardView = (LikeOrNotUserCardGEO) holder.itemView;
            cardView.bindUser(getItem(holder.getAdapterPosition()));
        }
    }

    @Override
    protected LikeOrNotUser getItem(int position) {
        // Example: position 2 in a two-entry list gives null rather than an index error.
        if (position < list.size() && list.get(position).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
            return (LikeOrNotUser) list.get(position);
        }
        return null;
    }

    @Override
    protected View getItemView() {
        return new LikeOrNotUserCardGEO(context);
    }

    @Override
    protected View getBannerView() {
        return new LikeOrNotPaymentCardGEO(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
