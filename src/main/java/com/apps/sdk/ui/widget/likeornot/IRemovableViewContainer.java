/*
 * Contract for a container that drops the view at a given position.
 */
package com.apps.sdk.ui.widget.likeornot;

public interface IRemovableViewContainer {
    void removeView(int position);
}
