/*
 * Extends the simple search list adapter by inserting remarketing banner rows among the profile
 * rows. Banner rows exist only while the RemarketingManager has banners for this adapter's
 * placement, and their positions come from the manager's start and interval values. Non-banner
 * rows are bound by the superclass with the row position converted by getItemIndexInAdaptersQueue
 * into a data index. bindBanner redraws all rows so the count and banner positions are computed
 * again.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.UserClickListener;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;

import java.util.List;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BanneredSimpleListAdapter extends SimpleSearchListAdapter implements IRemarketingBannerContainer, IBanneredAdapter {

    private final int TYPE_BANNER_ITEM = 1;
    public static final int TYPE_VIDEO_ITEM = 2;


    protected DatingApplication application;

    /**
     * Click listeners set on this adapter are forwarded to this wrapped adapter instead of being
     * kept here.
     */
    protected SimpleSearchListAdapter wrappedAdapter;
    private RemarketingManager.RemarketingPlacement placement;
    private RemarketingManager remarketingManager;
    private SearchManager searchManager;

    private int bannerFirstPosition;
    /**
     * Row period between banners, so the manager's interval is the number of profile rows between
     * two banner rows.
     */
    private int bannerInterval;

    public BanneredSimpleListAdapter(Context context, List<Profile> profileList, SimpleSearchListAdapter wrappedAdapter, RemarketingManager.RemarketingPlacement placement) {
        super(context, profileList);
        application = (DatingApplication) context.getApplicationContext();
        this.wrappedAdapter = wrappedAdapter;
        this.placement = placement;
        remarketingManager = application.getRemarketingManager();
        searchManager = application.getSearchManager();
        // Read once here, so later changes to the manager's settings don't move banners in this
        // adapter.
        bannerInterval = remarketingManager.getSearchBannersInterval() + 1;
        bannerFirstPosition = remarketingManager.getSearchBannersStart();
    }


    /**
     * Passes this adapter to the manager as the banner container, and only when the placement
     * reports banners available.
     */
    public void updateBanners() {
        if (remarketingManager.isBannersAvailable(placement))
            remarketingManager.requestBanner(this, placement);
    }

    @Override
    public int getItemCount() {
        if (remarketingManager.hasBannersForPlacement(placement)) {
            int bannersCount;
            // With 10 users, start 2 and interval 4: (10-2)/4 + 1 = 3 banners, so 13 rows. If the
            // user count is not above start, no banners are counted.
            bannersCount = super.getItemCount() > bannerFirstPosition ? (super.getItemCount() - bannerFirstPosition) / bannerInterval + 1 : 0;
            return super.getItemCount() + bannersCount;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int index = getItemIndexInAdaptersQueue(position);
        boolean isVideoFeatureEnabled = application.getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        // Banner rows sit at bannerFirstPosition and every bannerInterval rows after it; with
        // start 2 and period 4 those are rows 2, 6 and 10. The video type needs the feature flag
        // and a user with videos at the converted index, and the size check covers indices past
        // the end of users.
        if (remarketingManager.hasBannersForPlacement(placement) && (position == bannerFirstPosition || position > bannerFirstPosition && (position - bannerFirstPosition) % bannerInterval == 0)) {
            return TYPE_BANNER_ITEM;
        } else if (users.size() > index && isVideoFeatureEnabled && users.get(index).hasVideos()) {
            return TYPE_VIDEO_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected SearchViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER_ITEM) {
            // Banner rows get a new BannerImageView; every other type is created by the
            // superclass.
            return new BannerViewHolder(new BannerImageView(application));
        } else {
            return super.onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    protected void onBindItemViewHolder(SearchViewHolder holder, int position) {
        // A recycled banner view gets its layout params again and drops its earlier image loading
        // listener before a new banner is requested into it.
        if (getItemViewType(position) == TYPE_BANNER_ITEM) {
            BannerImageView itemView = (BannerImageView) holder.itemView;
            itemView.setAdjustViewBounds(true);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            itemView.removeImageLoadingListener();
            remarketingManager.requestBanner(itemView, placement);
        } else {
            // The superclass receives the data index, not the row position.
            super.onBindItemViewHolder(holder, getItemIndexInAdaptersQueue(position));
        }

    }

    @Override
    public int getItemIndexInAdaptersQueue(int position) {
        // Counts banner rows before this position. With start 2 and period 4, row 3 gives 0 + 1 =
        // 1 and maps to user 2, and row 7 gives 1 + 1 = 2 and maps to user 5. Rows at or before
        // the start map to themselves.
        int bannersOlderCount = 0;
        if (remarketingManager.hasBannersForPlacement(placement) && position > bannerFirstPosition) {
            int bannersCount = (position - bannerFirstPosition) / bannerInterval;
            bannersOlderCount = bannersCount + ((position > bannerFirstPosition) ? 1 : 0);
        }

        return position - bannersOlderCount;
    }


    @Override
    public void setUserClickListener(UserClickListener userClickListener) {
        wrappedAdapter.setUserClickListener(userClickListener);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a row's id changes when banners appear or the list changes.
        return position;
    }

    @Override
    public void bindBanner(RemarketingBanner banner) {
        // A full refresh recounts rows, so banner rows show up once the manager has banners for
        // the placement.
        notifyDataSetChanged();
    }

    private class BannerViewHolder extends SearchViewHolder {


        /**
         * Banner views take the full width and wrap their height.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        }
    }
}
