package com.zendelix.core.net;

/**
 * The app's HTTP client; only its error type is used here.
 */
public class HttpClient {

    /** A request the server answered with a status other than success. */
    public static class HttpStatusException extends Exception {
        /**
         * The status is kept as text, as it came.
         */
        public final String status;
        /**
         * Set when the exception is created, not when the response arrived.
         */
        public final long timestamp = System.currentTimeMillis();

        public HttpStatusException(String status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
