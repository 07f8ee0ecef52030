/*
 * Shows Property titles in list rows whose text view may be Checkable and checks an item when its
 * text is tapped. A new row is inflated on every getView call, and convertView is not reused. The
 * tap handler only turns items on, so tapping an already checked item leaves it checked.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sdk.R;

import java.util.List;

import tn.network.core.models.data.Property;

public class PropertiesAdapter extends ArrayAdapter<Property> {

    private LayoutInflater inflater;

    public PropertiesAdapter(Context context, int layoutResourceId, List<Property> objects) {
        super(context, layoutResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.list_item_multiple_choice, parent, false);
        final TextView checkedTextView = (TextView) rootView.findViewById(R.id.checkedProperty);
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only when the row's text view implements Checkable and the parent is a
                // ListView; otherwise taps do nothing.
                if (checkedTextView instanceof Checkable && parent instanceof ListView) {
                    ListView listView = (ListView) parent;
                    boolean isChecked = listView.isItemChecked(position);
                    // Turns the item on in both the view and the ListView's checked state so the
                    // two agree.
                    if (!isChecked) {
                        ((Checkable) checkedTextView).setChecked(!isChecked);
                        listView.setItemChecked(position, !isChecked);
                    }
                }
            }
        });
        checkedTextView.setText(getItem(position).getTitle());
        return rootView;
    }
}
