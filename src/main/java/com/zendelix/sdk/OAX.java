package com.zendelix.sdk;

import android.content.Context;

/**
 * Entry point of the SDK: the app's context and the clients of the API.
 */
public class OAX {
    private final Context context;

    public OAX(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
