/*
 * Shows every LookingFor enum value as a selectable row, marking the current choice with the
 * accent colour and a visible check view. Each holder records the title colours and check
 * visibility its view had when created, so unselected rows can be returned to that look after
 * recycling. Tapping a row stores it as selected and passes it to the optional callback. The
 * adapter does not refresh itself on a tap, so the caller must notify it for the highlight to
 * move.
 */
package com.apps.sdk.ui.adapter;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.model.LookingFor;

import java.util.Arrays;
import java.util.List;

public class LookingForListAdapter extends RecyclerView.Adapter<LookingForListAdapter.LookingForViewHolder> {

    private List<LookingFor> lookingList;
    private LookingFor selected;
    private LookingForChangeCallback callback;

    public interface LookingForChangeCallback {
        void onLookingForChange(LookingFor lookingFor);
    }

    public LookingForListAdapter(LookingForChangeCallback callback, LookingFor lookingFor) {
        // Rows follow the enum's declaration order and stay fixed for the adapter's lifetime.
        this.lookingList = Arrays.asList(LookingFor.values());
        this.callback = callback;
        // Must not be null, because onBindViewHolder calls selected.equals for every row.
        this.selected = lookingFor;
    }

    @Override
    @NonNull
    public LookingForViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated with a null root, so layout parameters declared on the XML root are not
        // applied.
        View lookingItem = inflater.inflate(R.layout.item_looking_for, null);

        return new LookingForViewHolder(lookingItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final LookingForViewHolder holder, int position) {
        final AppCompatTextView titleTv = (AppCompatTextView) holder.itemView.findViewById(R.id.title);
        final View dividerView = holder.itemView.findViewById(R.id.divider);
        final View checkView = holder.itemView.findViewById(R.id.check);
        // Only the last row hides its divider, and INVISIBLE keeps its space; with 4 values, rows
        // 0 to 2 show it and row 3 does not.
        dividerView.setVisibility(position < lookingList.size() - 1 ? View.VISIBLE : View.INVISIBLE);

        titleTv.setText(lookingList.get(holder.getAdapterPosition()).getResId());

        // Only the selected row is styled; other rows get back the colour and check state the
        // view had when it was created.
        if (selected.equals(lookingList.get(holder.getAdapterPosition()))) {
            titleTv.setTextColor(holder.itemView.getResources().getColor(R.color.accentColor));
            checkView.setVisibility(View.VISIBLE);
        } else {
            titleTv.setTextColor(holder.defaultTitleColors);
            checkView.setVisibility(holder.defaultCheckVisibility);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; the previously selected row is not redrawn
                // here.
                selected = lookingList.get(holder.getAdapterPosition());
                if (callback != null) {
                    callback.onLookingForChange(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lookingList.size();
    }

    class LookingForViewHolder extends RecyclerView.ViewHolder {

        /**
         * Read once in the constructor, before any binding has changed the views.
         */
        final ColorStateList defaultTitleColors;
        final int defaultCheckVisibility;

        LookingForViewHolder(View itemView) {
            super(itemView);
            defaultTitleColors = ((AppCompatTextView) itemView.findViewById(R.id.title)).getTextColors();
            defaultCheckVisibility = itemView.findViewById(R.id.check).getVisibility();
        }
    }
}
