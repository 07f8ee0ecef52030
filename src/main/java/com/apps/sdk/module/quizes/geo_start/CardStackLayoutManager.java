/*
 * Card stack layout manager that reports the fixed padding given at construction as its bottom
 * padding and leaves all other behaviour to LikeOrNotLayoutManager.
 */
package com.apps.sdk.module.quizes.geo_start;

import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManager;

public class CardStackLayoutManager extends LikeOrNotLayoutManager {

    private int padding;

    public CardStackLayoutManager(int preCacheAmount, int visibleItemsOnScreenCount, int padding) {
        super(preCacheAmount, visibleItemsOnScreenCount);
        this.padding = padding;
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }


}
