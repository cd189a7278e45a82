package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of an offer snippet: its title and category. */
class OfferContentDelegate extends SnippetContentDelegate {
    /**
     * Shows just the title and category that the base bind sets.
     */
    OfferContentDelegate(View root) {
        super(root);
    }
}
