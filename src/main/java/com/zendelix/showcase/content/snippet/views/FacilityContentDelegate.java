/*
 * Adds a facility's location number and day of inspection under the title and category that its
 * base class binds. Each value is formatted into its own string resource. A missing value, or a
 * snippet of another kind, passes null, and that hides the value's view.
 */
package com.zendelix.showcase.content.snippet.views;

import android.view.View;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.FacilitySnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/** Content of a facility snippet: title, category, location number and day of inspection. */
class FacilityContentDelegate extends SnippetContentDelegate {
    FacilityContentDelegate(View root) {
        super(root);
    }

    @Override
    protected void bindContent(OoiSnippet snippet) {
        FacilitySnippet facility = snippet instanceof FacilitySnippet ? (FacilitySnippet) snippet : null;
        String number = facility != null ? facility.getLocationNumber() : null;
        String inspection = facility != null ? facility.getDayOfInspection() : null;
        setText(R.id.text_location_number, number != null ? string(R.string.snippet_location_number, number) : null);
        setText(R.id.text_inspection, inspection != null ? string(R.string.snippet_inspection, inspection) : null);
    }
}
