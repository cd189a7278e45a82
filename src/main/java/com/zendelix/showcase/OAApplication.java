package com.zendelix.showcase;

import android.app.Application;

/**
 * The app's Application: creates the app's singletons at start.
 */
public class OAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
