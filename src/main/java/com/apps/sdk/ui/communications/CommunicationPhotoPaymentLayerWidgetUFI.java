/*
 * Photo payment layer with its own layout and a capitalised call-to-action label on the upgrade
 * button, set once in init; click handling matches the base class.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

public class CommunicationPhotoPaymentLayerWidgetUFI extends CommunicationPhotoPaymentLayerWidget {
    public CommunicationPhotoPaymentLayerWidgetUFI(Context context) {
        super(context);
    }

    public CommunicationPhotoPaymentLayerWidgetUFI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommunicationPhotoPaymentLayerWidgetUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.communication_payment_layer_photo_send_ufi;
    }

    /**
     * Same lookup as the base method, so the layout must contain upgrade_button.
     */
    @Override
    public void setExternalPayClickListener(OnClickListener onClickListener) {
        findViewById(R.id.upgrade_button).setOnClickListener(onClickListener);
    }

    @Override
    protected void init() {
        super.init();
        // Runs during construction after super.init has inflated the layout, so this text view
        // already exists.
        TextView btnText = (TextView) findViewById(R.id.upgrade_button_text);
        btnText.setText(Utils.capitalize(getResources().getString(R.string.banner_homepage_tap_to_start)));
    }
}
