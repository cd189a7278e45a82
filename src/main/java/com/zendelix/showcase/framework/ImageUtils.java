package com.zendelix.showcase.framework;

import android.widget.ImageView;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Shows the whole image, scaled to fit the view, as fullscreen galleries do. */
    public static void configureFullscreen(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Lets the view take the image's aspect ratio instead of keeping its own bounds.
        imageView.setAdjustViewBounds(true);
    }
}
