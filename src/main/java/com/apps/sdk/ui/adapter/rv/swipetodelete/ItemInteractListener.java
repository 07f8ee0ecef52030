/*
 * Receives a row's view holder when the row is tapped, deleted, or its deletion is cancelled.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.support.v7.widget.RecyclerView;

public interface ItemInteractListener {

  void itemClicked(RecyclerView.ViewHolder holder);

  void delete(RecyclerView.ViewHolder holder);

  void cancelDelete(RecyclerView.ViewHolder holder);

}
