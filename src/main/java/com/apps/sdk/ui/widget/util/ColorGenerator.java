/*
 * Maps any key to one colour of a fixed palette through its hashCode, so keys that are equal, with
 * equal hashCodes, always get the same colour; MATERIAL is a ready-made palette of seventeen
 * colours.
 */
package com.apps.sdk.ui.widget.util;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a colour from a palette for a key, always the same colour for the same key.
 */
public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            Color.parseColor("#e57373"),
            Color.parseColor("#f06292"),
            Color.parseColor("#ba68c8"),
            Color.parseColor("#9575cd"),
            Color.parseColor("#7986cb"),
            Color.parseColor("#64b5f6"),
            Color.parseColor("#4fc3f7"),
            Color.parseColor("#4dd0e1"),
            Color.parseColor("#4db6ac"),
            Color.parseColor("#81c784"),
            Color.parseColor("#aed581"),
            Color.parseColor("#ff8a65"),
            Color.parseColor("#d4e157"),
            Color.parseColor("#ffd54f"),
            Color.parseColor("#ffb74d"),
            Color.parseColor("#a1887f"),
            Color.parseColor("#90a4ae")
    ));

    private final List<Integer> colors;

    public ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        // The remainder is negative for a negative hash, so Math.abs brings it into range: a hash
        // of -20 with 17 colours gives -3, which becomes index 3. A null key takes index 0, and an
        // empty list throws ArithmeticException.
        return colors.get(Math.abs(hash % colors.size()));
    }
}
