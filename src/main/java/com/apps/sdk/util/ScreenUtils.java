/*
 * Reports the form factor from a boolean resource and the orientation from the current
 * configuration. It also dims a ViewGroup by adding a translucent black drawable to its overlay,
 * and clears that overlay again.
 */
package com.apps.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.apps.sdk.R;

public class ScreenUtils {

    public static boolean isTablet(Context context) {
        // The value comes from resources, so it follows whichever resource variant the current
        // configuration selects.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isPortrait(Context context) {
        return (getScreenOrientation(context) == ScreenOrientation.PORTRAIT);
    }

    public static boolean isLandscape(Context context) {
        return (getScreenOrientation(context) == ScreenOrientation.LANDSCAPE);
    }

    /**
     * Throws IllegalArgumentException when the configuration orientation is neither portrait nor
     * landscape, and isPortrait, isLandscape and isLandTablet pass that on.
     */
    public static ScreenOrientation getScreenOrientation(Context context) {
        return ScreenOrientation.getScreenOrientation(context.getResources().getConfiguration().orientation);
    }

    public static boolean isLandTablet(Context context) {
        return isTablet(context) && isLandscape(context);
    }

    /**
     * Applies a dim to the root ViewGroup
     *
     * @param root ViewGroup to apply the dim
     */
    public static void applyDim(@NonNull ViewGroup root, float dimAmount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        // The bounds are taken from the current size and do not follow later resizes; a root not
        // yet laid out has 0x0 bounds and shows no dim.
        dim.setBounds(0, 0, root.getWidth(), root.getHeight());
        // dimAmount is scaled to the 0 to 255 alpha range with truncation, so 0.5 gives 127.
        dim.setAlpha((int) (255 * dimAmount));

        ViewGroupOverlay overlay = root.getOverlay();
        // Each call adds another drawable, so repeated calls stack and darken further until
        // clearDim is called.
        overlay.add(dim);
    }

    /**
     * Clear the dim
     *
     * @param root ViewGroup to clear
     */
    public static void clearDim(@NonNull ViewGroup root) {
        ViewGroupOverlay overlay = root.getOverlay();
        // Removes every drawable in the overlay, including any not added by applyDim.
        overlay.clear();
    }

    /**
     * Maps the Configuration orientation constants to the two values this class handles.
     */
    enum ScreenOrientation {
        PORTRAIT(Configuration.ORIENTATION_PORTRAIT),
        LANDSCAPE(Configuration.ORIENTATION_LANDSCAPE);

        int value;

        ScreenOrientation(int value) {
            this.value = value;
        }

        /**
         * Linear search over both constants; any other value throws.
         */
        public static ScreenOrientation getScreenOrientation(int value) {
            for (ScreenOrientation screenOrientation : values()) {
                if (screenOrientation.value == value) {
                    return screenOrientation;
                }
            }
            throw new IllegalArgumentException("No orientation for value: " + value);
        }
    }
}
