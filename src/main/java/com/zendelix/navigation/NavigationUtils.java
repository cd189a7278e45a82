package com.zendelix.navigation;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Helpers for turn-by-turn navigation.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /** The language for announcements missing in the user's language: the device's, else "en". */
    public static String fallbackLanguage(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale != null && !locale.getLanguage().isEmpty() ? locale.getLanguage() : "en";
    }
}
