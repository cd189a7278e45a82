package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of an event snippet: its title and category. */
class EventContentDelegate extends SnippetContentDelegate {
    /**
     * Binds nothing of its own beyond the base title and category.
     */
    EventContentDelegate(View root) {
        super(root);
    }
}
