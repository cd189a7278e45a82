package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a poi snippet: its title and category. */
class PoiContentDelegate extends SnippetContentDelegate {
    /**
     * Only the base class's title and category appear for this kind.
     */
    PoiContentDelegate(View root) {
        super(root);
    }
}
