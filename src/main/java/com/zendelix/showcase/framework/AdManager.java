package com.zendelix.showcase.framework;

import android.content.Context;

import com.zendelix.showcase.framework.views.AdMobView;

/**
 * Hands ad views over to the ad network.
 */
public final class AdManager {
    private AdManager() {
    }

    public enum AdSize {
        EXTERNAL_SMALL
    }

    /** Lets the view load ads from the ad network; compact asks for the compact banner. */
    public static void loadInto(Context context, boolean compact, AdMobView view) {
        // Only the view acts here; the compact flag is passed straight to enableAds.
        view.enableAds(compact);
    }
}
