/*
 * Gives the installation a random UUID string, kept in the app's private preferences and read back
 * on later calls.
 */
package com.zendelix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers of the SDK that need the app's context.
 */
public class UtilApi {
    private static final String PREFERENCES = "oax";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;

    public UtilApi(Context context) {
        this.context = context;
    }

    /** This installation's id, made once and kept. */
    public synchronized String uniqueDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        // A missing id is made and saved with apply(); synchronized stops two first calls on one
        // UtilApi from storing different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
