package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a literature snippet: its title and category. */
class LiteratureContentDelegate extends SnippetContentDelegate {
    /**
     * Binds nothing of its own beyond the base title and category.
     */
    LiteratureContentDelegate(View root) {
        super(root);
    }
}
