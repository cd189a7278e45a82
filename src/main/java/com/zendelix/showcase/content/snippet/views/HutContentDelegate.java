/*
 * Adds a hut's open state, turned into text by OpenStates, and its bed count.
 */
package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.HutSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of a hut snippet: title, category, open state and bed count. */
class HutContentDelegate extends SnippetContentDelegate {
    HutContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        HutSnippet hut = snippet instanceof HutSnippet ? (HutSnippet) snippet : null;
        setText(R.id.text_open_state, hut != null ? OpenStates.text(root.getContext(), hut.getOpenState()) : null);
        // A count of zero or below hides the view, so "0 beds" is never shown; a count of 12 fills
        // the beds string with 12.
        setText(R.id.text_beds, hut != null && hut.getBedCount() > 0 ? string(R.string.snippet_beds, hut.getBedCount()) : null);
    }
}
