package com.zendelix.sdk.api.community;

import android.net.Uri;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.objects.community.authentication.LoginResult;
import com.zendelix.sdk.objects.community.authentication.ResendActivationResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The community part of the API: sign-in, the activation mail and the onboarding page. The
 * requests block; callers run them off the main thread.
 */
public class CommunityX
{
    /**
     * The onboarding page for the session's user; {@code force} shows it even to a user who has
     * been through it.
     */
    public String getOnBoardingUrl(boolean force, String token)
    {
        // force becomes "true" or "false". The token is encoded so that characters such as & or =
        // cannot break the query.
        return OAX.apiUrl("/community/onboarding?force=" + force + "&token=" + Uri.encode(token));
    }

    public LoginResult login(String user) throws IOException
    {
        // The name is encoded into a form body, not the address.
        return post("/community/login", "user=" + Uri.encode(user), LoginResult.class);
    }

    /**
     * Sends the activation mail again; with {@code appLink} its link opens the app.
     */
    public ResendActivationResult resendActivation(String user, boolean appLink) throws IOException
    {
        return post("/community/activation/resend", "user=" + Uri.encode(user) + "&app_link=" + appLink,
            ResendActivationResult.class);
    }

    /**
     * Posts a form body and reads the JSON answer as type. An HTTP error status makes
     * getInputStream throw IOException, so errors never reach the mapper.
     */
    private static <T> T post(String path, String form, Class<T> type) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(OAX.apiUrl(path)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body has to be written and closed before getInputStream, which completes the
            // request and reads the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return ObjectMappers.getSharedMapper().readValue(in, type);
            }
        }
        finally {
            // Runs even when writing or parsing throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
