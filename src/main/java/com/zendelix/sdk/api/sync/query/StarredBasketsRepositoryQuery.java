package com.zendelix.sdk.api.sync.query;

/**
 * Asks for the lists the user has starred (see {@code RepositoryManager.getStarredBaskets()}).
 */
public class StarredBasketsRepositoryQuery {
    /**
     * Carries no parameters: the starred lists are always asked for whole.
     */
    private StarredBasketsRepositoryQuery() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public StarredBasketsRepositoryQuery build() {
            return new StarredBasketsRepositoryQuery();
        }
    }
}
