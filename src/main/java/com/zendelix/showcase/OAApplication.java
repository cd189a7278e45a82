package com.zendelix.showcase;

import android.app.Application;
import android.content.Context;

import com.zendelix.height.HeightManager;
import com.zendelix.labeltile.LabelTileManager;
import com.zendelix.showcase.config.AppConfig;

/**
 * The app's Application: creates the app's singletons at start.
 */
public class OAApplication extends Application {
    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getAppConfig returns null.
        appConfig = new AppConfig(this);
        HeightManager.getInstance().initialize(this);
        LabelTileManager.getInstance().init(this);
    }

    /** The app's configuration, or null while the app has not started. */
    public static AppConfig getAppConfig(Context context) {
        Context app = context.getApplicationContext();
        // Gives null when the application is of another class or onCreate has not yet set the
        // field.
        return app instanceof OAApplication ? ((OAApplication) app).appConfig : null;
    }
}
