package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a track snippet: its title and category. */
class TrackContentDelegate extends SnippetContentDelegate {
    /**
     * Binds nothing of its own beyond the base title and category.
     */
    TrackContentDelegate(View root) {
        super(root);
    }
}
