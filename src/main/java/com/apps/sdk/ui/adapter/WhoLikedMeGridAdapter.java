/*
 * Fills a sticky-header grid with users who liked the current user, grouped under headers made
 * from the time-difference text of each like. Each cell is a filtered photo section set to the
 * who-liked-me payment zone. If a user's profile is not cached, the cell shows loading and a
 * profile request is sent; otherwise the profile is bound and a load-more check runs. Adjacent
 * items with the same time text share a header because the header id is that text's hash.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.FilteredUserPhotoSection;
import com.apps.sdk.util.DateTimeUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class WhoLikedMeGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Load more fires when a bound position is within this many items of the end.
     */
    private static final int POSITION_TO_LOAD_MORE = 5;

    private LayoutInflater inflater;
    private DateTimeUtils dateTimeUtils;

    protected DatingApplication application;
    protected List<WhoLikedMeUser> likedMeList;
    private ILoadMoreListener loadMoreListener;

    public WhoLikedMeGridAdapter(Context context, List<WhoLikedMeUser> likedMeList) {
        application = (DatingApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.likedMeList = likedMeList;
        dateTimeUtils = DateTimeUtils.getInstance();
    }

    @Override
    public int getCount() {
        return likedMeList.size();
    }

    @Override
    public Object getItem(int position) {
        return likedMeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Cells come from the UI constructor, which must return a FilteredUserPhotoSection for
            // the cast below.
            view = application.getUiConstructor().createFilteredUserPhotoSection();
            FilteredUserPhotoSection filteredUserPhotoSection = (FilteredUserPhotoSection) view;
            filteredUserPhotoSection.setPaymentZone(PaymentZone.WHO_LIKED_ME);
            fillPhoto(holder, filteredUserPhotoSection);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled cells carry the holder stored in their tag at creation.
            holder = (ViewHolder) view.getTag();
        }

        String userId = likedMeList.get(position).getId();
        Profile userDetails = application.getUserManager().findUserById(userId);
        if (userDetails == null) {
            // The photo can be null if a subclass's fillPhoto leaves it unset.
            if (holder.photo != null) {
                holder.photo.setCurrentStateLoading();
            }
            // This only sets the loading state; the profile is not bound here, and the load-more
            // check is skipped for positions without a cached profile.
            application.getNetworkManager().requestUserInfo(userId, "WhoLikedMeGridAdapter.getView");
        } else {
            fillUserData(holder, userDetails);
            loadMore(position);
        }

        return view;
    }

    protected void loadMore(int position) {
        // With 40 items, binding positions 35 to 39 calls loadMore, as 40 − 35 = 5, while position
        // 34 does not; each such bind calls it again, so the listener must handle repeats.
        if (likedMeList.size() - position <= POSITION_TO_LOAD_MORE && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
    }

    protected void fillPhoto(ViewHolder holder, FilteredUserPhotoSection photo) {
        holder.photo = photo;
    }

    protected void fillUserData(ViewHolder holder, Profile userDetails) {
        holder.photo.bindData(userDetails);
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public long getHeaderId(int position) {
        String time = dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime());
        return time.hashCode(); // time across the list may repeat, so we get hashcode as ID
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // The header layout comes from an overridable method and must contain a TextView with
            // id date.
            view = inflater.inflate(getHeaderLayoutId(), parent, false);
            holder.header = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) view.getTag();
        }

        holder.header.setText(getHeaderText(position));
        return view;
    }

    protected int getHeaderLayoutId() {
        return R.layout.section_liked_me_date;
    }

    /**
     * Uses the same text as getHeaderId, so a header's label matches its grouping key.
     */
    protected String getHeaderText(int position) {
        return dateTimeUtils.getTimeDiffString(likedMeList.get(position).getTime().getTime());
    }

    public static class ViewHolder {
        public FilteredUserPhotoSection photo;
    }

    public static class HeaderViewHolder {
        TextView header;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * grid to refresh.
     */
    public void setData(List<WhoLikedMeUser> likedMeList) {
        this.likedMeList = likedMeList;
    }
}
