/*
 * Supplies like-or-not cards to a RecyclerView. The remarketing view type gets a remarketing card,
 * banner slots get a payment card, and other types go to the base class, which uses getItemView
 * for user cards. Binding fills user data only for the USER type. It then applies the stored
 * height and the listener to each card. Only the card at adapter position 0 is enabled and shows
 * its controls.
 */
package com.apps.sdk.module.likeornot.hh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotCardView;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotPaymentCard;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotRemarketingCard;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotUserCard;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotRecyclerAdapterBase;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;

public class LikeOrNotRecyclerAdapterHH extends LikeOrNotRecyclerAdapterBase {

    private LikeOrNotCardView.LikeOrNotUserCardListener listener;
    /**
     * Pixel height given to every bound card. It stays 0, which makes zero-height cards, until
     * setHeight is called.
     */
    private int height;

    public LikeOrNotRecyclerAdapterHH(Context context, List<ILikeOrNotObject> profiles,
                                      LikeOrNotCardView.LikeOrNotUserCardListener listener) {
        super(context, profiles);
        this.listener = listener;
    }

    @Override
    protected View getItemView() {
        return new LikeOrNotUserCard(context);
    }

    private View getRemarketingView() {
        return new LikeOrNotRemarketingCard(context);
    }

    @Override
    public LikeOrNotRecyclerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are enum ordinals, so reordering LikeOrNotViewType changes which cards these
        // comparisons select.
        if (viewType == ILikeOrNotObject.LikeOrNotViewType.REMARKETING.ordinal()) {
            return new LikeOrNotRecyclerBaseViewHolder(getRemarketingView());
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    protected View getBannerView() {
        return new LikeOrNotPaymentCard(application);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void onBindViewHolder(LikeOrNotRecyclerBaseViewHolder holder, int position) {
        // Every created item view, including remarketing and payment cards, is cast to
        // LikeOrNotCardView here.
        LikeOrNotCardView cardView = (LikeOrNotCardView) holder.itemView;
        if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {
            LikeOrNotUserCard view = (LikeOrNotUserCard) cardView.getView();
            // The item is looked up by the holder's current adapter position, which
            // setViewStateByPosition also uses, rather than by the bind-time position.
            ILikeOrNotObject item = getItem(holder.getAdapterPosition());
            view.bindUser(item);
        }
        // Fresh layout params are created on each bind. Width matches the parent, and the
        // WRAP_CONTENT height is replaced right away by the stored height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = height;
        cardView.getView().setLayoutParams(layoutParams);
        cardView.setListener(listener);
        setViewStateByPosition(cardView, holder.getAdapterPosition());
    }

    private void setViewStateByPosition(LikeOrNotCardView cardView, int position) {
        // Position 0 becomes enabled with controls alpha 1.0, while position 1 or later is
        // disabled with alpha 0.0, so only the top card can be interacted with.
        cardView.getView().setEnabled(position == 0);
        cardView.setControlsAlpha(position == 0 ? 1.0F : 0.0F);
    }
}
