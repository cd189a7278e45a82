package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.GuideSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of a guide snippet: title, and its guide category where it has one. */
class GuideContentDelegate extends SnippetContentDelegate {
    GuideContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        // Runs after the base bind, so a guide category replaces the general one. Without a guide
        // category, the general one stays.
        if (snippet instanceof GuideSnippet && ((GuideSnippet) snippet).getGuideCategory() != null) {
            setText(R.id.text_category, ((GuideSnippet) snippet).getGuideCategory().getTitle());
        }
    }
}
