/*
 * Reads the flirtcast appearance from the flirtcast_type string resource and maps it to an enum
 * constant by the constant's stored text.
 */
package com.apps.sdk.ui.config;

import android.content.Context;

import com.apps.sdk.R;

public class FlirtCastAppearanceConfig {

    public static FlirtCastAppearance getFlirtCastType(Context context) {
        return FlirtCastAppearance.getType(context.getString(R.string.flirtcast_type));
    }

    public enum FlirtCastAppearance {
        STANDARD_DIALOG("STANDARD_DIALOG"),
        BOTTOM_DIALOG("BOTTOM_DIALOG"),
        HEADER_BANNER("HEADER_BANNER"),
        BOTTOM_DIALOG_WITH_POPUP("BOTTOM_DIALOG_WITH_POPUP");

        private String value;

        public String getValue() {
            return value;
        }

        FlirtCastAppearance(String value) {
            this.value = value;
        }

        /**
         * Scans every constant and returns the one whose text equals the input exactly; unmatched
         * or null input yields null, so callers must handle a missing type.
         */
        public static FlirtCastAppearance getType(String value) {
            FlirtCastAppearance type = null;
            for (FlirtCastAppearance item : FlirtCastAppearance.values()) {
                if (item.value.equals(value)) {
                    type = item;
                }
            }
            return type;
        }
    }
}
