/*
 * Base overlay for a photo message. It inflates the layout from getLayoutId into itself, keeps the
 * application object, starts hidden and is toggled with show and hide. bindPhotoMessage is an
 * empty hook that subclasses fill to display the message's image.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.MailMessage;

public class CommunicationPhotoPaymentLayerWidget extends RelativeLayout {
    protected DatingApplication application;

    public CommunicationPhotoPaymentLayerWidget(Context context) {
        super(context);
        init();
    }

    public CommunicationPhotoPaymentLayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommunicationPhotoPaymentLayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from each constructor, so subclass overrides of init and getLayoutId run before the
     * subclass's own field initialisers.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();
        setVisibility(GONE);
    }

    protected int getLayoutId() {
        return R.layout.communication_payment_layer_photo_send;
    }

    public void setExternalPayClickListener(OnClickListener onClickListener) {
        findViewById(R.id.upgrade_button).setOnClickListener(onClickListener);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns early when already visible, so repeated calls only set visibility once.
     */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
    }
    public void bindPhotoMessage(MailMessage message) {
    }
}
