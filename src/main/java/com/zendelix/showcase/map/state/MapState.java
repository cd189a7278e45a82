package com.zendelix.showcase.map.state;

import java.util.List;

/**
 * The map as shown: its style, the sources it draws from and the user's pro level.
 */
public class MapState {
    private final String styleUrl;
    private final List<String> sources;
    private final String sourcesRegex;
    private final ProLevel proLevel;

    /**
     * No argument is checked for null.
     */
    public MapState(String styleUrl, List<String> sources, String sourcesRegex, ProLevel proLevel) {
        this.styleUrl = styleUrl;
        // The list is kept as given, not copied.
        this.sources = sources;
        this.sourcesRegex = sourcesRegex;
        this.proLevel = proLevel;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public List<String> getSources() {
        return sources;
    }

    /** A pattern matching the ids of the style's sources. */
    public String getSourcesRegex() {
        return sourcesRegex;
    }

    public ProLevel getProLevel() {
        return proLevel;
    }

    /** The user's level, and whether it unlocks the pro map features. */
    public enum ProLevel {
        FREE(false),
        PRO(true);

        private final boolean proFeature;

        ProLevel(boolean proFeature) {
            this.proFeature = proFeature;
        }

        /**
         * Whether the level unlocks pro map features. Only PRO does.
         */
        public boolean getProFeature() {
            return proFeature;
        }
    }
}
