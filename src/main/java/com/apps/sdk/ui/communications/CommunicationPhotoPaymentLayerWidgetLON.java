/*
 * Photo payment layer that shows the message's image blurred. init adds a ProgressImageSwitcher
 * with a BlurTransformation into the layout's photo container, and bindPhotoMessage asks it for
 * the full-size image.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import tn.network.core.models.data.ImbImage;

public class CommunicationPhotoPaymentLayerWidgetLON extends CommunicationPhotoPaymentLayerWidget {

    /**
     * Has no field initialisers: init sets these during the base constructor, and an initialiser
     * would overwrite them afterwards.
     */
    private ProgressImageSwitcher imageSwitcher;
    private ViewGroup imageContainer;

    public CommunicationPhotoPaymentLayerWidgetLON(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.communication_payment_layer_photo_send_lon;
    }

    @Override
    protected void init() {
        super.init();
        imageContainer = (ViewGroup) findViewById(R.id.user_photo_container);
        imageSwitcher = new ProgressImageSwitcher(getContext());
        imageSwitcher.setTransformation(new BlurTransformation(getContext()));
        imageContainer.addView(imageSwitcher);
    }

    @Override
    public void bindPhotoMessage(MailMessage message) {
        super.bindPhotoMessage(message);
        // The message must be an ImageMailMessage or this cast throws.
        ImageMailMessage imageMailMessage = (ImageMailMessage) message;
        ImbImage imbImage = imageMailMessage.getImbImage();
        imageSwitcher.requestBitmap(imbImage.getFullSize());
    }
}
