package com.zendelix.showcase.framework.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zendelix.showcase.framework.AdManager;
import com.zendelix.standin.AdNetwork;

/**
 * A list row holding one ad banner; it stays hidden until an ad is served. It loads nothing until
 * {@link AdManager#loadInto} has enabled it.
 */
public class AdMobView extends FrameLayout {
    private final AdManager.AdSize size;
    private boolean compact;
    private boolean enabled;
    private int position;

    public AdMobView(Context context, AdManager.AdSize size, boolean compact) {
        super(context);
        this.size = size;
        this.compact = compact;
        // Hidden from the start, so an empty row takes no space until a banner arrives.
        setVisibility(GONE);
    }

    public void enableAds(boolean compact) {
        this.compact = compact;
        this.enabled = true;
    }

    public void clear() {
        // Leaves enabled as it is, so a later load requests a banner again.
        removeAllViews();
        setVisibility(GONE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void load() {
        // Until enableAds is called, a row shows nothing, whatever its position.
        if (!enabled) {
            return;
        }
        // The request includes the position set by setPosition. A null banner leaves the row
        // hidden.
        View banner = AdNetwork.requestBanner(getContext(), size.name(), compact, position);
        if (banner != null) {
            addView(banner);
            setVisibility(VISIBLE);
        }
    }
}
