/*
 * Keeps the base defaults but turns off rounded ends and value labels, leaving a flat bar with
 * thumbs only.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

public class AgeRangeSeekBarNoLinesBN extends AgeRangeSeekBarNoLines {

    public AgeRangeSeekBarNoLinesBN(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = false;
        isTextVisible = false;
    }

}
