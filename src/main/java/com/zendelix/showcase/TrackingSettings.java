/*
 * Reads and writes two boolean switches, tracking and error reporting, in a private preferences
 * file; a switch that was never set reads as false.
 */
package com.zendelix.showcase;

import android.app.Application;
import android.content.SharedPreferences;

import com.zendelix.showcase.framework.AppLog;

/**
 * The user's choices on usage tracking and error reporting, kept in the app's preferences; both
 * are off until the user turns them on.
 */
public final class TrackingSettings
{
    private static final String PREFERENCES = "tracking_settings";
    private static final String TRACKING = "tracking_enabled";
    private static final String ERROR_REPORTING = "error_reporting_enabled";

    private TrackingSettings()
    {
    }

    /**
     * Only logs that the settings were shown; it changes no setting.
     */
    public static void onPrivacySettingsShown()
    {
        AppLog.log("TrackingSettings", "privacy settings shown");
    }

    public static boolean isTrackingEnabled(Application app)
    {
        return preferences(app).getBoolean(TRACKING, false);
    }

    public static void setTrackingEnabled(Application app, boolean enabled)
    {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value from memory.
        preferences(app).edit().putBoolean(TRACKING, enabled).apply();
    }

    public static boolean isErrorReportingEnabled(Application app)
    {
        return preferences(app).getBoolean(ERROR_REPORTING, false);
    }

    public static void setErrorReportingEnabled(Application app, boolean enabled)
    {
        preferences(app).edit().putBoolean(ERROR_REPORTING, enabled).apply();
    }

    private static SharedPreferences preferences(Application app)
    {
        // Every call looks up the same named file, so all of these methods share its values.
        return app.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE);
    }
}
