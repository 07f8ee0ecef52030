/*
 * Adds a top gap of the given size above every child except the one at index zero among the views
 * currently attached to the RecyclerView.
 */
package com.apps.sdk.ui.adapter.profile;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UserInfoItemDecorator extends RecyclerView.ItemDecoration {

    private int top;


    public UserInfoItemDecorator(int top) {
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.indexOfChild(view) != 0) {
            outRect.top = top;
        }
    }
}
