package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a condition snippet: its title and category. */
class ConditionContentDelegate extends SnippetContentDelegate {
    /**
     * Adds no fields; the base bind covers the title and category.
     */
    ConditionContentDelegate(View root) {
        super(root);
    }
}
