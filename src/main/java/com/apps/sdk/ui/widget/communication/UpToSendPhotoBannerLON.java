/*
 * Photo banner laid over the screen as a layer: it uses its own layout, no custom background and
 * no left margin. A tap that lands outside the inner banner view hides the whole layer.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.apps.sdk.R;

public class UpToSendPhotoBannerLON extends UpToSendPhotoBanner {
    
    private View upToSendPhotoBannerContainer;
    
    private View upToSendPhotoBanner;

    public UpToSendPhotoBannerLON(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_up_to_send_photo_banner_lon;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Both views are looked up again each time initUI runs, and the layer's touch listener is
        // replaced each time.
        upToSendPhotoBannerContainer = findViewById(R.id.photo_send_payment_layer_root);
        upToSendPhotoBanner = findViewById(R.id.photo_send_banner);
        upToSendPhotoBannerContainer.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial ACTION_DOWN is tested. The banner's hit rect is in its parent's
                // coordinates, and event x and y are relative to the layer. For example, with
                // banner bounds (0,100)-(500,400), a tap at (250,50) falls outside and hides the
                // layer.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect hitRect = new Rect();
                    upToSendPhotoBanner.getHitRect(hitRect);
                    if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                        hide();
                    }
                }
                // Returning false does not consume the touch, so it can still reach other handlers
                // after the check.
                return false;
            }
        });
    }
    
    /**
     * Empty, so the base background resource is never applied to this layer.
     */
    @Override
    protected void setCustomBackground() {
    }
    
    @Override
    protected int getLeftMargin() {
        return 0;
    }

}
