/*
 * Adds an avalanche report's danger levels under the title and category that its base class binds.
 * The danger text is hidden when the snippet is another kind or its danger is null.
 */
package com.zendelix.showcase.content.snippet.views;

import static com.zendelix.showcase.framework.snippets.SnippetTypeChecks.getDanger;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.Danger;
import com.zendelix.sdk.objects.ooi.snippet.AvalancheReportSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of an avalanche report snippet: title, category and danger levels. */
class AvalancheReportContentDelegate extends SnippetContentDelegate {
    AvalancheReportContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        Danger danger = snippet instanceof AvalancheReportSnippet ? getDanger((AvalancheReportSnippet) snippet) : null;
        // The bottom and top levels fill the format string in that order.
        setText(R.id.text_danger, danger != null
                ? string(R.string.snippet_danger_levels, danger.getDangerLevels().getBottom(), danger.getDangerLevels().getTop()) : null);
    }
}
