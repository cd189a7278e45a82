package com.zendelix.showcase.framework;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.ResultListener;

/**
 * A screen of the app with its own toolbar, shown by the launcher activity. The arguments
 * "module_title_id" (a string resource) or "module_title" give the toolbar's title.
 */
public class ModuleFragment extends BaseFragment
{
    /**
     * Filled on attach from the parent fragment or the activity. It is null before that, or when
     * neither implements ModuleNavigation.
     */
    @InjectListener
    private ModuleNavigation navigation;

    private Toolbar toolbar;

    /**
     * The activity (or parent fragment) that hosts this module.
     */
    public ModuleNavigation navigation()
    {
        return navigation;
    }

    protected void setupToolbar(Toolbar toolbar)
    {
        this.toolbar = toolbar;

        Bundle args = getArguments();
        // A resource title wins over a plain one; with neither, the toolbar title stays unchanged.
        if (args != null && args.containsKey("module_title_id")) {
            toolbar.setTitle(args.getInt("module_title_id"));
        }
        else if (args != null && args.containsKey("module_title")) {
            toolbar.setTitle(args.getString("module_title"));
        }
    }

    @Nullable
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    /**
     * The content below the toolbar gets the window's background, so it is opaque.
     */
    protected void setupContentView(View content)
    {
        TypedArray a = requireContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // A background already set is kept; the attributes are recycled either way.
        if (content.getBackground() == null) {
            content.setBackground(a.getDrawable(0));
        }
        a.recycle();
    }

    public void closeModule()
    {
        navigation.closeModule();
    }

    /**
     * Ends this module; the listener, if any, hears of it once the module is gone.
     */
    public void finishModule(@Nullable ResultListener<Void> listener)
    {
        navigation.finishModule();
        // Called right after finishModule returns, always with a null result.
        if (listener != null) {
            listener.onResult(null);
        }
    }

    public void showDialog(DialogFragment dialog, @Nullable String tag)
    {
        dialog.show(getChildFragmentManager(), tag);
    }

    public OAX getOaClient()
    {
        // Returns a new client on every call; throws when the fragment is not attached.
        return new OAX(requireContext());
    }
}
