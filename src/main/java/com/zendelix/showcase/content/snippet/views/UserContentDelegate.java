package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a user snippet: its title and category. */
class UserContentDelegate extends SnippetContentDelegate {
    /**
     * No extra fields; the base class binds the title and category.
     */
    UserContentDelegate(View root) {
        super(root);
    }
}
