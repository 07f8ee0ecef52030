package com.apps.sdk.util.linkMovementMethods;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that hands the tapped link (the URL of its URLSpan, which may be a plain
 * key) to processClickedLink instead of opening it.
 */
public abstract class DatingLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // A DOWN on a link is consumed so the base class does not act on it. The link is handled
        // only on UP.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            URLSpan[] links = findLinks(widget, buffer, event);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // When several link spans cover the touched character, the first one returned
                    // is used.
                    processClickedLink(links[0].getURL());
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private URLSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        // Touch coordinates are turned into layout coordinates by taking off the padding and
        // adding the scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout there is no text position, so nothing counts as a link.
        if (layout == null) {
            return new URLSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A touch outside any link gives an empty array.
        return buffer.getSpans(offset, offset, URLSpan.class);
    }

    /**
     * Called with the URL of the tapped link span.
     */
    protected abstract void processClickedLink(String link);
}
