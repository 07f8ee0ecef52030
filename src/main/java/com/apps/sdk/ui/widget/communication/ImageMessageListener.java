package com.apps.sdk.ui.widget.communication;

import com.apps.sdk.model.ImageMailMessage;

/**
 * Receives taps on a displayed photo message.
 */
public interface ImageMessageListener {

    /**
     * Called only from the photo layer with the message whose photo was tapped. The upgrade prompt
     * does not call it.
     */
    void photoClicked(ImageMailMessage message);
}
