/*
 * Builds a pager whose adapter lays emoji out as pages of a grid with the given rows and columns,
 * and sends taps into the given EmojiEditText. Only the four-argument constructor gives a usable
 * pager. The two framework constructors throw, so this view cannot be inflated from layout XML.
 */
package com.apps.sdk.ui.widget.emojismile;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class EmojiViewPager extends ViewPager {

    public EmojiViewPager(Activity activity, EmojiEditText emojiEditText, int emojiTableRows, int emojiTableCols) {
        super(activity);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(activity, emojiEditText, emojiTableRows, emojiTableCols);
        setAdapter(adapter);
    }

    /**
     * Not supported: EmojiViewPager must be created from code.
     */
    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalStateException("You should create EmojiViewPager only from code with EmojiViewPager(Context,EmojiTextEdit) constructor.");
    }

    /**
     * Not supported: EmojiViewPager must be created from code.
     */
    public EmojiViewPager(Context context) {
        super(context);
        throw new IllegalStateException("You should create EmojiViewPager only from code with EmojiViewPager(Context,EmojiTextEdit) constructor.");
    }
}
