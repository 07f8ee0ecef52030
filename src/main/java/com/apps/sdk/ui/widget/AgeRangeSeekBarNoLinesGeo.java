/*
 * Rounded ends without labels, with an 8dp line, Geo active and inactive colours and a Geo thumb.
 * They are applied through the base setters after the defaults.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

import com.apps.sdk.R;

public class AgeRangeSeekBarNoLinesGeo extends AgeRangeSeekBarNoLines {

    public AgeRangeSeekBarNoLinesGeo(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = true;
        isTextVisible = false;

        // The line height is passed as a dimension resource id, not as pixels.
        setLineHeight(R.dimen.Padding_8dp);
        setBarColorActive(R.color.Search_Seekbar_Active_Geo);
        setBarColorNotActive(R.color.Search_Seekbar_NotActive_Geo);
        setThumbImage(R.drawable.ic_seekbar_thumb_normal_geo);
    }
}
