package com.zendelix.showcase.content.snippet.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.zendelix.callbacks.SnippetCallback;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.showcase.content.snippet.SnippetListener;

/**
 * Shows the texts of a snippet in the views under its root: the title ({@code text_title}, with the
 * id appended while ids are shown), the category ({@code text_category}) and what its kind adds in
 * {@link #bindContent}. A text view that is missing is skipped; an empty text hides its view.
 */
public abstract class SnippetContentDelegate {
    protected final View root;
    private boolean showIds;
    protected SnippetListener listener;

    protected SnippetContentDelegate(View root) {
        this.root = root;
    }

    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
    }

    public void setListener(SnippetListener listener) {
        this.listener = listener;
    }

    /**
     * The snippet must not be null. Title and category are bound before bindContent, so a subclass
     * may overwrite either.
     */
    public void bind(OAX oax, GlideRequests glide, SnippetCallback snippetCallback, OoiSnippet snippet) {
        // With ids shown, a title "Lake" with id 42 becomes "Lake [42]".
        setText(R.id.text_title, showIds ? snippet.getTitle() + " [" + snippet.getId() + "]" : snippet.getTitle());
        setText(R.id.text_category, snippet.getCategory() != null ? snippet.getCategory().getTitle() : null);
        bindContent(snippet);
    }

    /** Binds the fields of the snippet's kind. */
    protected void bindContent(OoiSnippet snippet) {
    }

    protected void setText(@IdRes int id, CharSequence text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(text);
            // Null and empty text both hide the view; any other text makes it visible again.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Formats the resource with the args, using the root's context.
     */
    protected String string(int resId, Object... args) {
        return root.getContext().getString(resId, args);
    }
}
