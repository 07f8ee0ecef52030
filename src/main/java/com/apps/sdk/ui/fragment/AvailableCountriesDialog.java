/*
 * Shows PropertyHelper.availableCountries in a full-screen, frameless dialog and passes taps to an
 * ItemClickListener set by the caller. The listener lives only in a field, so when the system
 * recreates the dialog it is null, and onResume then dismisses the dialog.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.ui.adapter.CountriesAdapter;

import tn.network.core.models.data.Property;

public class AvailableCountriesDialog extends DialogFragment {
    private ItemClickListener listener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView countriesList = ((RecyclerView) view.findViewById(R.id.countries_list));
        // The listener must be set before the view is created, because it is handed to the adapter
        // here.
        countriesList.setAdapter(new CountriesAdapter(PropertyHelper.availableCountries, listener));
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null listener here means setListener was never called on this instance, for example
        // after recreation, so taps would reach no one.
        if (listener == null) {
            dismiss();
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_available_countries, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is created, hence before super.onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFullScreen);

        super.onCreate(savedInstanceState);
    }

    public interface ItemClickListener {
        void onItemClick(Property country);
    }
}
