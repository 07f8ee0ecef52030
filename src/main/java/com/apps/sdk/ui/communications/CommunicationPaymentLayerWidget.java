/*
 * Overlay with an upgrade button and a text label. It inflates its layout into itself, starts
 * hidden and is toggled with show and hide; subclasses change its look by overriding getLayoutId.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.R;

public class CommunicationPaymentLayerWidget extends RelativeLayout {

    public CommunicationPaymentLayerWidget(Context context) {
        super(context);
        init();
    }

    public CommunicationPaymentLayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommunicationPaymentLayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from every constructor, so getLayoutId overrides are called before any subclass field
     * initialisers.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        setVisibility(GONE);
    }

    protected int getLayoutId() {
        return R.layout.communication_payment_layer_layout;
    }

    /**
     * The layout must contain an upgrade_button view; otherwise findViewById returns null here.
     */
    public void setExternalPayClickListener(OnClickListener onClickListener) {
        findViewById(R.id.upgrade_button).setOnClickListener(onClickListener);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing when the layout has no payment_layer_text label.
     */
    public void setPaymentText(String paymentText) {
        TextView textLabel = (TextView) findViewById(R.id.payment_layer_text);
        if (textLabel != null) {
            textLabel.setText(paymentText);
        }
    }
}
