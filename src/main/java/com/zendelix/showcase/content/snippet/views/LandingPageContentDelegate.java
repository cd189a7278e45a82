package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a landing page snippet: its title and category. */
class LandingPageContentDelegate extends SnippetContentDelegate {
    /**
     * Only the base class's title and category are shown here.
     */
    LandingPageContentDelegate(View root) {
        super(root);
    }
}
