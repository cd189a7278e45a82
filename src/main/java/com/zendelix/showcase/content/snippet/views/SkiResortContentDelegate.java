package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a ski resort snippet: its title and category. */
class SkiResortContentDelegate extends SnippetContentDelegate {
    /**
     * Binds nothing of its own beyond the base title and category.
     */
    SkiResortContentDelegate(View root) {
        super(root);
    }
}
