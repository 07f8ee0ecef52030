/*
 * Presents a single-choice list of the values for one profile property type and reports the chosen
 * position by broadcast. newInstance stores the type's ordinal in the arguments, and onCreate
 * turns it back into the type and copies its values from PropertyHelper.valuesMap.
 * onActivityCreated then restores state, wires the title and buttons, and builds the adapter, in
 * that order. Saving broadcasts ACTION_PROPERTY_CALLBACK with the checked position and the type
 * ordinal. Subclasses change the layout, list view and adapter through the protected hooks.
 */
package com.apps.sdk.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Property;

public class ProfilePropertiesDialog extends DialogFragment {
    public static final String TAG = "ProfilePropertiesDialog";
    public static final String ACTION_PROPERTY_CALLBACK = "com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK";
    public static final String KEY_SELECTED_ITEM_POSITION = "position";
    /**
     * Position to check when the adapter is attached; it comes from newInstance, or from saved
     * state after recreation.
     */
    protected int checkedItem;
    protected List<Property> items = new ArrayList<Property>();
    protected PropertyType profilePropertyType;
    protected Button negativeButton;
    protected Button positiveButton;
    protected DatingApplication application;
    protected ListView listView;
    protected BaseAdapter listAdapter;

    public static ProfilePropertiesDialog newInstance(PropertyType profilePropertyType, int checkedItem) {
        ProfilePropertiesDialog newInstance = new ProfilePropertiesDialog();
        initArguments(newInstance, profilePropertyType, checkedItem);
        return newInstance;
    }

    /**
     * Only the type goes into the arguments bundle; the checked position is kept as a plain field,
     * so after recreation it must come from the saved state.
     */
    protected static void initArguments(ProfilePropertiesDialog newInstance,
                                        PropertyType profilePropertyType, int checkedItem) {
        Bundle args = new Bundle();
        // The enum is stored as its ordinal and rebuilt with values()[index], so reordering the
        // PropertyType constants changes which type a stored number maps to.
        args.putInt(PropertyType.class.getName(), profilePropertyType.ordinal());
        newInstance.setArguments(args);
        newInstance.setCheckedItem(checkedItem);
    }

    public void setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
        int index = getArguments().getInt(PropertyType.class.getName());
        profilePropertyType = PropertyType.values()[index];
        // If the map holds no values for this type, the dialog dismisses itself and returns early,
        // leaving items empty.
        List<Property> list = PropertyHelper.valuesMap.get(profilePropertyType);
        if (list != null) {
            items.addAll(list);
        } else {
            dismiss();
            return;
        }
        List<String> titles = new ArrayList<String>();

        for(int i = 0; i < items.size();  i++){
            titles.add(items.get(i).getTitle());
        }

        setDialogStyle();
    }

    protected void setDialogStyle() {
        // getTheme returns the theme given to setStyle in onCreate, so the title bar is dropped
        // while R.style.Dialog is kept.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void saveState(Bundle outState) {
        outState.putInt(PropertyType.class.getName(), profilePropertyType.ordinal());
        // The position is read from the list view, so a selection the user changed but did not
        // confirm survives recreation.
        outState.putInt(KEY_SELECTED_ITEM_POSITION, listView.getCheckedItemPosition());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (DatingApplication) getActivity().getApplication();
        // The order matters: restoreState sets checkedItem before initAdapter applies it, and
        // initUI finds the list view that initAdapter fills.
        restoreState(savedInstanceState);
        initUI();
        initAdapter();
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(PropertyType.class.getName());
            profilePropertyType = PropertyType.values()[index];
            // the list is created later, initAdapter checks this position
            checkedItem = savedInstanceState.getInt(KEY_SELECTED_ITEM_POSITION);
        }
    }

    protected void initUI() {
        ((TextView) getDialog().findViewById(R.id.dialog_title)).
                setText(getString(PropertyHelper.getPropertyTitleResId(profilePropertyType)));
        initListView();
        positiveButton = (Button) getView().findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the row checked in the list, for example position 2 when the third value
                // is chosen. The broadcast carries it together with the type ordinal, so a
                // receiver can tell which property the position belongs to.
                checkedItem = listView.getCheckedItemPosition();
                listView.setItemChecked(checkedItem, true);
                Intent callbackIntent = new Intent(ACTION_PROPERTY_CALLBACK);
                callbackIntent.putExtra(KEY_SELECTED_ITEM_POSITION, listView.getCheckedItemPosition());
                callbackIntent.putExtra(PropertyType.class.getName(), profilePropertyType.ordinal());
                getActivity().sendBroadcast(callbackIntent);
                dismiss();
            }
        });
        negativeButton = (Button) getView().findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void initListView() {
        listView = (ListView) getView().findViewById(android.R.id.list);
        // Single choice mode makes getCheckedItemPosition return the one selected row, which the
        // save button and saveState read.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
            return R.layout.dialog_profile_properties;
    }

    protected void initAdapter() {
        listAdapter = application.getAdapterMediator().createPropertiesAdapter(getActivity(), items);
        listView.setAdapter(listAdapter);
        // Applies the initial or restored position only after the adapter has been set.
        listView.setItemChecked(checkedItem, true);
    }
}
