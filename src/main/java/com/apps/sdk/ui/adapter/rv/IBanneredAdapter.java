/*
 * Maps a row position to an index in the adapter's own data.
 */
package com.apps.sdk.ui.adapter.rv;

public interface IBanneredAdapter {

    int getItemIndexInAdaptersQueue(int position);
}
