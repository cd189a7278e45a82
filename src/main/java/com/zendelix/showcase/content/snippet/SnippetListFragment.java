/*
 * Loads the full result of its query in one request, keeps it in memory, and hands it to the
 * adapter in pages of PAGE_SIZE each time the adapter calls loadMore. The fragment's arguments
 * hold the query and its options and are read again for each request. The loaded list and the
 * count already shown outlive the view, so a recreated view starts with the same rows. A failed
 * load sets an error state and sends a null page.
 */
package com.zendelix.showcase.content.snippet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.GlideApp;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.api.sync.query.BasketsRepositoryQuery;
import com.zendelix.sdk.api.sync.query.StarredBasketsRepositoryQuery;
import com.zendelix.sdk.api.util.StreamUtils;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.showcase.api.data.PageResult;
import com.zendelix.showcase.content.snippet.views.OoiSnippetView;
import com.zendelix.showcase.framework.BaseFragment;
import com.zendelix.showcase.framework.recycler.PagingAdapter;
import com.zendelix.showcase.framework.views.LoadingStateView.LoadingState;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of snippets from its query (the user's lists, the starred lists, or a JSON array of
 * snippets at an address), loaded once and shown page by page as the list scrolls to its end. The
 * parent fragment or the activity hears of clicks and loaded pages through the listener
 * interfaces it implements. Built from a {@link Builder}, whose arguments are the fragment's.
 */
public class SnippetListFragment extends BaseFragment implements PagingAdapter.LoadMoreListener
{
    public interface OnSnippetClickListener
    {
        void onSnippetClicked(@NonNull SnippetListFragment fragment, @NonNull OoiSnippet snippet);
    }

    public interface OnSnippetsLoadedListener
    {
        /**
         * A page was shown; null when the query failed.
         */
        void onSnippetsLoaded(@NonNull SnippetListFragment fragment, @Nullable PageResult<OoiSnippet> snippets);
    }

    /**
     * Snippets added per loadMore call; the whole query result is still fetched at once.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Keeps the list's element type for Jackson, which a plain List class would lose.
     */
    private static final TypeReference<List<OoiSnippet>> SNIPPETS = new TypeReference<List<OoiSnippet>>()
    {
    };

    private static final String TYPES = "snippet_types";
    private static final String SWIPE_REFRESH = "snippet_swipe_refresh";
    private static final String SHOW_EMPTY_VIEW = "snippet_show_empty_view";
    /**
     * Holds one of the three query values below; each query or url call overwrites it, so the last
     * one set wins.
     */
    private static final String QUERY = "snippet_query";
    private static final String EXCLUDE_IDS = "snippet_exclude_ids";
    private static final String URL = "snippet_url";
    private static final String QUERY_BASKETS = "baskets";
    private static final String QUERY_STARRED_BASKETS = "starred_baskets";
    private static final String QUERY_URL = "url";

    /**
     * These listeners may stay null; every use below checks for null first.
     */
    @InjectListener
    private OnSnippetClickListener clickListener;
    @InjectListener
    private OnSnippetsLoadedListener loadedListener;

    private SnippetAdapter adapter;
    /**
     * Null until the first load succeeds; after that it holds the filtered result, which this
     * fragment never reloads.
     */
    private List<OoiSnippet> snippets;
    /**
     * The number of snippets already given to the adapter, from 0 up to snippets.size().
     */
    private int shown;

    public static Builder builder()
    {
        return new Builder(new Bundle());
    }

    /**
     * A builder with the arguments of another builder's {@link Builder#toBundle()}.
     */
    public static Builder fromArguments(@Nullable Bundle args)
    {
        // Copies the bundle so the builder's changes do not reach the caller's bundle.
        return new Builder(args != null ? new Bundle(args) : new Bundle());
    }

    public static class Builder
    {
        private final Bundle args;

        private Builder(Bundle args)
        {
            this.args = args;
        }

        public Bundle toBundle()
        {
            // Returns a copy, so later builder calls do not change bundles already handed out.
            return new Bundle(args);
        }

        /**
         * Shows only snippets of these {@link OoiType} ordinals; none given shows every type.
         */
        public Builder types(int[] types)
        {
            args.putIntArray(TYPES, types);
            return this;
        }

        /**
         * Pull to refresh; kept with the arguments, not offered (the build has no
         * SwipeRefreshLayout).
         */
        public Builder swipeRefresh(boolean swipeRefresh)
        {
            args.putBoolean(SWIPE_REFRESH, swipeRefresh);
            return this;
        }

        /**
         * Shows a message when the query finds nothing.
         */
        public Builder showEmptyView(boolean showEmptyView)
        {
            args.putBoolean(SHOW_EMPTY_VIEW, showEmptyView);
            return this;
        }

        public Builder query(BasketsRepositoryQuery query)
        {
            args.putString(QUERY, QUERY_BASKETS);
            // The exclude IDs are kept as given and passed to find when the request runs.
            args.putStringArray(EXCLUDE_IDS, query.getExcludeIds());
            return this;
        }

        public Builder query(StarredBasketsRepositoryQuery query)
        {
            args.putString(QUERY, QUERY_STARRED_BASKETS);
            return this;
        }

        /**
         * The snippets of the JSON array at url.
         */
        public Builder url(String url)
        {
            args.putString(QUERY, QUERY_URL);
            // Setting a url after a baskets query leaves its exclude IDs in the arguments, but
            // request ignores them for the url query.
            args.putString(URL, url);
            return this;
        }

        public SnippetListFragment build()
        {
            SnippetListFragment fragment = new SnippetListFragment();
            // Each fragment gets its own copy of the arguments, so one builder can build several
            // fragments.
            fragment.setArguments(toBundle());
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SnippetAdapter(this);
        // When the view is recreated after loading, the rows already shown come back; for example,
        // shown 40 restores the first 40 snippets.
        if (snippets != null) {
            adapter.setItems(new ArrayList<>(snippets.subList(0, shown)));
        }
        // The adapter asks for the first page when it shows its loading row.
        adapter.setLoadMoreListener(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public boolean hasMore()
    {
        // True before the first load so that the adapter asks for it; afterwards true while rows
        // remain, and false at once for an empty result.
        return snippets == null || shown < snippets.size();
    }

    @Override
    public void loadMore()
    {
        if (snippets != null) {
            // Later pages come from the list in memory without a new request.
            showNextPage();
            return;
        }
        RepositoryManager.instance(requireContext()).enqueue(request(requireArguments()), result -> {
            // The result can arrive after the fragment was removed, and then nothing is touched.
            if (!isAdded()) {
                return;
            }
            // Null marks a failed query; snippets stays null, so hasMore stays true.
            if (result == null) {
                adapter.setLoadingState(LoadingState.ERRONEOUS);
                if (loadedListener != null) {
                    loadedListener.onSnippetsLoaded(this, null);
                }
                return;
            }
            // Filtering happens once here, so paging counts only snippets of the wanted types.
            snippets = ofTypes(result, requireArguments().getIntArray(TYPES));
            if (snippets.isEmpty() && requireArguments().getBoolean(SHOW_EMPTY_VIEW)) {
                adapter.setEmptyMessage(getString(R.string.snippet_list_empty));
            }
            // Runs for an empty result too, so the listener gets an empty page and hasMore turns
            // false.
            showNextPage();
        });
    }

    private void showNextPage()
    {
        // Example: 45 snippets with 40 shown gives end 45 and a page of 5, shown becomes 45, and
        // hasMore is then false.
        int end = Math.min(shown + PAGE_SIZE, snippets.size());
        PageResult<OoiSnippet> page = new PageResult<>(new ArrayList<>(snippets.subList(shown, end)));
        shown = end;
        // The adapter gets the whole prefix shown so far as a fresh list, not just the new page.
        adapter.setItems(new ArrayList<>(snippets.subList(0, end)));
        adapter.setLoadingState(LoadingState.IDLE);
        if (loadedListener != null) {
            loadedListener.onSnippetsLoaded(this, page);
        }
    }

    private void onSnippetClicked(OoiSnippet snippet)
    {
        if (clickListener != null) {
            clickListener.onSnippetClicked(this, snippet);
        }
    }

    private BaseRequest<List<OoiSnippet>> request(Bundle args)
    {
        RepositoryManager repositories = RepositoryManager.instance(requireContext());
        // A missing query key defaults to the empty string and falls through to the url branch.
        switch (args.getString(QUERY, "")) {
            case QUERY_BASKETS:
                return BaseRequest.of(() -> repositories.getBaskets().find(args.getStringArray(EXCLUDE_IDS)));
            case QUERY_STARRED_BASKETS:
                return BaseRequest.of(() -> repositories.getStarredBaskets().find());
            default:
                String url = args.getString(URL);
                // Parses the text read from url as a JSON array of snippets.
                return BaseRequest.of(() -> ObjectMappers.getSharedMapper().readValue(StreamUtils.read(url), SNIPPETS));
        }
    }

    private static List<OoiSnippet> ofTypes(List<OoiSnippet> snippets, @Nullable int[] types)
    {
        if (types == null || types.length == 0) {
            // Without a filter the same list is returned, not a copy.
            return snippets;
        }
        List<OoiSnippet> found = new ArrayList<>();
        for (OoiSnippet snippet : snippets) {
            for (int type : types) {
                // A snippet without a type matches no filter, and break stops a repeated type from
                // adding a snippet twice; the input order is kept.
                if (snippet.getType() != null && snippet.getType().ordinal() == type) {
                    found.add(snippet);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * A large list snippet view per row, one view type per OOI type (0 for an unknown type).
     */
    private static class SnippetAdapter extends PagingAdapter<OoiSnippet>
    {
        private final SnippetListFragment fragment;
        private final OAX oax;
        private final GlideRequests glide;

        SnippetAdapter(SnippetListFragment fragment)
        {
            super(fragment);
            this.fragment = fragment;
            // Glide bound to the fragment follows its lifecycle, pausing and clearing requests
            // with it.
            this.oax = new OAX(fragment.requireContext());
            this.glide = GlideApp.with(fragment);
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
        {
            // Reverses getContentType: view type 4 gives OoiType.values()[3], and 0 gives a view
            // with no type.
            OoiType type = viewType > 0 ? OoiType.values()[viewType - 1] : null;
            OoiSnippetView view = new OoiSnippetView(parent.getContext(), type, 2, true, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view)
            {
            };
        }

        @Override
        public void bindContent(OoiSnippet content, RecyclerView.ViewHolder vh)
        {
            ((OoiSnippetView) vh.itemView).bind(oax, glide, null, content);
            // Set on every bind so that a recycled row reports the snippet it shows now.
            vh.itemView.setOnClickListener(v -> fragment.onSnippetClicked(content));
        }

        @Override
        public int getContentType(OoiSnippet content)
        {
            // Shifted by one so that 0 stays free for snippets without a type.
            return content.getType() != null ? content.getType().ordinal() + 1 : 0;
        }
    }
}
