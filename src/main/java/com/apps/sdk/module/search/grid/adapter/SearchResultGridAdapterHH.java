/*
 * Search grid adapter that takes its banner spacing from the remarketing manager, always reports
 * video as enabled and builds its own payment banner. The banner background depends on the current
 * user's profile. Female users, and male users whose orientation is homosexual, get the man image;
 * everyone else gets the default image. Tapping the banner opens the payment page for the search
 * manager's payment action.
 */
package com.apps.sdk.module.search.grid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;

import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Orientation;
import tn.network.core.models.data.profile.Profile;

public class SearchResultGridAdapterHH extends SearchResultGridAdapter {

    public SearchResultGridAdapterHH(Context context, List<Profile> users) {
        super(context, users);
    }

    @Override
    protected void initBannerInterval() {
        // Both the interval between banners and the position of the first banner come from the
        // remarketing manager.
        bannerInterval = remarketingManager.getSearchBannersInterval();
        bannerFirstPosition = remarketingManager.getSearchBannersStart();
    }

    @Override
    protected boolean isVideoEnabed() {
        return true;
    }

    /**
     * The body is empty, so the visible-item count passed in is discarded.
     */
    @Override
    public void setVisibleItemCount(int visibleItemCount) {

    }

    @Override
    protected View createBanner() {
        // The banner is inflated with no parent, and each banner view gets its own click listener
        // below.
        View banner = inflater.inflate(R.layout.banner_search, null);
        ImageView bannerBg = (ImageView) banner.findViewById(R.id.banner_background);
        Profile user = application.getUserManager().getCurrentUser();
        if ((user.getGender() == Gender.MALE && user.getOrientation() == Orientation.HOMOSEXUAL) || user.getGender() == Gender.FEMALE){
            bannerBg.setImageResource(R.drawable.bg_search_payment_banner_man);
        } else {
            bannerBg.setImageResource(R.drawable.bg_search_payment_banner);
        }
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getPaymentManager().showPaymentPage(application.getSearchManager().getSearchPaymentAction());
            }
        });
        return banner;
    }
}
