package com.zendelix.showcase.framework.animation;

import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/**
 * Names of shared-element transitions: a view showing the same image (or snippet) on two screens
 * carries the same name on both.
 */
public final class ImageTransitions {
    private ImageTransitions() {
    }

    public static String transitionName(String id, IdObject image) {
        // Id "gallery" and image 7 give "image_gallery_7"; a null image gives
        // "image_gallery_null".
        return "image_" + id + "_" + (image != null ? image.getId() : null);
    }

    public static String snippetTransitionName(OoiSnippet snippet) {
        // Requires a non-null snippet.
        return "snippet_" + snippet.getId();
    }
}
