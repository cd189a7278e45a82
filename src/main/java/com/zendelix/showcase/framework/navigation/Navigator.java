package com.zendelix.showcase.framework.navigation;

import androidx.fragment.app.FragmentManager;

import com.zendelix.showcase.framework.BaseFragment;

/**
 * Navigation within the app's fragments.
 */
public final class Navigator {
    private Navigator() {
    }

    /** Reloads a fragment by detaching and attaching it again, which recreates its view. */
    public static void reload(BaseFragment fragment) {
        // A fragment that is not added may have no parent manager, and getParentFragmentManager
        // would throw.
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        // Two separate commitNow calls let the detach, which destroys the view, finish before the
        // attach recreates it.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }
}
