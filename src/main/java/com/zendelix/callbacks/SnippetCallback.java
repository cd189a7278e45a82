package com.zendelix.callbacks;

/**
 * What a screen hands to the snippets it binds, to hear back from them.
 */
public interface SnippetCallback {
}
