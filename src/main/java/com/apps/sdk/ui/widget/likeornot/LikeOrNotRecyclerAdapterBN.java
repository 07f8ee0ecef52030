/*
 * Adapter for a card-stack variant where each user card is a photo pager and banners are payment
 * cards. Binding does not call the base implementation, so a reused view keeps any rotation and
 * translation it had. User cards are bound to the entry at the holder's adapter position, get new
 * RecyclerView layout params and receive the photo listener. Payment cards get the same sizing and
 * have their upgrade container hidden. getCurrentUser and getLikeOrNotViewType add guards for an
 * empty list.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotPaymentCard;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;

public class LikeOrNotRecyclerAdapterBN extends LikeOrNotRecyclerAdapterBase {

    private LikeOrNotUserCardBN.LikeOrNotPhotoViewListener listener;

    public LikeOrNotRecyclerAdapterBN(Context context, List<ILikeOrNotObject> list, LikeOrNotUserCardBN.LikeOrNotPhotoViewListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LikeOrNotRecyclerBaseViewHolder holder, int position) {

        // Only USER and PAYMENT_CARD types are bound here; views of any other type are left as
        // they are.
        if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {

            LikeOrNotUserCardBN cardView = (LikeOrNotUserCardBN) holder.itemView;
            cardView.bindUser(getItem(holder.getAdapterPosition()));

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

            int headerHeight = Utils.getScreenHeight(application) -
                    application.getResources().getDimensionPixelSize(R.dimen.action_bar_height) -
                    application.getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height);
            lp.height = headerHeight;

            cardView.bindUser(getItem(holder.getAdapterPosition()));
            cardView.setLayoutParams(lp);
            // getLayoutParams() returns the params object just set, so this overrides the height
            // computed above and makes the card as tall as the full screen.
            cardView.getLayoutParams().height = Utils.getScreenHeight(application);
            cardView.setListener(listener);
        } else if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.PAYMENT_CARD.ordinal()) {

            LikeOrNotPaymentCard paymentCard = (LikeOrNotPaymentCard) holder.itemView;

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

            int headerHeight = Utils.getScreenHeight(application) -
                    application.getResources().getDimensionPixelSize(R.dimen.action_bar_height) -
                    application.getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height);
            lp.height = headerHeight;

            paymentCard.setLayoutParams(lp);
            paymentCard.getLayoutParams().height = Utils.getScreenHeight(application);
            // In this stack the payment card shows without its upgrade section.
            paymentCard.hideUpgradeContainer();
        }
    }

    @Override
    protected View getItemView() {
        return new LikeOrNotUserCardBN(context);
    }

    @Override
    protected View getBannerView() {
        return new LikeOrNotPaymentCard(context);
    }

    @Override
    public LikeOrNotUser getCurrentUser() {
        // Returns null when the list is empty or the top entry is not a user, whereas the base
        // class casts the first entry unconditionally.
        if (list.size() > 0 && list.get(0).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
            return (LikeOrNotUser) list.get(0);
        }
        return null;
    }

    @Override
    protected ILikeOrNotObject.LikeOrNotViewType getLikeOrNotViewType(int position){
        // With an empty list it reports USER instead of indexing. A non-empty list still needs
        // position to be in range.
        if (list.size() > 0) {
            return list.get(position).getViewType();
        }
        return ILikeOrNotObject.LikeOrNotViewType.USER;
    }
}
