/*
 * Turns an open state into the text shown for huts and gastronomy snippets.
 */
package com.zendelix.showcase.content.snippet.views;

import android.content.Context;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.OpenState;

final class OpenStates {
    private OpenStates() {
    }

    /** "Open" or "Closed"; nothing when the state is unknown. */
    static String text(Context context, OpenState state) {
        if (state == OpenState.OPEN) {
            return context.getString(R.string.snippet_open);
        }
        // Null and any state other than OPEN or CLOSED give null, which setText turns into a
        // hidden view.
        return state == OpenState.CLOSED ? context.getString(R.string.snippet_closed) : null;
    }
}
