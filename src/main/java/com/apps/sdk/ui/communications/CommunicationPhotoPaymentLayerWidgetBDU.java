/*
 * Photo payment layer that differs from its base only in the layout it inflates. Its constructors
 * just forward, and showing, hiding and click handling all come from the base class.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;

public class CommunicationPhotoPaymentLayerWidgetBDU extends CommunicationPhotoPaymentLayerWidget {
    public CommunicationPhotoPaymentLayerWidgetBDU(Context context) {
        super(context);
    }

    public CommunicationPhotoPaymentLayerWidgetBDU(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommunicationPhotoPaymentLayerWidgetBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.communication_payment_layer_photo_send_bdu;
    }
}
