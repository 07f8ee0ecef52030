/*
 * Adds expanded state and per-index card insert and remove notices.
 */
package com.apps.sdk.mvp.likeornot;

public interface LikeOrNotViewBDU extends LikeOrNotView {

    public boolean isExpanded();

    public void onCardInserted(int position);

    public void onCardRemoved(int position);
}
