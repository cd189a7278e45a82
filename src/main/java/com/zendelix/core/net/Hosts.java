package com.zendelix.core.net;

/**
 * The one setting that points the app's servers elsewhere: the system property
 * {@value #SERVER_PROPERTY} (for example {@code http://127.0.0.1:8080}) replaces the scheme, host and
 * port of every address built through {@link #url(String)}; unset, the address stays as written.
 */
public final class Hosts {
    public static final String SERVER_PROPERTY = "zendelix.server";

    private Hosts() {
    }

    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
