package com.zendelix.showcase.settings;

import android.content.Context;

/**
 * The user's navigation settings.
 */
public final class NavigationSettings {
    public static final String PREFERENCES = "navigation_settings";
    public static final String KEY_NAVIGATION_ENABLED = "navigation_enabled";

    private NavigationSettings() {
    }

    /** Whether turn-by-turn navigation is on; off unless the user turned it on. */
    public static boolean isNavigationEnabled(Context context) {
        // Read on every call, so a change made through the same preferences applies at once.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_NAVIGATION_ENABLED, false);
    }
}
