package com.zendelix.showcase.content.snippet.views;

/** Content of the detailed fullscreen gallery: title and category over the image. */
class DetailedGalleryDelegate extends SnippetContentDelegate {
    /**
     * The snippet view itself is the root searched for text views.
     */
    DetailedGalleryDelegate(OoiSnippetView view) {
        super(view);
    }
}
