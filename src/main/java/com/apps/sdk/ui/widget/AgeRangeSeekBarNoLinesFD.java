/*
 * Same as the base bar, except that the ends are square and the value labels are hidden.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

public class AgeRangeSeekBarNoLinesFD extends AgeRangeSeekBarNoLines {

    public AgeRangeSeekBarNoLinesFD(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = false;
        isTextVisible = false;
    }

}
