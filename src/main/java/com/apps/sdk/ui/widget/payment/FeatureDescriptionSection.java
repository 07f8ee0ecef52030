package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.widget.LinearLayout;

import com.apps.sdk.R;

/**
 * Static section listing the other features a paid account gives, shown under the feature
 * bundles when the payment strategy has more to describe.
 */
public class FeatureDescriptionSection extends LinearLayout {

    public FeatureDescriptionSection(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.section_pay_feature_description, this);
    }
}
