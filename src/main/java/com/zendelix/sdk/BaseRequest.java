package com.zendelix.sdk;

import com.zendelix.showcase.framework.AppLog;

import java.util.concurrent.Callable;

/**
 * A request that runs when {@link #sync()} is called, on the calling thread.
 *
 * @param <T> the result type
 */
public abstract class BaseRequest<T> {

    /**
     * @return the result, or null if the request failed
     */
    public abstract T sync();

    /** A request running call; a call that throws gives null. */
    public static <T> BaseRequest<T> of(Callable<T> call) {
        // Nothing is cached: each sync() runs the callable again.
        return new BaseRequest<T>() {
            @Override
            public T sync() {
                try {
                    // Any Exception is logged and becomes null, so a callable that returns null
                    // looks like a failure. Errors propagate.
                    return call.call();
                } catch (Exception e) {
                    AppLog.warn("BaseRequest", "Request failed: " + e);
                    return null;
                }
            }
        };
    }
}
