/*
 * Adds a lodging's star category and bed count to the title and category.
 */
package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.StarCategory;
import com.zendelix.sdk.objects.ooi.snippet.LodgingSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of a lodging snippet: title, category, star category and bed count. */
class LodgingContentDelegate extends SnippetContentDelegate {
    LodgingContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        LodgingSnippet lodging = snippet instanceof LodgingSnippet ? (LodgingSnippet) snippet : null;
        StarCategory stars = lodging != null ? lodging.getStarCategory() : null;
        // The star category's own title wins, and the stars are formatted into the star string
        // only when that title is null. With no star category at all, the view is hidden.
        setText(R.id.text_stars, stars == null ? null : stars.getTitle() != null ? stars.getTitle() : string(R.string.snippet_stars, stars.getStars()));
        // Beds are shown only for a count above zero.
        setText(R.id.text_beds, lodging != null && lodging.getBedCount() > 0 ? string(R.string.snippet_beds, lodging.getBedCount()) : null);
    }
}
