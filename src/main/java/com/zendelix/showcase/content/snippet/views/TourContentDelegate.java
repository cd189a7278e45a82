package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a tour snippet: its title and category. */
class TourContentDelegate extends SnippetContentDelegate {
    /**
     * Only the base class's title and category are shown here.
     */
    TourContentDelegate(View root) {
        super(root);
    }
}
