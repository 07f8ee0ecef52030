/*
 * Receives the video message whose video was tapped in a chat item.
 */
package com.apps.sdk.ui.widget.communication;

import com.apps.sdk.model.VideoMailMessage;

public interface VideoMessageListener {

    void videoClicked(VideoMailMessage message);
}
