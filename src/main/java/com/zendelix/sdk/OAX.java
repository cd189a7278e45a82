package com.zendelix.sdk;

import android.content.Context;

import com.zendelix.core.net.Hosts;
import com.zendelix.sdk.api.community.CommunityX;
import com.zendelix.sdk.api.RoutingApi;
import com.zendelix.sdk.api.UtilApi;

/**
 * Entry point of the SDK: the app's context and the clients of the API.
 */
public class OAX {
    /** The API's host as the app knows it; every address goes through {@link Hosts#url(String)}. */
    public static final String API_HOST = "https://api.zendelix.example";

    private final Context context;

    public OAX(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each call makes a new client; nothing is cached here.
     */
    public RoutingApi routing() {
        return new RoutingApi();
    }

    public UtilApi util() {
        return new UtilApi(context);
    }

    /** The address of an API path such as "/ooi/abc.json". */
    public static String apiUrl(String path) {
        // The path is appended as is, so it must start with "/".
        return Hosts.url(API_HOST + path);
    }

    public CommunityX communityX() {
        return new CommunityX();
    }
}
