// Stand-in for the ad network behind AdManager and AdMobView, which can't be had here: it serves
// no ad, so every request is answered with null and the ad rows stay empty.
package com.zendelix.standin;

import android.content.Context;
import android.view.View;

public final class AdNetwork {
    private AdNetwork() {
    }

    /** The banner view of an ad of the given size for a list position, or null when none is served. */
    public static View requestBanner(Context context, String size, boolean compact, int position) {
        return null;
    }
}
