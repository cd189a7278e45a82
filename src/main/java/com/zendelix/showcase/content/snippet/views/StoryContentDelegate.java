package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a story snippet: its title and category. */
class StoryContentDelegate extends SnippetContentDelegate {
    /**
     * Shows just the title and category that the base bind sets.
     */
    StoryContentDelegate(View root) {
        super(root);
    }
}
