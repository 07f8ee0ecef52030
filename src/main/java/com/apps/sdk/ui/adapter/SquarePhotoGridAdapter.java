/*
 * Supplies square photo cells for a list-based grid from a photo list given to setData, plus a
 * spacer footer whose height matches one cell. The first cell inflated at position zero registers
 * a one-shot layout listener that stores its measured height in photoHeight. getFooterView sizes
 * the footer from that height, and the listener resizes an already built footer once the height
 * arrives. Binding a cell applies optional progress resources and shows a deleting label only when
 * both the current-user and female flags are set and the photo is pending deletion.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.util.WidgetUtil;

import java.util.List;

import tn.network.core.models.data.Photo;

public class SquarePhotoGridAdapter extends BaseAdapter {

    protected final String TAG = "SearchResultsGridAdapter";

    protected List<Photo> photos;

    protected DatingApplication application;
    protected LayoutInflater inflater;

    protected int columnCount;
    /**
     * Height in pixels of one measured cell; it stays zero until the first cell has been laid out,
     * so a footer sized before then takes no vertical space.
     */
    protected int photoHeight;
    private View footerView;
    protected boolean isCurrentUser;
    private boolean isFemale;

    protected int progressImageResource;

    public SquarePhotoGridAdapter(Context context, int columnCount) {
        application = (DatingApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing until setData supplies photos.
        if (photos == null || photos.isEmpty()) {
            return 0;
        } else {
            return photos.size();
        }
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the photo, when the list
        // changes.
        return position;
    }

    public void setData(List<Photo> photos) {
        // The list is kept by reference; notifyDataSetChanged makes the grid rebind its visible
        // cells.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        // The footer view is created once and reused, but its layout params are reapplied on every
        // call so it picks up the latest photoHeight.
        if (footerView == null)
            footerView = new View(application);
        initFooterView();
        return footerView;
    }

    /**
     * This is footer for full screen content:
     * <p>
     * <p>
     * ________________    (filled gray area)
     * |(photo)(photo)|    (scrolling list)
     * |(photo)(photo)|
     * |______________|    (this will be shown as fixed footer)
     * ________________    (filled gray area)
     */
    private void initFooterView() {
        // Zero width with the cell height gives the footer exactly one row of vertical space; with
        // photoHeight still zero it collapses to nothing.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, photoHeight);
        footerView.setLayoutParams(layoutParams);
    }

    protected void assignPhotoHeightListener(final View view) {
        // A view has no height until a layout pass has measured it, so the height is read in the
        // global layout callback.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                photoHeight = view.getHeight();
                // Removing the listener at once limits the measurement to a single pass; later
                // layouts never overwrite photoHeight.
                WidgetUtil.removeGlobalLayoutListener(view, this);
                // A footer built earlier was sized with the old height, so it is resized here with
                // the measured one.
                if (footerView != null)
                    initFooterView();
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position one past the last photo stands for the footer.
        if (position == photos.size()) {
            return getFooterView();
        }
        // A recycled view without a tag cannot be rebound as a photo cell, so it is dropped and a
        // fresh cell is inflated.
        if (convertView != null && convertView.getTag() == null) {
            convertView = null; // case when footer is here
        }
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_item_square_photo, parent, false);
            // Only a freshly inflated cell at position zero is measured, and only while no height
            // is known.
            if (position == 0 && photoHeight == 0) { // determine size of item
                assignPhotoHeightListener(view);
            }
        } else {
            view = convertView;
        }

        Photo photo = getItem(position);
        ProgressImageSwitcher imageSwitcher = (ProgressImageSwitcher) view.findViewById(R.id.photo_section);

        applyProgressResources(imageSwitcher);
        imageSwitcher.bindSmallPhoto(photo);

        View tvDeleting = imageSwitcher.findViewById(R.id.deleting_text_for_switch);
        // All three conditions must hold; setIsCurrentUser and setIsFemale can only switch their
        // flags on, never back off.
        if (isCurrentUser && isFemale && photo.isPendingDelete()) {
            tvDeleting.setVisibility(View.VISIBLE);
        } else {
            tvDeleting.setVisibility(View.GONE);
        }

        return view;
    }

    protected void applyProgressResources(ProgressImageSwitcher imageSwitcher) {
        // Zero means no custom progress image was set, so neither the image nor the loading text
        // and text size are applied and the switcher keeps its own defaults.
        if (progressImageResource != 0) {
            imageSwitcher.setProgressImage(progressImageResource);
            imageSwitcher.setProgressText(R.string.loading);
            imageSwitcher.setProgressTextSize(R.dimen.Widget_TextView_H5);
        }
    }

    public void setProgressImageResource(int progressImageResource) {
        this.progressImageResource = progressImageResource;
    }

    public void setIsCurrentUser() {
        isCurrentUser = true;
    }

    public void setIsFemale() {
        isFemale = true;
    }

}
