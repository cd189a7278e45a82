package com.zendelix.sdk;

import androidx.annotation.Nullable;

/**
 * Receives the result of a request; null when there is none (for example without a connection).
 */
public interface ResultListener<T>
{
    /**
     * When delivered through RepositoryManager.enqueue, this runs on the main thread.
     */
    void onResult(@Nullable T result);
}
