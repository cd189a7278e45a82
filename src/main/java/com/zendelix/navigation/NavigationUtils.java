package com.zendelix.navigation;

import androidx.annotation.DrawableRes;

import com.zendelix.julianalps.R;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    /**
     * The drawable of a turn sign (CrossingSnippetData.Announcement): -3..-1 left, 0 straight on,
     * 1..3 right, 4 destination; any other value shows straight on.
     */
    @DrawableRes
    public static int drawableForSign(int sign) {
        if (sign >= -3 && sign <= -1) {
            return R.drawable.ic_sign_left;
        }
        if (sign >= 1 && sign <= 3) {
            return R.drawable.ic_sign_right;
        }
        return sign == 4 ? R.drawable.ic_sign_destination : R.drawable.ic_sign_straight;
    }
}
