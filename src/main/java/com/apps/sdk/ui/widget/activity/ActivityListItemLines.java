/*
 * Draws an activity row with vertical line segments above and below it. After the base class binds
 * the row, it hides the segments at the list's ends so the line starts at the first row and stops
 * at the last, using the row position and totalItemsCount.
 */
package com.apps.sdk.ui.widget.activity;

import android.content.Context;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

public class ActivityListItemLines extends ActivityListItem {

    private View verticalLineTop;
    private View verticalLineBottom;

    public ActivityListItemLines(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_activities_lines;
    }

    @Override
    protected void init() {
        super.init();
        verticalLineTop = findViewById(R.id.vertical_line_top);
        verticalLineBottom = findViewById(R.id.vertical_line_bottom);
    }

    @Override
    public void bindNotification(NotificationData data, int position) {
        super.bindNotification(data, position);

        // Example: with totalItemsCount 3, row 0 hides its top segment, row 2 hides its bottom
        // segment, and row 1 shows both. A single row hides both segments.
        if (position == 0) {
            verticalLineTop.setVisibility(INVISIBLE);
            if (totalItemsCount == 1) {
                verticalLineBottom.setVisibility(INVISIBLE);
            }
        } else if (position == totalItemsCount-1) {
            verticalLineBottom.setVisibility(INVISIBLE);
        } else {
            verticalLineTop.setVisibility(VISIBLE);
            verticalLineBottom.setVisibility(VISIBLE);
        }

    }

}
