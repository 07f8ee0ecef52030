/*
 * Single callback with no arguments and no result, fired for load-more requests.
 */
package com.apps.sdk.interfaces;

public interface ILoadMoreListener {
    void loadMore();
}
