package com.zendelix.framework.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 3dp at density 1.5 is 4.5, which gives 5px.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
