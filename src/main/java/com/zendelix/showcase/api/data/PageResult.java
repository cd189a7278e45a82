package com.zendelix.showcase.api.data;

import java.util.List;

/**
 * One page of a list's items.
 */
public class PageResult<T> {
    private final List<T> items;

    public PageResult(List<T> items) {
        // Kept as given, not copied.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
