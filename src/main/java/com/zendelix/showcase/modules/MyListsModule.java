/*
 * Shows the user's lists as child list fragments stacked in one container. onCreateView sets up
 * the toolbar and adds the baskets list once. The optional create-list menu is added from the
 * login check's callback. When the baskets list reports its first non-empty page, onSnippetsLoaded
 * adds a separator and a starred-baskets list below it, but only if starred baskets exist. Clicks
 * on any snippet open it through the shared navigation.
 */
package com.zendelix.showcase.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zendelix.framework.views.LayoutHolder;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.api.sync.BasketsRepository;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.api.sync.query.BasketsRepositoryQuery;
import com.zendelix.sdk.api.sync.query.StarredBasketsRepositoryQuery;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.showcase.api.UserApi;
import com.zendelix.showcase.api.data.PageResult;
import com.zendelix.showcase.config.AppConfig;
import com.zendelix.showcase.content.snippet.SnippetListFragment;
import com.zendelix.showcase.framework.ModuleFragment;
import com.zendelix.showcase.framework.SeparatorConfig;
import com.zendelix.showcase.framework.SeparatorFragment;
import com.zendelix.showcase.framework.navigation.OoiNavigation;
import com.zendelix.showcase.framework.util.FragmentUtils;

public class MyListsModule extends ModuleFragment
    implements SnippetListFragment.OnSnippetsLoadedListener, SnippetListFragment.OnSnippetClickListener
{
    /**
     * Used both to avoid adding the baskets list twice and to recognise its load callbacks in
     * onSnippetsLoaded.
     */
    private final String basketsTag = "baskets_fragment";
    /**
     * Looked up before adding the starred section, so that section is added at most once per child
     * fragment manager.
     */
    private final String starredBasketsTag = "starred_baskets_fragment";

    public static MyListsModule newInstance()
    {
        MyListsModule module = new MyListsModule();

        Bundle args = new Bundle();
        args.putInt("module_title_id", R.string.lists);
        module.setArguments(args);

        return module;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LayoutHolder view = LayoutHolder.inflate(R.layout.fragment_my_lists_module, inflater, container);

        final Toolbar toolbar = view.findView(R.id.toolbar);
        setupToolbar(toolbar);
        // The menu is inflated inside the callback, so it can appear after the view is returned.
        // It is shown to logged-in users, or to anyone when the app config allows creating lists.
        UserApi.checkLoggedIn(this, (isLoggedIn) -> {
            if (isLoggedIn || AppConfig.canCreateLists(requireContext())) {
                toolbar.inflateMenu(R.menu.create_basket_menu);
            }
            return null;
        });

        // Child fragments survive view recreation in the child manager, so the tag lookup keeps a
        // second baskets list from being stacked on top of a restored one.
        if (getChildFragmentManager().findFragmentByTag(basketsTag) == null && FragmentUtils.isActive(this)) {
            getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container,
                    SnippetListFragment.builder()
                        .types(new int[0])
                        .swipeRefresh(false)
                        .showEmptyView(false)
                        .query(BasketsRepositoryQuery.builder().excludeIds(BasketsRepository.BasketId.RECENTLY_VIEWED.getLocalId()).build())
                        .build(),
                    basketsTag)
                .commit();
        }

        View fragmentContainer = view.findView(R.id.fragment_container);
        setupContentView(fragmentContainer);

        return view.getRoot();
    }

    @Override
    public void onSnippetClicked(@NonNull SnippetListFragment fragment, @NonNull OoiSnippet snippet)
    {
        OoiNavigation.openSnippet(fragment, snippet);
    }

    @Override
    public void onSnippetsLoaded(@NonNull SnippetListFragment fragment, @Nullable PageResult<OoiSnippet> snippets)
    {
        // Load callbacks can arrive after the module has gone inactive, and a child transaction
        // must not be started then.
        if (!FragmentUtils.isActive(this)) {
            return;
        }

        // Callbacks from any other list fragment are ignored, including the starred list once it
        // has been added. A null page is ignored too.
        if (basketsTag.equals(fragment.getTag()) && snippets != null) {
            // All three must hold: the baskets page has items, no starred list exists yet, and the
            // starred repository count is above zero. For example, with two baskets and zero
            // starred, nothing is added.
            if (!snippets.getItems().isEmpty() &&
                getChildFragmentManager().findFragmentByTag(starredBasketsTag) == null && RepositoryManager.instance(getContext()).getStarredBaskets().getCount() > 0) {

                // The separator and the starred list go into one transaction, so they are added
                // together, in this order, in a single commit.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container,
                    SeparatorFragment.newInstance(SeparatorConfig.builder()
                        .height(64)
                        .enabled(true)
                        .padding(16)
                        .margin(0)
                        .build(getContext())));
                transaction.add(R.id.fragment_container,
                    SnippetListFragment.builder()
                        .types(new int[0])
                        .swipeRefresh(false)
                        .showEmptyView(false)
                        .query(StarredBasketsRepositoryQuery.builder().build())
                        .build(),
                    starredBasketsTag);
                transaction.commit();
            }
        }
    }
}
