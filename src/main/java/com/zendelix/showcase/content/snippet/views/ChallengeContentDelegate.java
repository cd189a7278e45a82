package com.zendelix.showcase.content.snippet.views;

import android.view.View;

/** Content of a challenge snippet: its title and category. */
class ChallengeContentDelegate extends SnippetContentDelegate {
    /**
     * Nothing beyond the base class's title and category is bound here.
     */
    ChallengeContentDelegate(View root) {
        super(root);
    }
}
