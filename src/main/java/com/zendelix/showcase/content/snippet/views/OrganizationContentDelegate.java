package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of an organization snippet: its title and category. */
class OrganizationContentDelegate extends SnippetContentDelegate {
    /**
     * Adds no fields; the base bind covers the title and category.
     */
    OrganizationContentDelegate(View root) {
        super(root);
    }
}
