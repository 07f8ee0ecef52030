/*
 * Carries the code of the clicked sticker, exactly as passed to the constructor.
 */
package com.apps.sdk.events;

public class BusEventStickerClicked {
    private String stickerCode;

    public BusEventStickerClicked(String code) {
        this.stickerCode = code;
    }

    public String getStickerCode() {
        return stickerCode;
    }
}
