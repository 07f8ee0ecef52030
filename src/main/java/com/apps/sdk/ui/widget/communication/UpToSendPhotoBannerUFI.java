/*
 * Photo banner anchored to the bottom of a FrameLayout parent. It keeps any layout params the view
 * already has, hides when its container is tapped, and sets no custom background.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class UpToSendPhotoBannerUFI  extends UpToSendPhotoBanner {

    public UpToSendPhotoBannerUFI(Context context) {
        super(context);

    }

    public UpToSendPhotoBannerUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        View upToSendContainer = findViewById(R.id.uptosend_container);
        // Tapping anywhere in the container hides the banner; clicks handled by child buttons are
        // not affected.
        upToSendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    @Override
    protected void initLayoutParams() {
        // Existing params must be FrameLayout ones, or the cast fails. Reusing them keeps their
        // margins, unlike the base class, which builds new params with getLeftMargin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
        	lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        // Size and gravity are forced even on reused params, so the banner always spans the full
        // width and sits at the bottom.
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_up_to_send_photo_banner_ufi;
    }

    @Override
    protected void setCustomBackground() {
    }
}
