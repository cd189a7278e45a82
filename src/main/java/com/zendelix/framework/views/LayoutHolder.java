package com.zendelix.framework.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * An inflated layout and typed lookups of the views in it.
 */
public class LayoutHolder
{
    private final View root;

    private LayoutHolder(View root)
    {
        this.root = root;
    }

    /**
     * Inflates the layout with the container's layout params, without attaching it.
     */
    public static LayoutHolder inflate(@LayoutRes int layoutRes, LayoutInflater inflater, @Nullable ViewGroup container)
    {
        // attachToRoot is false, so the caller adds the view itself. The container only supplies
        // layout params; with null, the layout root's layout_ attributes are dropped.
        return new LayoutHolder(inflater.inflate(layoutRes, container, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id)
    {
        // Null when no view has the id. The unchecked cast fails with ClassCastException only
        // where the caller assigns the result to the wrong type.
        return (T) root.findViewById(id);
    }

    public View getRoot()
    {
        return root;
    }
}
