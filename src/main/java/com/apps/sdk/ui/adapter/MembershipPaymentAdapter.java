/*
 * Lists payment Stock options as MembershipPaymentItem views created by the application's UI
 * constructor, so each item view is itself the holder's root. Selection is tracked by view: until
 * setSelectedView is called, rows whose stock reports isDefault are shown selected; after it, only
 * the row whose root view is that view. Every row gets the same click listener supplied by the
 * caller.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.widget.payment.MembershipPaymentItem;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payapi.Stock;

public class MembershipPaymentAdapter
        extends RecyclerView.Adapter<MembershipPaymentAdapter.MembershipPaymentViewHolder> {


    /**
     * Passed to every bindPaymentItem call along with the row's own stock.
     */
    private Stock defaultStock;
    /**
     * Compared by identity with each holder's itemView; null means each stock's isDefault flag
     * decides selection.
     */
    private View selectedView;

    private Context context;
    private List<Stock> stockList = new ArrayList<>();

    private View.OnClickListener clickListener;

    static class MembershipPaymentViewHolder extends RecyclerView.ViewHolder {

        private MembershipPaymentItem item;

        MembershipPaymentViewHolder(View itemView) {
            super(itemView);

            item = (MembershipPaymentItem) itemView;
        }

    }

    public MembershipPaymentAdapter(List<Stock> stockList, Stock defaultStock, Context context, View.OnClickListener clickListener) {
        this.stockList = stockList;
        this.defaultStock = defaultStock;
        this.context = context;
        this.clickListener = clickListener;
    }

    private Stock getItem(int position) {
        return stockList.get(position);
    }

    @Override
    public MembershipPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context's application context must be a DatingApplication, otherwise this cast
        // throws.
        MembershipPaymentItem item = ((DatingApplication) context.getApplicationContext()).
                getUiConstructor().createMembershipItem();

        return new MembershipPaymentViewHolder(item);
    }

    @Override
    public void onBindViewHolder(MembershipPaymentViewHolder holder, int position) {

        holder.item.bindPaymentItem(getItem(position), defaultStock);
        // Example: with no selected view, a stock with isDefault true is shown selected; after
        // setSelectedView(v), only the row whose itemView is v is selected.
        holder.item.setSelected(selectedView == null ? getItem(position).isDefault() :
                selectedView == holder.itemView);

        holder.item.setOnClickListener(clickListener);
    }

    /**
     * Redraws every row so the previously selected one is cleared.
     */
    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }

}
