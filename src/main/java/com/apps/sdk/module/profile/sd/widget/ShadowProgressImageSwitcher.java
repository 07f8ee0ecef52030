/*
 * Photo section with a shadow overlay. The overlay is hidden while the photo loads and shown again
 * in the normal state.
 */
package com.apps.sdk.module.profile.sd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;

public class ShadowProgressImageSwitcher extends SquareUserPhotoSection{

    /**
     * Found in init and toggled by the two state setters.
     */
    private View shadowLayer;

    public ShadowProgressImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.shadow_progress_image_switcher;
    }

    @Override
    protected void init() {
        super.init();
        // The superclass init runs first, so the views from getDefaultLayoutId exist before the
        // shadow layer is looked up.
        shadowLayer = findViewById(R.id.shadow_layer);
    }

    @Override
    public void setCurrentStateLoading() {
        super.setCurrentStateLoading();
        shadowLayer.setVisibility(GONE);
    }

    @Override
    public void setCurrentStateNormal() {
        super.setCurrentStateNormal();
        shadowLayer.setVisibility(VISIBLE);
    }
}
