/*
 * Adds a gastronomy snippet's open state and teaser text. The open state is turned into text by
 * OpenStates, so an unknown state gives null and hides its view, as a snippet of another kind
 * does.
 */
package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.GastronomySnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of a gastronomy snippet: title, category, open state and teaser. */
class GastronomyContentDelegate extends SnippetContentDelegate {
    GastronomyContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        GastronomySnippet gastronomy = snippet instanceof GastronomySnippet ? (GastronomySnippet) snippet : null;
        setText(R.id.text_open_state, gastronomy != null ? OpenStates.text(root.getContext(), gastronomy.getOpenState()) : null);
        // The teaser is shown as given; an empty teaser also hides the view.
        setText(R.id.text_teaser, gastronomy != null ? gastronomy.getTeaserText() : null);
    }
}
