package com.zendelix.showcase.content.snippet;

/**
 * Listens to a snippet's content; set on its view with {@code OoiSnippetView.setListener}.
 */
public interface SnippetListener {
}
