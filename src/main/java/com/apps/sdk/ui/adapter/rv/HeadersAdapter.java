/*
 * Abstract RecyclerView adapter whose subclasses must give each position a header title and a
 * header id.
 */
package com.apps.sdk.ui.adapter.rv;

import android.support.v7.widget.RecyclerView;

public abstract class HeadersAdapter extends RecyclerView.Adapter{

    protected abstract String getHeaderTitle(int position);

    protected abstract long getHeaderId(int position);
}
