package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a comment snippet: its title and category. */
class CommentContentDelegate extends SnippetContentDelegate {
    /**
     * Shows just the title and category that the base bind sets.
     */
    CommentContentDelegate(View root) {
        super(root);
    }
}
