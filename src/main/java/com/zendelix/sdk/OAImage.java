/*
 * An immutable description of an API image that Glide can load and cache. Builder sets the id, a
 * transparency flag and a target width, and url turns them into the request address. LoaderFactory
 * gives Glide a loader that fetches that address through Glide's own URL loader and declines
 * images that have no id.
 */
package com.zendelix.sdk;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.zendelix.sdk.objects.IdObject;

import java.io.InputStream;
import java.util.Objects;

/**
 * An image of the API as a Glide model: loaded from {@code OAX.apiUrl("/images/<id>")}, with
 * {@code alpha=true} (keep transparency) and {@code width=<px>} (scale to that width, keeping the
 * aspect) in the query when the builder set them.
 */
public final class OAImage {
    private final String id;
    private final boolean alpha;
    /**
     * A value of 0 or less means no width parameter is sent.
     */
    private final int maintainAspectWidth;

    private OAImage(Builder builder) {
        id = builder.id;
        alpha = builder.alpha;
        maintainAspectWidth = builder.maintainAspectWidth;
    }

    public static Builder builder(IdObject image) {
        // A null image gives a null id, which the loader then refuses in handles.
        return new Builder(image != null ? image.getId() : null);
    }

    public static Builder builder(String imageId) {
        return new Builder(imageId);
    }

    /** The address the image is fetched from. */
    String url() {
        // Each part starts with '&', and the line below drops the first one and puts '?' in its
        // place. With alpha and width 200 the query is "alpha=true&width=200"; with neither, no
        // '?' is added.
        String query = (alpha ? "&alpha=true" : "") + (maintainAspectWidth > 0 ? "&width=" + maintainAspectWidth : "");
        return OAX.apiUrl("/images/" + id + (query.isEmpty() ? "" : "?" + query.substring(1)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OAImage)) {
            return false;
        }
        OAImage other = (OAImage) o;
        // Glide keys its cache on the model's equality, so images that differ only in alpha or
        // width are kept as separate entries.
        return Objects.equals(id, other.id) && alpha == other.alpha && maintainAspectWidth == other.maintainAspectWidth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, alpha, maintainAspectWidth);
    }

    /**
     * Starts with alpha false and width 0, so an unchanged builder asks for the plain image.
     */
    public static final class Builder {
        private final String id;
        private boolean alpha;
        private int maintainAspectWidth;

        private Builder(String id) {
            this.id = id;
        }

        public Builder alpha(boolean alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder maintainAspectWidth(int width) {
            this.maintainAspectWidth = width;
            return this;
        }

        public OAImage build() {
            return new OAImage(this);
        }
    }

    /** Loads an OAImage's bytes over HTTP through Glide's URL loader. */
    static final class LoaderFactory implements ModelLoaderFactory<OAImage, InputStream> {
        @NonNull
        @Override
        public ModelLoader<OAImage, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            // Wraps the GlideUrl-to-InputStream loader taken from Glide's registry; only the
            // address comes from this class.
            return new BaseGlideUrlLoader<OAImage>(factory.build(GlideUrl.class, InputStream.class)) {
                @Override
                protected String getUrl(OAImage image, int width, int height, Options options) {
                    // The width and height Glide requests are ignored; the only size sent is the
                    // builder's width.
                    return image.url();
                }

                @Override
                public boolean handles(@NonNull OAImage image) {
                    // For an image with no id this loader is skipped, so no request for
                    // "/images/null" is made.
                    return image.id != null;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
