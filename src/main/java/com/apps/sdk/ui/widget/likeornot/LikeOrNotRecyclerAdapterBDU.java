/*
 * Adapter for one card-stack variant that mixes prompt cards (like the app, rate, feedback,
 * thanks) with user cards and payment banners. getItemViewType maps each entry to a view type, and
 * the expanded flag forces every position to the user type. onCreateViewHolder builds the prompt
 * cards itself and leaves user and banner views to the base class. Binding a user card converts
 * the entry through the user manager, attaches the expand listener and applies the expanded or
 * collapsed state.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.module.profile.bdu.widgets.ProfileViewBDU;
import com.apps.sdk.ui.widget.LikeOrNotPaymentCardBdu;
import com.apps.sdk.ui.widget.LikeOrNotUserCardBdu;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;

public class LikeOrNotRecyclerAdapterBDU extends LikeOrNotRecyclerAdapterBase {

    private ProfileViewBDU.ProfileViewListener expandListener;
    private boolean expanded;

    public LikeOrNotRecyclerAdapterBDU(Context context, List<ILikeOrNotObject> objects, ProfileViewBDU.ProfileViewListener expandListener) {
        super(context, objects);
        this.expandListener = expandListener;
    }

    @Override
    public void onBindViewHolder(LikeOrNotRecyclerBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // After the base class clears rotation and translation, this branch also resets rotation
        // and X, then lets the expanded flag decide whether the card opens or closes without
        // animation.
        if (getItemViewType(position) == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {
            LikeOrNotUserCardBdu cardView = (LikeOrNotUserCardBdu) holder.itemView;
            // The entry is read at holder.getAdapterPosition() and converted by the user manager
            // before the card is bound.
            cardView.bindUser(application.getUserManager().convertLikeOrNotUser(getItem(holder.getAdapterPosition())));
            cardView.setRotation(0);
            cardView.setX(0);
            cardView.setListener(expandListener);
            if (expanded) {
                cardView.expand();
            } else {
                cardView.collapseWithoutAnimation(-1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While expanded, every position reports the user type whatever its entry is, so prompt
        // card view types are never produced in that state.
        if (expanded) {
            return ILikeOrNotObject.LikeOrNotViewType.USER.ordinal();
        } else if (getLikeOrNotViewType(position) == ILikeOrNotObject.LikeOrNotViewType.LIKE_APP_CARD) {
            return ILikeOrNotObject.LikeOrNotViewType.LIKE_APP_CARD.ordinal();
        } else if (getLikeOrNotViewType(position) == ILikeOrNotObject.LikeOrNotViewType.RATE_APP_CARD) {
            return ILikeOrNotObject.LikeOrNotViewType.RATE_APP_CARD.ordinal();
        } else if (getLikeOrNotViewType(position) == ILikeOrNotObject.LikeOrNotViewType.FEEDBACK_CARD) {
            return ILikeOrNotObject.LikeOrNotViewType.FEEDBACK_CARD.ordinal();
        } else if (getLikeOrNotViewType(position) == ILikeOrNotObject.LikeOrNotViewType.THANKS_CARD) {
            return ILikeOrNotObject.LikeOrNotViewType.THANKS_CARD.ordinal();
        }
        // Users and banners fall back to the base class, which returns the ordinal of the entry's
        // own view type.
        return super.getItemViewType(position);
    }

    @Override
    protected View getItemView() {
        return new LikeOrNotUserCardBdu(context);
    }

    @Override
    public LikeOrNotRecyclerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Like, rate and feedback cards share one view class configured by type, and the thanks
        // card has its own. All other types go to the base class, which builds a user view for
        // USER and a banner for the rest.
        if (viewType == ILikeOrNotObject.LikeOrNotViewType.LIKE_APP_CARD.ordinal()) {
            LikeOrNotLikeAppCardBdu view = new LikeOrNotLikeAppCardBdu(context, ILikeOrNotObject.LikeOrNotViewType.LIKE_APP_CARD);
            return new LikeOrNotRecyclerBaseViewHolder(view);
        } else if (viewType == ILikeOrNotObject.LikeOrNotViewType.RATE_APP_CARD.ordinal()) {
            LikeOrNotLikeAppCardBdu view = new LikeOrNotLikeAppCardBdu(context, ILikeOrNotObject.LikeOrNotViewType.RATE_APP_CARD);
            return new LikeOrNotRecyclerBaseViewHolder(view);
        } else if (viewType == ILikeOrNotObject.LikeOrNotViewType.FEEDBACK_CARD.ordinal()) {
            LikeOrNotLikeAppCardBdu view = new LikeOrNotLikeAppCardBdu(context, ILikeOrNotObject.LikeOrNotViewType.FEEDBACK_CARD);
            return new LikeOrNotRecyclerBaseViewHolder(view);
        } else if (viewType == ILikeOrNotObject.LikeOrNotViewType.THANKS_CARD.ordinal()) {
            LikeOrNotThanksCardBdu view = new LikeOrNotThanksCardBdu(context);
            return new LikeOrNotRecyclerBaseViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected View getBannerView() {
        return new LikeOrNotPaymentCardBdu(context);
    }

    /**
     * Only stores the flag. Existing holders pick up the change when they are next typed and
     * bound.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
