package com.zendelix.showcase.content.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;
import com.zendelix.sdk.GlideRequest;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAImage;
import com.zendelix.sdk.objects.IdObject;

/**
 * The image requests of snippets. A snippet's timestamp (when it was last changed) signs its image,
 * so a changed snippet loads its image anew instead of from the cache.
 */
public final class SnippetImageRequests {
    /** Colours of the avalanche danger levels 0 (not rated) to 5. */
    private static final int[] DANGER_COLORS = {0xFFBDBDBD, 0xFFCCFF66, 0xFFFFFF00, 0xFFFF9900, 0xFFFF0000, 0xFF600000};

    private SnippetImageRequests() {
    }

    /** The snippet's image cropped to its view; no image gives the request's error drawable. */
    public static GlideRequest<Drawable> forSnippet(Context context, GlideRequests glide, @Nullable String id, @Nullable String timestamp,
            @Nullable IdObject image) {
        return request(glide, timestamp, image).centerCrop();
    }

    /** The snippet's whole image, fitted into its view. */
    public static GlideRequest<Drawable> forSnippetFullscreen(Context context, GlideRequests glide, String id, @Nullable String timestamp,
            @Nullable IdObject image) {
        return request(glide, timestamp, image).fitCenter();
    }

    /** The danger of a report: the highest level's colour above the lowest level's. */
    public static GlideRequest<Drawable> forAvalancheReport(Context context, GlideRequests glide, int minDangerLevel, int maxDangerLevel,
            @Nullable RequestListener<Drawable> listener) {
        // Width 1 and height 2 put the highest level's colour in the top pixel and the lowest
        // level's below it.
        Bitmap bitmap = Bitmap.createBitmap(new int[] {dangerColor(maxDangerLevel), dangerColor(minDangerLevel)}, 1, 2, Bitmap.Config.ARGB_8888);
        return glide.load(bitmap).priority(Priority.LOW).listener(listener);
    }

    private static int dangerColor(int level) {
        // Levels outside 0 to 5 are clamped: -1 gives the not-rated colour, 7 the colour of level
        // 5.
        return DANGER_COLORS[Math.max(0, Math.min(level, DANGER_COLORS.length - 1))];
    }

    private static GlideRequest<Drawable> request(GlideRequests glide, @Nullable String timestamp, @Nullable IdObject image) {
        // A missing image, or one without id, loads null, which Glide treats as a failed load.
        GlideRequest<Drawable> request = glide.load(image != null && image.getId() != null ? OAImage.builder(image).build() : null)
                .priority(Priority.NORMAL);
        // Without a timestamp Glide's default signature applies, so a changed image may still come
        // from the cache.
        return timestamp != null ? request.signature(new ObjectKey(timestamp)) : request;
    }
}
