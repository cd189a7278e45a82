package com.zendelix.showcase.content.snippet.views;

/** Content of the small list with icon: the title and category beside the category icon. */
class IconCountDelegate extends SnippetContentDelegate {
    /**
     * The snippet view itself is the root searched for text views.
     */
    IconCountDelegate(OoiSnippetView view) {
        super(view);
    }
}
