/*
 * Shows Property titles as single choice RecyclerView rows with a radio button. The checked
 * position lives in the adapter and starts at -1 for none. Each holder is its own click listener,
 * storing the tapped position and then calling the SingleClickListener. Binding only reflects
 * checkedItemPosition, so the radio buttons change on screen after the caller calls
 * onItemSelected.
 */
package com.apps.sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apps.sdk.R;

import java.util.List;

import tn.network.core.models.data.Property;

public class PropertiesAdapterUFI extends RecyclerView.Adapter<PropertiesAdapterUFI.DataObjectHolder> {

    private List<Property> items;
    /**
     * -1 means nothing is checked, since no row position matches it.
     */
    private int checkedItemPosition = -1;
    private SingleClickListener singleClickListener;

    public PropertiesAdapterUFI(List<Property> data) {
        items = data;
    }

    /**
     * A full refresh, so the previously checked row is unchecked and the new one checked.
     */
    public void onItemSelected() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.list_item_multiple_choice_ufi, parent, false);
        return new DataObjectHolder(rootView);
    }


    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.mTextView.setText(items.get(position).getTitle());
            // Set in both branches because rows are recycled and a view checked for another row
            // must be cleared.
            if (checkedItemPosition == position) {
                holder.mRadioButton.setChecked(true);
            } else {
                holder.mRadioButton.setChecked(false);
            }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getCheckedItemPosition() {
        return checkedItemPosition;
    }

    public void setCheckedItemPosition(int checkedItemPosition) {
        // Does not redraw; call onItemSelected afterwards to show the change.
        this.checkedItemPosition = checkedItemPosition;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextView;
        RadioButton mRadioButton;

        public DataObjectHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.checkedText);
            mRadioButton = (RadioButton) itemView.findViewById(R.id.checkedProperty);
            // Set once per holder; the position is read at click time through getAdapterPosition.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            checkedItemPosition = getAdapterPosition();
            // setOnItemClickListener must be called before any tap, because the listener is
            // invoked without a null check.
            singleClickListener.onItemClickListener(getAdapterPosition(), v);
        }
    }

    public interface SingleClickListener {
        void onItemClickListener(int position, View v);
    }

}
