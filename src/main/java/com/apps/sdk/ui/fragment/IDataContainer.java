/*
 * Receives a replacement list of items; FavoritesFragment pushes friends through it.
 */
package com.apps.sdk.ui.fragment;

import java.util.List;

public interface IDataContainer<T> {
    void setData(List<T> data);
}
