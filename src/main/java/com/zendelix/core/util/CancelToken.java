package com.zendelix.core.util;

/**
 * Lets the caller of a load give it up: loads check {@link #isCancelled()} between their steps.
 */
public class CancelToken {
    /**
     * Volatile so that a cancel from another thread is seen by the loading thread. Cancelling
     * cannot be undone.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
