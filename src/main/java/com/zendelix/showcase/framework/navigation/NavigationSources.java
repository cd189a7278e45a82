package com.zendelix.showcase.framework.navigation;

import com.zendelix.showcase.map.state.MapState;

import java.util.ArrayList;
import java.util.List;

/**
 * The map sources that navigation data is made from.
 */
public final class NavigationSources {

    private NavigationSources() {
    }

    /** The sources of the map as shown. */
    public static List<String> from(MapState mapState) {
        // This is a copy, so callers may change the list without changing the map state's own
        // list.
        return new ArrayList<>(mapState.getSources());
    }
}
