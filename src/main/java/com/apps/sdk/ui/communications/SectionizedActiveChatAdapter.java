/*
 * Inserts date header rows into the private chat message list, one before the first message of
 * each title produced by SectionizedCommunicationChat. findSections maps each title to its
 * header's adapter position. It is rerun after setData and on every full data-change notification,
 * so counts, view types and item lookups all read the same map. Adapter positions are translated
 * back to message indexes by subtracting the headers above them.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.Sectionizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionizedActiveChatAdapter extends PrivateChatAdapter {

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order,
     * which is ascending header position.
     */
    private HashMap<String, Integer> mSections = new LinkedHashMap<>();
    private Sectionizer mSectionizer;

	public SectionizedActiveChatAdapter(Context context) {
		super(context);
        this.mSectionizer =  new SectionizedCommunicationChat();
        // Keeps the header map in step when notifyDataSetChanged is called without setData.
        registerAdapterDataObserver(dataChangeListener);
	}

    @Override
    public void setData(List<CommunicationsMessage> data) {
        super.setData(data);
        findSections();
    }

    private RecyclerView.AdapterDataObserver dataChangeListener = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            findSections();
        }
    };

    /**
     * A header's position is the index of its first message plus the number of headers already
     * placed. Example with titles A, A, B: A gets 0, the messages sit at 1 and 2, and B gets 2 + 1
     * = 3. A title seen earlier gets no new header.
     */
    private void findSections() {
        mSections.clear();
        int listSize = items.size();
        int sectionCount = 0;
        for (int i = 0; i < listSize; i++) {
            String section = mSectionizer.getSectionTitleForItem(items.get(i));
            if (!mSections.containsKey(section)) {
                mSections.put(section, i + sectionCount);
                sectionCount++;
            }
        }
    }

    @Override
    protected MessageItemType getMessageItemType(int position) {
        // Scans all header positions, so any position holding a header is a header row whatever
        // the parent would report.
        if (mSections.containsValue(position)) {
            return MessageItemType.SECTION_HEADER;
        }
        return super.getMessageItemType(position);
    }


    /**
     * Counts headers strictly above the position; with headers at 0 and 3, position 4 maps to
     * message index 2.
     */
    private int getItemPositionWithSectionTitles(int originalPosition) {
        int sectionsBeforeCount = 0;
        for (Map.Entry<String, Integer> entry : mSections.entrySet()) {
            if (entry.getValue() < originalPosition) {
                sectionsBeforeCount++;
            }
        }
        return originalPosition - sectionsBeforeCount;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, MessageItemType viewType) {
        if (viewType == MessageItemType.SECTION_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_date, parent, false);
            return new SectionHeaderViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageItemType type = getMessageItemType(position);
        if (type == MessageItemType.SECTION_HEADER) {
            String section = sectionTitleForPosition(position);
            ((SectionHeaderViewHolder) holder).sectionView.setText(section);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private String sectionTitleForPosition(int position) {
        for (Map.Entry<String, Integer> entry : mSections.entrySet()) {
            // The Integer is unboxed, so positions compare by value; the method returns null when
            // no header sits at the position.
            if (entry.getValue() == position) {
                return entry.getKey();
            }
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // Message rows plus one row per distinct title.
        return super.getItemCount() + getSectionCount();
    }

    private int getSectionCount() {
        return mSections.size();
    }

    @Override
    public CommunicationsMessage getItem(int position) {
        return super.getItem(getItemPositionWithSectionTitles(position));
    }

    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionView;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            // Reuses the message_date layout and its TextView to show the header text.
            sectionView = (TextView) itemView.findViewById(R.id.message_date);
        }
    }
  }
