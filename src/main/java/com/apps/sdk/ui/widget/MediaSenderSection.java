/*
 * Declares the contract for sender sections with an upload-media menu: show it, report whether it
 * is visible, deselect the view and expose the menu. The constructors only forward to
 * SenderSection.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.ui.widget.communication.ChatBottomSheetUploadMediaMenu;

public abstract class MediaSenderSection extends SenderSection {
    public MediaSenderSection(Context context) {
        super(context);
    }

    public MediaSenderSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSenderSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public abstract void showUploadMediaMenu();
    public abstract boolean isUploadMediaMenuVisible();
    public abstract void deselectView();
    public abstract ChatBottomSheetUploadMediaMenu getUploadMediaMenu();
}
