/*
 * View kinds for chat rows; SELF variants mark current-user messages.
 */
package com.apps.sdk.ui.communications;

public enum MessageItemType {

    DEFAULT,
    DEFAULT_SELF,
    IMAGE,
    IMAGE_SELF,
    VIDEO,
    VIDEO_SELF,
    SECTION_HEADER,
    STICKER,
    STICKER_SELF,
    ADMIN
}
