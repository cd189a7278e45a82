package com.zendelix.showcase.api.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.ResultListener;
import com.zendelix.sdk.objects.community.authentication.LoginResult;
import com.zendelix.sdk.objects.community.authentication.ResendActivationResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's community account: sign-in and the activation mail. The account's user name and
 * session are kept in the preferences {@value #PREFERENCES}. Requests run off the main thread; the
 * listener hears on the main thread while the fragment is added, with null when the server could
 * not be reached.
 */
public final class CommunityAuth
{
    public static final String PREFERENCES = "community_auth";
    public static final String USER_NAME = "login_user_name";
    public static final String SESSION_TOKEN = "session_token";

    /**
     * Daemon threads never keep the process alive; the cached pool adds a thread for each request
     * running at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "community-auth");
        thread.setDaemon(true);
        return thread;
    });

    private CommunityAuth()
    {
    }

    /**
     * Signs in the user named in the fragment's arguments, else the account's user.
     */
    public static void login(Fragment fragment, ResultListener<LoginResult> listener)
    {
        // The application context is captured because the preferences write may run after the
        // fragment is gone.
        Context app = fragment.requireContext().getApplicationContext();
        String argument = fragment.getArguments() != null ? fragment.getArguments().getString(USER_NAME) : null;
        // A user name in the arguments wins over the stored one.
        String user = argument != null ? argument : getUserName(app);
        OAX oax = new OAX(app);

        run(fragment, () -> {
            // With no user name an empty name is sent rather than null.
            LoginResult result = oax.communityX().login(user != null ? user : "");
            // Only a success carrying a session stores name and token; any other result leaves the
            // earlier session in place.
            if (result.isSuccess() && result.getSession() != null) {
                preferences(app).edit()
                    .putString(USER_NAME, user)
                    .putString(SESSION_TOKEN, result.getSession().getToken())
                    .apply();
            }
            return result;
        }, listener);
    }

    /**
     * Asks the server to send the activation mail again to the user named under
     * "login_user_name" in args.
     */
    public static void resendActivation(Fragment fragment, Bundle args, boolean appLink, ResultListener<ResendActivationResult> listener)
    {
        String user = args.getString(USER_NAME);
        OAX oax = new OAX(fragment.requireContext());

        run(fragment, () -> oax.communityX().resendActivation(user != null ? user : "", appLink), listener);
    }

    @Nullable
    public static String getUserName(Context context)
    {
        return preferences(context).getString(USER_NAME, null);
    }

    @Nullable
    public static String getSessionToken(Context context)
    {
        return preferences(context).getString(SESSION_TOKEN, null);
    }

    public static boolean isLoggedIn(Context context)
    {
        // Logged in just means a token is stored; it is never checked with the server here.
        return getSessionToken(context) != null;
    }

    private static <T> void run(Fragment fragment, Callable<T> request, ResultListener<T> listener)
    {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result;
            try {
                // Any exception becomes a null result, so the listener cannot tell what failed.
                result = request.call();
            }
            catch (Exception e) {
                result = null;
            }
            T answer = result;
            main.post(() -> {
                // The listener is never called for a removed fragment, so it may touch the
                // fragment's views without checking.
                if (fragment.isAdded()) {
                    listener.onResult(answer);
                }
            });
        });
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
