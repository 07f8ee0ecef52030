package com.apps.sdk.ui.widget.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * URL span with its own link colour and an optional underline.
 */
public class AdvancedURLSpan extends URLSpan {

    private final boolean underline;
    private final int color;

    /**
     * @param url       link target, handed to the movement method that handles the click
     * @param underline whether the link text is underlined
     * @param color     colour of the link text
     */
    public AdvancedURLSpan(String url, boolean underline, int color) {
        super(url);
        this.underline = underline;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
