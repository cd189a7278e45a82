package com.zendelix.showcase.api;

import androidx.fragment.app.Fragment;

import com.zendelix.showcase.api.community.CommunityAuth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The signed-in user.
 */
public final class UserApi
{
    private UserApi()
    {
    }

    /**
     * Tells the callback whether the user has a session.
     */
    public static void checkLoggedIn(Fragment fragment, Function1<Boolean, Unit> callback)
    {
        // Calls back at once on the calling thread; a stored session token counts as logged in,
        // without asking the server.
        callback.invoke(CommunityAuth.isLoggedIn(fragment.requireContext()));
    }
}
