/*
 * A view that can show an OOI snippet, given the SDK handle, a Glide request manager and a snippet
 * callback.
 */
package com.zendelix.showcase.content;

import com.zendelix.callbacks.SnippetCallback;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

/**
 * Something that shows an OOI snippet.
 */
public interface SnippetBinder {
    void bind(OAX oax, GlideRequests glide, SnippetCallback snippetCallback, OoiSnippet snippet);
}
