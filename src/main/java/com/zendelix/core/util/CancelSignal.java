package com.zendelix.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The cancel state of a load shared by several callers: it is cancelled once every token attached
 * to it is, so one caller giving up does not stop the load for the others.
 */
public class CancelSignal extends CancelToken {
    private final List<CancelToken> tokens = new ArrayList<>();

    /**
     * Tokens are never removed. Returns this so that attach calls can be chained.
     */
    public synchronized CancelSignal attach(CancelToken token) {
        tokens.add(token);
        return this;
    }

    @Override
    public synchronized boolean isCancelled() {
        // A cancel() on the signal itself cancels it whatever its tokens say.
        if (super.isCancelled()) {
            return true;
        }
        // With no tokens attached the load is not cancelled, rather than being vacuously cancelled
        // by an empty all-check.
        if (tokens.isEmpty()) {
            return false;
        }
        for (CancelToken token : tokens) {
            if (!token.isCancelled()) {
                return false;
            }
        }
        return true;
    }
}
