/*
 * Variant of the property dialog that shows the values in a RecyclerView through
 * PropertiesAdapterUFI, which holds the checked position itself. The parent's lifecycle is reused,
 * so onActivityCreated still runs restoreState, initUI and initAdapter in that order. Each hook
 * here reads and writes the adapter's position instead of a ListView's. The save button is
 * relabelled but broadcasts the same action and extras as the parent.
 */
package com.apps.sdk.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.ui.adapter.PropertiesAdapterUFI;

public class ProfilePropertiesDialogUFI extends ProfilePropertiesDialog
        implements PropertiesAdapterUFI.SingleClickListener{
    protected RecyclerView recyclerView;
    /**
     * This field is separate from the parent's listAdapter field; only the overrides in this class
     * use it, so positions are read from this one.
     */
    protected PropertiesAdapterUFI listAdapter;

    public static ProfilePropertiesDialogUFI newInstance(PropertyType profilePropertyType, int checkedItem) {
        ProfilePropertiesDialogUFI newInstance = new ProfilePropertiesDialogUFI();
        initArguments(newInstance, profilePropertyType, checkedItem);
        return newInstance;
    }

    @Override
    protected void initUI() {
        // The parent's initUI calls this class's initListView, so recyclerView is set before the
        // buttons are rewired. The parent's positive listener is replaced below because it reads
        // the parent's ListView, which this class does not set up.
        super.initUI();
        positiveButton.setText(R.string.dialog_button_save);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedItem = listAdapter.getCheckedItemPosition();
                Intent callbackIntent = new Intent(ACTION_PROPERTY_CALLBACK);
                callbackIntent.putExtra(KEY_SELECTED_ITEM_POSITION, checkedItem);
                callbackIntent.putExtra(PropertyType.class.getName(), profilePropertyType.ordinal());
                getActivity().sendBroadcast(callbackIntent);
                dismiss();
            }
        });
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListView() {
        recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_profile_properties_ufi;
    }

    @Override
    protected void initAdapter() {
        listAdapter = new PropertiesAdapterUFI(items);
        // The position is handed to the adapter before the adapter is attached to the view.
        listAdapter.setCheckedItemPosition(checkedItem);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        listAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClickListener(int position, View view) {
        // The click is forwarded to the adapter; the position and view arguments are not used
        // here.
        listAdapter.onItemSelected();
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt(PropertyType.class.getName(), profilePropertyType.ordinal());
        // Saves the adapter's current position so an unconfirmed choice survives recreation.
        outState.putInt(KEY_SELECTED_ITEM_POSITION, listAdapter.getCheckedItemPosition());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(PropertyType.class.getName());
            profilePropertyType = PropertyType.values()[index];
            // the adapter is created later, initAdapter applies this position
            checkedItem = savedInstanceState.getInt(KEY_SELECTED_ITEM_POSITION);
        }
    }

}
