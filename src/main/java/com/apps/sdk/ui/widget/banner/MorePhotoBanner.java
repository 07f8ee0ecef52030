/*
 * The base locked-photo overlay. At construction it inflates the layout from getLayoutRes, sets
 * MATCH_PARENT RelativeLayout params and applies the payment-layer background colour. Subclasses
 * override init and getLayoutRes, and both run from the constructor.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.rey.material.widget.FrameLayout;

public class MorePhotoBanner extends FrameLayout {

    protected DatingApplication application;

    public MorePhotoBanner(Context context) {
        super(context);
        init();
    }

    public MorePhotoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init(){
        application = (DatingApplication) getContext().getApplicationContext();

        // getLayoutRes runs during construction, so overrides must return a constant rather than
        // read instance state.
        inflate(getContext(), getLayoutRes(), this);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_big_photo_payment_layer));
    }

    protected int getLayoutRes() {
        return R.layout.section_locked_photo_layer_avatar;
    }

}
