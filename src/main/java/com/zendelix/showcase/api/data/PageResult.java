package com.zendelix.showcase.api.data;

import java.util.List;

/**
 * One page of a list's items, and whether more pages follow.
 */
public class PageResult<T> {
    private final List<T> items;
    private final boolean hasMore;

    public PageResult(List<T> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
