/*
 * Shows a user's photos in a GridView whose column count comes from saved state or a resource
 * default. bindUser supplies the profile and its photos; setData keeps the list until the adapter
 * exists, then fills the adapter and toggles the empty view. The adapter is flagged for the
 * current user and for female profiles, and tapping a photo opens the own or other-user photo
 * pager at that photo's id. Column count and profile are saved across recreation.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.adapter.SquarePhotoGridAdapter;
import com.apps.sdk.ui.widget.LoadingView;

import java.util.List;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

/**
 * Fragment to display a grid of user photos.
 */
public class SquareUserPhotoGridFragment extends BaseFragment implements IUserContainer {

    /**
     * Saved-state keys for the column count and the profile.
     */
    public static final String COLUMN_COUNT_KEY = "default_column_count";
    public static final String PROFILE_KEY = "profile_key";

    protected GridView gridView;
    protected LoadingView loadingView;
    protected View emptyView;
    protected SquarePhotoGridAdapter adapter;
    protected Profile user;

    protected List<Photo> items;
    /**
     * Zero means not set and is replaced by the PhotoGrid_Items_Count resource.
     */
    protected int columnCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_photos_grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring first lets a saved nonzero column count win over the default; a saved 0 still
        // falls back to it.
        restoreState(savedInstanceState);

        if (columnCount == 0) {
            columnCount = getResources().getInteger(R.integer.PhotoGrid_Items_Count);
        }

        // initUI must run before setData toggles emptyView, and the adapter must exist before the
        // grid gets it; setData(items) then pushes photos bound before the view existed.
        initUI();
        initAdapter();
        initGridView();
        setData(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridView = null;
        loadingView = null;
    }

    /**
     * user must be bound or restored before onActivityCreated, because initAdapter reads its
     * gender and would throw on null.
     */
    protected void restoreState(Bundle state) {
        if (state != null) {
            columnCount = state.getInt(COLUMN_COUNT_KEY);
            user = state.getParcelable(PROFILE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(COLUMN_COUNT_KEY, columnCount);
        outState.putParcelable(PROFILE_KEY, user);
        super.onSaveInstanceState(outState);
    }

    protected void initUI() {
        gridView = (GridView) getView().findViewById(R.id.photos_grid);
        loadingView = (LoadingView) getView().findViewById(R.id.loading_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    protected void initGridView() {
        initPaddingAndSpacing();
        gridView.setNumColumns(columnCount);

        gridView.setOnItemClickListener(photoItemClickListener);

        gridView.setAdapter(adapter);
    }

    protected void initPaddingAndSpacing() {
        int padding = getResources().getDimensionPixelSize(R.dimen.PhotoGrid_Padding);
        gridView.setPadding(padding, padding, padding, padding);

        int spacing = getResources().getDimensionPixelSize(R.dimen.PhotoGrid_Spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
    }

    protected void initAdapter() {
        adapter = getAdapter();
        if (getApplication().getUserManager().isCurrentUser(user)) {
            adapter.setIsCurrentUser();
        }
        if(user.getGender() == Gender.FEMALE) {
            adapter.setIsFemale();
        }
    }

    protected SquarePhotoGridAdapter getAdapter() {
        return new SquarePhotoGridAdapter(getActivity(), columnCount);
    }

    /**
     * A null list is ignored and the previous one kept; before the adapter exists the list is only
     * stored, and an empty list shows the empty view.
     */
    public void setData(List<Photo> items) {
        if (items != null) {
            this.items = items;
            if ( adapter != null ) {
                setEmptyViewVisible(items.isEmpty());
                adapter.setData(items);
            }
        }
    }

    protected void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            emptyView.setVisibility(visibility);
        }
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;
        // emptyView is null until initUI runs, so the stub image is only set when the view already
        // exists.
        setData(user.getPhotos());
        if(emptyView instanceof ImageView) {
            int photoStubResId = getPhotoStubResId();
            ((ImageView) emptyView).setImageResource(photoStubResId);
        }
    }

    protected int getPhotoStubResId() {
        // Any gender other than MALE, including null, gets the female stub.
        return user.getGender() == Gender.MALE ? R.drawable.UserPhotoSection_EmptyResId_Large_Male : R.drawable.UserPhotoSection_EmptyResId_Large_Female;
    }

    private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes user.getPhotos() directly, so the adapter must show photos in
            // that same order.
            Photo photo = user.getPhotos().get(position);
            if (getApplication().getUserManager().isCurrentUser(user)) {
                getFragmentMediator().showOwnPhotosPager(photo.getPhotoId());
            } else {
                getFragmentMediator().showUserPhotosPager(user, photo.getPhotoId());
            }
        }
    };
}
