package com.zendelix.showcase.map.icons;

import android.content.Context;

/**
 * An icon shown on the map: drawn from what {@link #loadDrawable(Context)} gives and cached under
 * {@link #getCacheKey(Context)}.
 */
public abstract class MapIcon {
    /**
     * Icons with equal keys share one cached drawable, so keys must differ wherever the drawables
     * do.
     */
    public abstract String getCacheKey(Context context);

    public abstract Object loadDrawable(Context context);
}
