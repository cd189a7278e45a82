/*
 * Wraps a snippet list in a module with a toolbar. The factories store the list builder's settings
 * and a title together in one argument bundle. onCreateView rebuilds the list fragment from those
 * same arguments and places it in the container once. Snippet clicks go to an injected listener
 * when one is set, otherwise to the default snippet navigation.
 */
package com.zendelix.showcase.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zendelix.framework.views.LayoutHolder;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.showcase.content.snippet.SnippetListFragment;
import com.zendelix.showcase.framework.BaseFragment;
import com.zendelix.showcase.framework.ModuleFragment;
import com.zendelix.showcase.framework.navigation.OoiNavigation;
import com.zendelix.showcase.framework.util.FragmentUtils;

/**
 * Create a list module from the arguments of a {@link SnippetListFragment.Builder} like:
 * <p>
 * <pre>
 * OoiListModule.newInstanceWithTitle(String, builder);
 * </pre>
 */
public class OoiListModule
    extends ModuleFragment
    implements SnippetListFragment.OnSnippetClickListener
{
    @BaseFragment.InjectListener
    private SnippetListFragment.OnSnippetClickListener contentListener;

    public static OoiListModule newInstanceWithTitleId(@StringRes int titleResId, @NonNull SnippetListFragment.Builder snippetLoader)
    {
        OoiListModule f = new OoiListModule();

        // The builder's bundle becomes the argument bundle itself, so the title key sits beside
        // the list settings. onCreateView later reads the list settings back with fromArguments.
        Bundle args = snippetLoader.toBundle();
        args.putInt("module_title_id", titleResId);
        f.setArguments(args);

        return f;
    }

    public static OoiListModule newInstanceWithTitle(@NonNull String title, @NonNull SnippetListFragment.Builder snippetLoader)
    {
        OoiListModule f = new OoiListModule();

        Bundle args = snippetLoader.toBundle();
        // Unlike the id variant, this stores a literal title string under a different key.
        args.putString("module_title", title);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LayoutHolder view = LayoutHolder.inflate(R.layout.fragment_ooi_list_module, inflater, container);

        Toolbar toolbar = view.findView(R.id.toolbar);
        setupToolbar(toolbar);

        // Checks by container id rather than tag, so a list restored into the container after
        // recreation is reused instead of replaced.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null && FragmentUtils.isActive(this)) {
            getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container,
                    SnippetListFragment.fromArguments(getArguments()).build())
                .commit();
        }

        View fragmentContainer = view.findView(R.id.fragment_container);
        setupContentView(fragmentContainer);

        return view.getRoot();
    }

    @Override
    public void onSnippetClicked(@NonNull SnippetListFragment fragment, @NonNull OoiSnippet snippet)
    {
        // Reading the field once makes the null check and the call use the same listener.
        SnippetListFragment.OnSnippetClickListener contentListener = this.contentListener;
        if (contentListener != null) {
            contentListener.onSnippetClicked(fragment, snippet);
        }
        else {
            OoiNavigation.openSnippet(fragment, snippet);
        }
    }
}
