package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a {@link HeadersAdapter} and puts a section header row before each run of rows sharing a
 * header id; in a grid the header takes the whole row. Positions of this adapter ("sectioned"
 * positions) count the headers; {@link #sectionedPositionToPosition(int)} gives the wrapped
 * adapter's position.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header view type. The wrapped adapter's types are shifted up by one so they never equal
     * it, e.g. wrapped type 0 becomes 1.
     */
    private static final int SECTION_TYPE = 0;

    protected final HeadersAdapter baseAdapter;
    private final LayoutInflater layoutInflater;
    private final int sectionHeaderResourceId;
    private final int sectionTextResourceId;
    private final RecyclerView recyclerView;
    /**
     * Header rows: their sectioned position and title, in list order.
     */
    private final List<Section> sections = new ArrayList<>();

    private static class Section {
        /**
         * Position, in the wrapped adapter, of the section's first row.
         */
        final int firstPosition;
        /**
         * firstPosition plus the number of headers before this one. Set by recalculateSections.
         */
        int sectionedPosition;
        final String title;

        Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * @param sectionHeaderResourceId layout of a header row
     * @param sectionTextResourceId   id of the TextView in it that shows the title
     * @param recyclerView            list the adapter is for; a grid gets headers the whole row wide
     * @param baseAdapter             adapter of the rows
     */
    public SectionedGridRecyclerViewAdapter(Context context, int sectionHeaderResourceId, int sectionTextResourceId,
                                            RecyclerView recyclerView, HeadersAdapter baseAdapter) {
        this.layoutInflater = LayoutInflater.from(context);
        this.sectionHeaderResourceId = sectionHeaderResourceId;
        this.sectionTextResourceId = sectionTextResourceId;
        this.recyclerView = recyclerView;
        this.baseAdapter = baseAdapter;

        // Any change rebuilds every header and refreshes the whole list, because one inserted or
        // removed row can shift all later headers.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recalculateSections();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                recalculateSections();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                recalculateSections();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                recalculateSections();
                notifyDataSetChanged();
            }
        });

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A header takes every span of its row, and a normal row takes one.
                    return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
        recalculateSections();
    }

    /**
     * Builds the headers again from the wrapped adapter's header ids; call after its rows change
     * without it telling its observers.
     */
    public void recalculateSections() {
        int oldCount = sections.size();
        sections.clear();
        int count = baseAdapter.getItemCount();
        // The 0 is never compared for the first row, because i == 0 always opens a section.
        long lastHeaderId = 0;
        for (int i = 0; i < count; i++) {
            long headerId = baseAdapter.getHeaderId(i);
            // A section opens only where the id differs from the row before. Ids 5, 5, 7, 5 give
            // three sections.
            if (i == 0 || headerId != lastHeaderId) {
                sections.add(new Section(i, baseAdapter.getHeaderTitle(i)));
            }
            lastHeaderId = headerId;
        }
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            // Each header before a section shifts it down by one. Sections starting at rows 0 and
            // 3 sit at positions 0 and 4.
            section.sectionedPosition = section.firstPosition + i;
        }
        // RecyclerView does not allow notifying during a layout pass, so the call is skipped then.
        if (oldCount != sections.size() && !recyclerView.isComputingLayout()) {
            // a header came or went: positions before it no longer match what the list shows
            notifyDataSetChanged();
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        // Runs in time linear in the sections and is called several times for each bound row.
        for (Section section : sections) {
            if (section.sectionedPosition == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the wrapped adapter's position of a row, or {@link RecyclerView#NO_POSITION} for a
     * header
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each header at or before the position. With headers at 0 and 4,
        // position 5 maps to row 3.
        int offset = 0;
        for (Section section : sections) {
            if (section.sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemCount() {
        // For example, 10 rows in 3 sections give 13 positions.
        return baseAdapter.getItemCount() + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by section index, so they stay apart from
        // row ids while those are lower.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - sections.indexOf(findSection(position))
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = layoutInflater.inflate(sectionHeaderResourceId, parent, false);
            return new SectionViewHolder(view, sectionTextResourceId);
        }
        // Undoes the one-step shift made in getItemViewType.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(findSection(position).title);
        } else {
            // The holder came from the wrapped adapter's onCreateViewHolder for this row's type.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    /**
     * Returns null when no header sits at the position.
     */
    private Section findSection(int sectionedPosition) {
        for (Section section : sections) {
            if (section.sectionedPosition == sectionedPosition) {
                return section;
            }
        }
        return null;
    }
}
