package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a task snippet: its title and category. */
class TaskContentDelegate extends SnippetContentDelegate {
    /**
     * Adds no fields; the base bind covers the title and category.
     */
    TaskContentDelegate(View root) {
        super(root);
    }
}
