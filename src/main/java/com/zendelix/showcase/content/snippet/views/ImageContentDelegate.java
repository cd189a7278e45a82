package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of an image snippet: its title and category. */
class ImageContentDelegate extends SnippetContentDelegate {
    /**
     * No extra fields; the base class binds the title and category.
     */
    ImageContentDelegate(View root) {
        super(root);
    }
}
