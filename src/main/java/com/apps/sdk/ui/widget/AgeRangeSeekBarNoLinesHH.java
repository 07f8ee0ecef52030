/*
 * Keeps the labels above the thumbs, takes round ends from a boolean resource instead of a fixed
 * value, and turns adjustViewBounds off.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

import com.apps.sdk.R;

public class AgeRangeSeekBarNoLinesHH extends AgeRangeSeekBarNoLines {

    public AgeRangeSeekBarNoLinesHH(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = getContext().getResources().getBoolean(R.bool.Search_Criteria_AgeRange_RoundEnds);
        textPosition = TextPosition.TOP;

        setAdjustViewBounds(false);
    }
}
