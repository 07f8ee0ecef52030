/*
 * Lists location names as text rows in a RecyclerView and passes the tapped name to a
 * PickLocationDialog.ItemClickListener. setLocations replaces the list and refreshes every row.
 */
package com.apps.sdk.ui.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.PickLocationDialog;

import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationsViewHolder> {

    private List<String> locations;
    private PickLocationDialog.ItemClickListener listener;

    public class LocationsViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView locationName;

        public LocationsViewHolder(View itemView) {
            super(itemView);
            locationName = (AppCompatTextView) itemView.findViewById(R.id.country_name);
        }
    }

    public LocationsAdapter(List<String> locations, PickLocationDialog.ItemClickListener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public LocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_countries, parent, false);
        return new LocationsViewHolder(v);
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final LocationsViewHolder holder, int position) {
        // During binding getAdapterPosition equals position, so this shows the name at the bound
        // row.
        holder.locationName.setText(locations.get(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener means taps are ignored.
                if (listener != null) {
                    // The position is read when the tap happens, so after inserts or removals the
                    // name now at that row is reported.
                    listener.onItemClick(locations.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }
}
