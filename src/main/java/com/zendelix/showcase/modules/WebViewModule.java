package com.zendelix.showcase.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zendelix.framework.views.LayoutHolder;
import com.zendelix.julianalps.R;
import com.zendelix.showcase.framework.ModuleFragment;

/**
 * A module showing the web page given in the argument "url". A link that {@link #handleUrl}
 * does not consume opens as a child page in a new module from {@link #createWebFragment}.
 */
public class WebViewModule extends ModuleFragment
{
    private WebView webView;

    /**
     * For a title from a string resource. OoiNavigation passes its title as text under
     * "module_title" instead.
     */
    public static Bundle arguments(@StringRes int titleId, String url)
    {
        Bundle args = new Bundle();
        args.putInt("module_title_id", titleId);
        args.putString("url", url);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LayoutHolder layout = LayoutHolder.inflate(R.layout.fragment_webview_module, inflater, container);
        // This must run first: it assigns webView, which setupContentView receives.
        setupWebView(layout, savedInstanceState);
        setupContentView(webView);
        return layout.getRoot();
    }

    /**
     * Sets up the layout's toolbar (if any) and its WebView "web_view", which shows the saved
     * state or else the argument "url".
     */
    protected void setupWebView(LayoutHolder layout, @Nullable Bundle savedInstanceState)
    {
        Toolbar toolbar = layout.findView(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }

        webView = layout.findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is taken over. Returning true keeps the WebView from loading the link
                // itself, so a link is either consumed by handleUrl or opened as a new module,
                // never in this page.
                if (!handleUrl(url)) {
                    navigation().openModule(createWebFragment(url));
                }
                return true;
            }
        });

        // Saved state wins over the argument, so a recreated module keeps the page the user had
        // reached. With neither, the WebView stays blank.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // webView is null when the view was never created.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Returns true when the module consumed the link itself.
     */
    protected boolean handleUrl(@Nullable String url)
    {
        // Subclasses override this to consume links. The default consumes none.
        return false;
    }

    /**
     * The module of a child page: this module's arguments with the page's url.
     */
    protected WebViewModule createWebFragment(String url)
    {
        WebViewModule f = new WebViewModule();
        f.setArguments(childArguments(url));
        return f;
    }

    /**
     * All of this module's arguments, such as its title, are carried over, and only "url" is
     * replaced.
     */
    protected Bundle childArguments(String url)
    {
        Bundle args = new Bundle();
        if (getArguments() != null) {
            args.putAll(getArguments());
        }
        args.putString("url", url);
        return args;
    }

    public WebView getWebView()
    {
        return webView;
    }

    public void loadUrl(String url)
    {
        // Valid only after onCreateView has assigned webView.
        webView.loadUrl(url);
    }
}
