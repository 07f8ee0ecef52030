/*
 * Lists the payment manager's purchased item strings in a plain ListView. The adapter is rebuilt
 * on every resume, so the list follows purchases made while the page was away.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page listing the packages the user has bought in the store; a line says so when there
 * are none.
 */
public class BillingHistoryFragment extends BaseFragment {

    private ListView listView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_billing_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        // The empty view appears whenever the adapter has no items, including when the manager
        // returns null.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        List<String> purchased = getApplication().getPaymentManager().getPurchasedItems();
        // Copied into a new list so the adapter does not hold the manager's list; null becomes an
        // empty list.
        List<String> items = purchased != null ? new ArrayList<>(purchased) : new ArrayList<String>();
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.list_item_billing_history, android.R.id.text1, items));
    }
}
