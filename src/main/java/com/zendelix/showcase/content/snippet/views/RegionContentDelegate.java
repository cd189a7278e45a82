package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a region snippet: its title and category. */
class RegionContentDelegate extends SnippetContentDelegate {
    /**
     * No extra fields; the base class binds the title and category.
     */
    RegionContentDelegate(View root) {
        super(root);
    }
}
