/*
 * Lists the users who liked the current user, grouped under headers built from the time of each
 * like. Binding looks up the liker's profile in the user manager. If the profile is not found, the
 * cell shows a loading state and a user-info request is sent. Otherwise the cell shows the
 * profile, and a click either opens the profile and marks the like read or opens the payment page
 * for the who-liked-me zone. Binding a loaded item near the end of the list asks the load-more
 * listener for more items.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.FilteredUserPhotoSection;
import com.apps.sdk.util.DateTimeUtils;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class WhoLikedMeAdapter extends HeadersAdapter {

    protected List<WhoLikedMeUser> likedMeList;
    private DateTimeUtils dateTimeUtils = DateTimeUtils.getInstance();
    protected DatingApplication application;
    private ILoadMoreListener loadMoreListener;

    /**
     * Binding a loaded item within this many positions of the list's end triggers loadMore.
     */
    private static final int POSITION_TO_LOAD_MORE = 5;

    public WhoLikedMeAdapter(Context context, List<WhoLikedMeUser> likedMeList) {
        application = (DatingApplication) context.getApplicationContext();
        this.likedMeList = likedMeList;
    }

    @Override
    public int getItemCount() {
        // likedMeList must not be null.
        return likedMeList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FilteredUserPhotoSection filteredUserPhotoSection = application.getUiConstructor().createFilteredUserPhotoSection();

        return new RecyclerView.ViewHolder(filteredUserPhotoSection) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FilteredUserPhotoSection itemView = (FilteredUserPhotoSection) holder.itemView;
        // The payment zone is set on every bind because holders are reused across positions.
        itemView.setPaymentZone(PaymentZone.WHO_LIKED_ME);

        String userId = likedMeList.get(position).getId();

        Profile likedMe = application.getUserManager().findUserById(userId);
        // Unknown profiles are shown as loading and fetched, and they never trigger loadMore.
        if (likedMe == null) {
            if(itemView != null){
                itemView.setCurrentStateLoading();
            }
            application.getNetworkManager().requestUserInfo(userId, "WhoLikedMeAdapter.onBindViewHolder");
        } else {
            itemView.bindData(likedMe);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no payment URL for this zone, the profile opens directly; with one, the
                    // click goes to the payment page and the like stays unread.
                    if (!application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
                        WhoLikedMeUser whoLikedMeUser = likedMeList.get(position);
                        Profile user = application.getUserManager().findUserById(whoLikedMeUser.getId());
                        application.getFragmentMediator().showUserProfile(user);
                        setWhoLikedAsRead(whoLikedMeUser);
                    } else {
                        showPayment();
                    }
                }
            });
            loadMore(position);
        }
    }

    private void showPayment() {
        application.getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
    }

    private void setWhoLikedAsRead(WhoLikedMeUser whoLikedMeUser) {
        // Marks the like read both in the manager and on the local item, so the two agree.
        application.getWhoLikedMeManager().setItemRead(whoLikedMeUser);
        whoLikedMeUser.setUnread(false);
    }

    private void loadMore(int position) {
        // With 20 items, position 15 gives 20 - 15 = 5 and triggers loading, while position 14
        // gives 6 and does not. Every bind in that range fires again, so the listener may be
        // called several times.
        if (likedMeList.size() - position <= POSITION_TO_LOAD_MORE) {
            if (loadMoreListener != null) {
                loadMoreListener.loadMore();
            }
        }
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the header title, so consecutive items with the same time
        // text share one header.
        return dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime()).hashCode();
    }

    @Override
    public String getHeaderTitle(int position) {
        return dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime());
    }
}
