/*
 * Uses the base defaults with rounded ends and value labels switched off, so only the bar and
 * thumbs are drawn.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

public class AgeRangeSeekBarNoLinesSD extends AgeRangeSeekBarNoLines {

    public AgeRangeSeekBarNoLinesSD(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = false;
        isTextVisible = false;
    }

}
