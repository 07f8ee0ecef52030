/*
 * Video chat item variant that hides the video icon once the inherited video layer is built, under
 * the same condition. INVISIBLE keeps the icon's space.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;

public class VideoMessageItemGEO extends VideoMessageItemUFI {

    public VideoMessageItemGEO(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected void showLayerSentVideo() {
        super.showLayerSentVideo();
        if (isViewVideosAllowed() || this.isSelfMessage) {
            sentVideo.setVideoIconVisibility(View.INVISIBLE);
        }
    }
}
