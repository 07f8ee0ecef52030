/*
 * Shows a list of user info items in a RecyclerView, each drawn by a UserInfoItemView built from
 * the layout given to the constructor. An item whose property type is a key in sectionRules gets a
 * header view that wraps its item view, with the mapped string as header text; every other item is
 * bound bare. Clicks on an item view go to the optional OnUserInfoClickListener, which is read at
 * click time, so it can be set after binding.
 */
package com.apps.sdk.ui.adapter.profile;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.ui.adapter.BaseViewHolder;
import com.apps.sdk.ui.widget.profile.UserInfoHeaderItem;
import com.apps.sdk.ui.widget.profile.UserInfoItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, which may be null;
     * getItemCount then returns zero, so getItem never runs on null.
     */
    protected List<UserInfoItem> list = new ArrayList<>();
    protected DatingApplication application;
    @LayoutRes
    protected int userInfoLayout;
    protected OnUserInfoClickListener userInfoClickListener;
    /**
     * Maps a property type to its header text; when null, no row gets a header.
     */
    protected Map<PropertyType, String> sectionRules;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public UserInfoAdapter(Context context, @Nullable List<UserInfoItem> propertiesList, Map<PropertyType, String> sectionRules, @LayoutRes int userInfoLayout) {
        application = (DatingApplication) context.getApplicationContext();
        this.list = propertiesList;
        this.sectionRules = sectionRules;
        this.userInfoLayout = userInfoLayout;
    }

    @Override
    public int getItemViewType(int position) {
        UserInfoItem item = getItem(position);
        // An item whose type is mapped in sectionRules becomes a header row; with null rules every
        // row is a plain item.
        return sectionRules != null && sectionRules.containsKey(item.getPropertyType()) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types start from the same item view; for headers it is handed to
        // UserInfoHeaderItem, which holds it and gives it back through getUserInfoItemView.
        UserInfoItemView view = createUserInfoItem(parent);
        if (viewType == VIEW_TYPE_ITEM) {
            return new BaseViewHolder(view);
        } else {
            UserInfoHeaderItem item = new UserInfoHeaderItem(parent.getContext(), view);
            return new BaseViewHolder(item);
        }
    }

    /**
     * Hook for subclasses to supply another item view; the default uses the layout passed to the
     * constructor.
     */
    protected UserInfoItemView createUserInfoItem(ViewGroup parent) {
        return new UserInfoItemView(parent.getContext(), userInfoLayout);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final UserInfoItem item = getItem(position);

        UserInfoItemView userInfoItemView;

        // Finds the inner item view for either holder type, so the binding and click code below is
        // shared.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            userInfoItemView = (UserInfoItemView) holder.itemView;
        } else {
            UserInfoHeaderItem itemView = (UserInfoHeaderItem)holder.itemView;
            itemView.setHeaderText(sectionRules.get(item.getPropertyType()));
            userInfoItemView = itemView.getUserInfoItemView();
        }

        userInfoItemView.bindData(item);
        // A new listener is set on every bind, so a click on a recycled view reports the item now
        // at this position and not an earlier one.
        userInfoItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfoClickListener != null) {
                    userInfoClickListener.onUserInfoItemClicked(item);
                }
            }
        });
    }

    /**
     * Keeps the given list as passed, without copying it, and redraws all rows; null shows an
     * empty list.
     */
    public void updateList(List<UserInfoItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    protected UserInfoItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setUserInfoClickListener(OnUserInfoClickListener userInfoClickListener) {
        this.userInfoClickListener = userInfoClickListener;
    }

    public interface OnUserInfoClickListener {
        void onUserInfoItemClicked(UserInfoItem infoItem);
    }

}
