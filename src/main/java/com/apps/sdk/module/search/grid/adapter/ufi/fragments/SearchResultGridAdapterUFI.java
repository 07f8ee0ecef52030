/*
 * A search-results grid adapter that lays users out with banner slots between them and animates
 * cells the first time they appear further down the list. getItemViewType decides each slot's
 * type, and createItem builds only user cells. onBindViewHolder delegates the binding to the base
 * adapter using a remapped index, then tags and possibly animates user cells. lastPosition is
 * shared state between binding and the animation listener: it records the highest adapter position
 * animated so far.
 */
package com.apps.sdk.module.search.grid.adapter.ufi.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchResultGridAdapterUFI extends SearchResultGridAdapter {

    private static final int BANNER_INTERVAL = 8;
    /**
     * This only grows, so scrolling back up to positions at or below it never re-animates those
     * cells.
     */
    private int lastPosition = 0;

    public SearchResultGridAdapterUFI(Context context, List<Profile> users) {
        super(context, users);
    }

    @Override
    protected View createItem(int viewType) {
        // Only the user cell is built here; other view types get null, and banner cells are left
        // to the base adapter.
        if (viewType != ITEM_TYPE_NORMAL) {
            return null;
        }
        return application.getUiConstructor().createSearchGridItem();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position argument is ignored. The holder's current adapter position is mapped
        // through getItemIndexInAdaptersQueue before the base adapter binds it.
        super.onBindViewHolder(holder, getItemIndexInAdaptersQueue(holder.getAdapterPosition()));
        // only user items are tagged and animated
        if (getItemViewType(holder.getAdapterPosition()) != ITEM_TYPE_NORMAL) {
            return;
        }

        // The position is stored on the view so the animation listener can compare it with
        // lastPosition later. The tag must be an Integer for the listener's cast to work.
        holder.itemView.setTag(holder.getAdapterPosition());

        // For example, binding positions 0 through 5 in turn animates each one and leaves
        // lastPosition at 5. Rebinding position 3 after that skips the animation.
        if (holder.getAdapterPosition() > lastPosition) {
            setItemAnimation(holder.itemView);
            lastPosition = holder.getAdapterPosition();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // The order of checks sets priority: a footer banner in the last slot wins over an AdMob
        // slot, which wins over a remarketing banner.
        if (position == getItemCount() - 1 && isFooterBannerAvailable()) {
            viewType = ITEM_TYPE_PAYMENT_BANNER;
        } else if (isAdmobViewType(position)) {
            viewType = ITEM_TYPE_ADMOB;
        } else if (isRemarketingBannerViewType(position)) {
            viewType = ITEM_TYPE_REMARKETING_BANNER;
        } else {
            viewType = ITEM_TYPE_NORMAL;
        }
        return viewType;
    }

    private void setItemAnimation(final View view){
        Animation animation = AnimationUtils.loadAnimation(application, R.anim.search_ufi_recycler_animation);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // If later bindings have raised lastPosition above this view's tagged position by
                // the time the animation starts, the animation is cleared instead of played.
                if ((int) view.getTag() < lastPosition) {
                    view.clearAnimation();
                }
            }
        });
        view.startAnimation(animation);
    }

    @Override
    protected void initBannerInterval() {
        // The base adapter's banner placement reads these fields: the first banner slot is at 8,
        // and the spacing is 9, one more than BANNER_INTERVAL.
        bannerFirstPosition = BANNER_INTERVAL;
        bannerInterval = BANNER_INTERVAL + 1;
    }
}
