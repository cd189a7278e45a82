package com.zendelix.showcase.framework.util;

import androidx.fragment.app.Fragment;

public final class FragmentUtils
{
    private FragmentUtils()
    {
    }

    /**
     * Whether the fragment is added to a living activity and not on its way out, so that its
     * child fragment manager may take transactions.
     */
    public static boolean isActive(Fragment fragment)
    {
        // Each check matters: an added fragment can still be removing or detached, and its
        // activity may be finishing.
        return fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached()
            && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }
}
