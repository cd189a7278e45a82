package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a webcam snippet: its title and category. */
class WebcamContentDelegate extends SnippetContentDelegate {
    /**
     * Only the base class's title and category appear for this kind.
     */
    WebcamContentDelegate(View root) {
        super(root);
    }
}
