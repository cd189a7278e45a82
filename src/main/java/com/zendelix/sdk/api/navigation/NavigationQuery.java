/*
 * Collects navigation options through Builder and turns them into an address query, which
 * OfflineMapsRepository appends to the navigation path when it fetches an OOI's data.
 */
package com.zendelix.sdk.api.navigation;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What navigation data to fetch: the map sources, the routing profile and speed, and the language
 * of announcements where the user's is missing.
 */
public class NavigationQuery {
    private final List<String> sources;
    private final String profile;
    private final double speed;
    private final String fallbackLanguageCode;

    private NavigationQuery(Builder builder) {
        sources = builder.sources;
        profile = builder.profile;
        speed = builder.speed;
        fallbackLanguageCode = builder.fallbackLanguageCode;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The query as the parameters of an address, e.g. "?profile=hike&amp;speed=4.0&amp;...". */
    public String toQueryString() {
        // A Uri.Builder with no scheme or path builds only "?" and the encoded parameters, e.g.
        // profile hike, speed 4.0, lang en, sources a and b give
        // "?profile=hike&speed=4.0&lang=en&source=a&source=b"; a speed never set reads "0.0".
        Uri.Builder uri = new Uri.Builder()
                .appendQueryParameter("profile", profile)
                .appendQueryParameter("speed", String.valueOf(speed))
                .appendQueryParameter("lang", fallbackLanguageCode);
        // Each source becomes its own repeated "source" parameter, in list order; an empty list
        // adds none.
        for (String source : sources) {
            uri.appendQueryParameter("source", source);
        }
        return uri.build().toString();
    }

    public static final class Builder {
        /**
         * Starts empty so toQueryString has a list to loop over when sources() is never called.
         */
        private List<String> sources = new ArrayList<>();
        private String profile;
        private double speed;
        private String fallbackLanguageCode;

        public Builder sources(List<String> sources) {
            // Keeps the given list itself, not a copy, so later changes to it reach the built
            // query.
            this.sources = sources;
            return this;
        }

        public Builder profile(String profile) {
            this.profile = profile;
            return this;
        }

        public Builder speed(double speed) {
            this.speed = speed;
            return this;
        }

        public Builder fallbackLanguageCode(String fallbackLanguageCode) {
            this.fallbackLanguageCode = fallbackLanguageCode;
            return this;
        }

        public NavigationQuery build() {
            return new NavigationQuery(this);
        }
    }
}
