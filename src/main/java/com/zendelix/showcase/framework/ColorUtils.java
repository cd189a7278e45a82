package com.zendelix.showcase.framework;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with full alpha. */
    public static int opaque(int color) {
        // Only the alpha byte changes: 0x40336699 becomes 0xFF336699.
        return color | 0xFF000000;
    }

    /** A colour written "#rrggbb" or "#aarrggbb" (the "#" may be left out). */
    public static int parse(String color) {
        // Unparseable input throws IllegalArgumentException.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }
}
