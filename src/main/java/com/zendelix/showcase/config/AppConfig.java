package com.zendelix.showcase.config;

import android.content.Context;

import com.zendelix.julianalps.R;
import com.zendelix.showcase.OAApplication;

/**
 * The app's configuration, read from its resources when the app starts.
 */
public class AppConfig {
    private final boolean adFree;
    private final boolean createLists;

    public AppConfig(Context context) {
        // Both values are read once, when the app starts.
        this.adFree = context.getResources().getBoolean(R.bool.config_ad_free);
        this.createLists = context.getResources().getBoolean(R.bool.config_can_create_lists);
    }

    public boolean isAdFree() {
        return adFree;
    }

    /** Whether a user who is not logged in may create lists. */
    public static boolean canCreateLists(Context context) {
        AppConfig config = OAApplication.getAppConfig(context);
        // False before the app has started or when the application is not an OAApplication.
        return config != null && config.createLists;
    }
}
