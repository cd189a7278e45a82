package com.zendelix.navigation;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.core.os.ConfigurationCompat;

import com.zendelix.julianalps.R;

import java.util.Locale;

/**
 * Helpers for turn-by-turn navigation.
 */
public final class NavigationUtils {
    private NavigationUtils() {
    }

    /**
     * The drawable of a turn sign (CrossingSnippetData.Announcement): -3..-1 left, 0 straight on,
     * 1..3 right, 4 destination; any other value shows straight on.
     */
    @DrawableRes
    public static int drawableForSign(int sign) {
        // Values -3..-1 show left and 1..3 right, whatever the sharpness of the turn.
        if (sign >= -3 && sign <= -1) {
            return R.drawable.ic_sign_left;
        }
        if (sign >= 1 && sign <= 3) {
            return R.drawable.ic_sign_right;
        }
        // Only 4 means destination; 0 and any value outside -3..4 show straight on.
        return sign == 4 ? R.drawable.ic_sign_destination : R.drawable.ic_sign_straight;
    }

    /** The language for announcements missing in the user's language: the device's, else "en". */
    public static String fallbackLanguage(Context context) {
        // The first locale in the configuration's list is the user's preferred one; it is null
        // when the list is empty.
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        // An empty language, as in the root locale, also falls back to "en".
        return locale != null && !locale.getLanguage().isEmpty() ? locale.getLanguage() : "en";
    }
}
