package com.zendelix.sdk.api.sync.query;

/**
 * Asks for the user's lists (see {@code RepositoryManager.getBaskets()}), without the excluded ones.
 */
public class BasketsRepositoryQuery {
    private final String[] excludeIds;

    private BasketsRepositoryQuery(String[] excludeIds) {
        // The array is kept as given, not copied.
        this.excludeIds = excludeIds;
    }

    public String[] getExcludeIds() {
        return excludeIds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * An empty array excludes nothing.
         */
        private String[] excludeIds = new String[0];

        /** Leaves out the lists with these local ids. */
        public Builder excludeIds(String... ids) {
            this.excludeIds = ids;
            return this;
        }

        public BasketsRepositoryQuery build() {
            return new BasketsRepositoryQuery(excludeIds);
        }
    }
}
