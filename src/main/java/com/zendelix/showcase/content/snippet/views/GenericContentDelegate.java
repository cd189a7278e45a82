package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;

/**
 * Content of the gallery and small list layouts: title and category, each shown only when the view
 * shows text; the image is hidden when the view shows no image.
 */
class GenericContentDelegate extends SnippetContentDelegate {
    private final boolean showText;

    GenericContentDelegate(OoiSnippetView view) {
        // The image and the texts are both shown by default.
        this(view, true, true);
    }

    GenericContentDelegate(OoiSnippetView view, boolean showImage, boolean showText) {
        super(view);
        this.showText = showText;
        View image = view.findViewById(com.zendelix.skyline.R.id.image);
        // The image is hidden once, here; nothing in this class shows it again.
        if (image != null && !showImage) {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setText(int id, CharSequence text) {
        super.setText(id, showText ? text : null);
    }
}
