package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a basket snippet: its title and category. */
class BasketContentDelegate extends SnippetContentDelegate {
    /**
     * Only the title and category bound by the base class are shown.
     */
    BasketContentDelegate(View root) {
        super(root);
    }
}
