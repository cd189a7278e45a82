package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a custom page snippet: its title and category. */
class CustomPageContentDelegate extends SnippetContentDelegate {
    /**
     * Only the base class's title and category appear for this kind.
     */
    CustomPageContentDelegate(View root) {
        super(root);
    }
}
