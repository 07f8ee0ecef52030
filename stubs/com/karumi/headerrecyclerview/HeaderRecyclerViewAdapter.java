// Stand-in for the karumi header RecyclerView adapter (not served): a RecyclerView adapter that
// shows an optional header first, then its items, then an optional footer. Positions passed to
// the subclass hooks and to getItem are adapter positions: getItem skips the header.
// getItemViewType gives TYPE_HEADER / TYPE_FOOTER for those rows and -1 (TYPE_ITEM) for items,
// so subclasses may return their own item types (0 and up) in its place.
package com.karumi.headerrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    protected static final int TYPE_ITEM = -1;
    protected static final int TYPE_HEADER = -2;
    protected static final int TYPE_FOOTER = -3;

    private H header;
    private List<T> items = Collections.emptyList();
    private F footer;

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public F getFooter() {
        return footer;
    }

    public void setFooter(F footer) {
        this.footer = footer;
    }

    /**
     * Keeps the given list itself (not a copy), so later changes to it show after a notify.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : Collections.<T>emptyList();
    }

    /** The item shown at an adapter position. */
    protected T getItem(int position) {
        return items.get(position - (hasHeader() ? 1 : 0));
    }

    private boolean hasHeader() {
        return header != null;
    }

    private boolean hasFooter() {
        return footer != null;
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header and footer holders are never bound, unlike the karumi class, which passes them to
        // onBindHeaderViewHolder and onBindFooterViewHolder.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Makes the footer's holder; an adapter that is given a footer overrides this.
     */
    protected VH onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Abstract in the karumi class; here a default that throws.
        throw new UnsupportedOperationException(getClass().getName() + " has a footer but makes no footer view holder");
    }

    protected abstract void onBindItemViewHolder(VH holder, int position);
}
