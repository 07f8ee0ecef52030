/*
 * A variant of the communication photo payment layer that swaps in its own layout. After the
 * parent's init has run, it relabels the upgrade button with a capitalized tap-to-start string.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationPhotoPaymentLayerWidget;
import com.apps.sdk.util.Utils;

public class CommunicationPhotoPaymentLayerWidgetGeo extends CommunicationPhotoPaymentLayerWidget {

    public CommunicationPhotoPaymentLayerWidgetGeo(Context context) {
        super(context);
    }

    public CommunicationPhotoPaymentLayerWidgetGeo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommunicationPhotoPaymentLayerWidgetGeo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.communication_payment_layer_photo_send_geo;
    }

    @Override
    protected void init(){
        // super.init() must run before the lookup below. The lookup expects an upgrade_button view
        // in this widget's hierarchy; with a layout that lacks that id, findViewById returns null
        // and setText throws.
        super.init();
        TextView upgradeButton = (TextView) findViewById(R.id.upgrade_button);
        String buttonText = getResources().getString(R.string.banner_homepage_tap_to_start);
        upgradeButton.setText(Utils.capitalize(buttonText));
    }

}
