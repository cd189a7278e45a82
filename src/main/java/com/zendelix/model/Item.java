package com.zendelix.model;

/**
 * Something shown on the map.
 */
public interface Item {
}
