/*
 * Shows a list of country Property objects, one inflated item_countries row per entry displaying
 * its title, and hands the tapped Property to a listener from AvailableCountriesDialog. The list
 * reference is kept as given, so later changes by the caller appear only after a notify call.
 */
package com.apps.sdk.ui.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AvailableCountriesDialog;

import java.util.List;

import tn.network.core.models.data.Property;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.CountriesViewHolder> {

    private List<Property> availableCountries;
    private AvailableCountriesDialog.ItemClickListener listener;

    public CountriesAdapter(List<Property> availableCountries, AvailableCountriesDialog.ItemClickListener listener) {
        this.availableCountries = availableCountries;
        this.listener = listener;
    }

    @Override
    public CountriesAdapter.CountriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countries,
                parent, false);
        return new CountriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountriesAdapter.CountriesViewHolder holder, int position) {
        // Reads the entry by the holder's adapter position rather than by the position argument.
        holder.countryName.setText(availableCountries.get(holder.getAdapterPosition()).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes taps do nothing. The entry is looked up again at tap time,
                // so the holder's current position is used.
                if (listener != null) {
                    listener.onItemClick(availableCountries.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return availableCountries.size();
    }

    public class CountriesViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView countryName;

        public CountriesViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain an AppCompatTextView with the id country_name for this
            // cast and the binding to work.
            countryName = (AppCompatTextView) itemView.findViewById(R.id.country_name);
        }
    }
}
