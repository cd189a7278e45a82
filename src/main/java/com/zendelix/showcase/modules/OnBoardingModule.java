/*
 * Logs the user in to the community, then loads an onboarding web page with the session token. The
 * page is also shown inside the toolbar-equipped web module. A JavaScript bridge lets the page
 * toggle a toolbar skip item. Bridge calls arrive off the main thread and are posted to a Handler
 * created in onCreate. handleUrl intercepts the app's "onboarded user" link to clear navigation
 * and open the target menu item. Leaving the module for good requests a community sync.
 */
package com.zendelix.showcase.modules;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.ResultListener;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.objects.community.authentication.LoginResult;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.community.CommunityWebModule;
import com.zendelix.showcase.framework.dialog.MessageDialogFragment;

/**
 * A module that logs the user in and then displays the onboarding page, optionally with a skip menu.
 * <p>
 * The page tells the application through the {@code Onboarding} javascript interface
 * whether the user can skip it or not.
 */
public class OnBoardingModule
    extends CommunityWebModule
    implements ResultListener<LoginResult>
{
    /**
     * Object exposed to page script under the name "Onboarding". Only notifySkippable is
     * annotated, so it is the only method script can call.
     */
    private class OnboardingBridge
    {
        private OnboardingBridge()
        {
        }

        @JavascriptInterface
        public void notifySkippable(final boolean skippable)
        {
            // WebView calls annotated interface methods on a background thread, so the toolbar
            // change is posted to the main-thread handler.
            handler.post(() -> setSkippable(skippable));
        }

        private void setSkippable(boolean skippable)
        {
            setSkipVisible(skippable);
        }
    }

    /**
     * Created in onCreate on the main thread, so it posts to the main looper. It must exist before
     * the bridge is registered after login.
     */
    private Handler handler;

    public OnBoardingModule()
    {
    }

    @Override
    public void onResult(@Nullable LoginResult result)
    {
        onLoginResult(result);
    }

    public static OnBoardingModule newInstance(String targetMenuItem)
    {
        Bundle args = new Bundle();
        args.putString("target_menu_item", targetMenuItem);
        args.putInt("module_title_id", R.string.on_boarding);

        OnBoardingModule f = new OnBoardingModule();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Login starts once the activity exists. Its result comes back through onResult, which
        // forwards it to onLoginResult.
        CommunityAuth.login(this, this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Sync is requested only when the fragment is being removed, not when it merely stops, for
        // example when the app goes to the background.
        if (isRemoving()) {
            RepositoryManager.instance(getContext()).requestCommunitySync();
        }
    }

    @Override
    protected boolean handleUrl(@Nullable String url)
    {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        String uriScheme = getString(R.string.app_uri_scheme_generic);
        String providedScheme = getString(R.string.app__url_scheme);
        String userHost = getString(R.string.app_uri_host_onboarded_user);

        // Only app scheme links to the "onboarded user" host are handled.

        if (!uriScheme.equalsIgnoreCase(uri.getScheme()) && !providedScheme.equalsIgnoreCase(uri.getScheme()) ||
            !userHost.equalsIgnoreCase(uri.getHost())) {
            return false;
        }

        // Clear the navigation stack before opening the target menu item.

        navigation().clearStack();
        String menuItem = getArguments() != null ? getArguments().getString("target_menu_item") : null;
        // The target comes from the arguments given to newInstance. It is skipped when absent, or
        // when that item is already showing after the stack is cleared. True is returned either
        // way once the link has matched.
        if (menuItem != null && !navigation().isShowing(menuItem)) {
            navigation().openMenuItem(menuItem);
        }

        return true;
    }

    @Override
    protected WebViewModule createWebFragment(String url)
    {
        Bundle arg = new Bundle();
        if (getArguments() != null) {
            // Copying all arguments carries the target menu item and title into each nested page.
            // The new page then gets its own url key.
            arg.putAll(getArguments());
        }

        arg.putString("url", url);

        OnBoardingModule f = new OnBoardingModule();
        f.setArguments(arg);

        return f;
    }

    private void setSkipVisible(boolean visible)
    {
        // Does nothing until a toolbar exists. It also does nothing if the skip menu has not been
        // inflated yet.
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }

        MenuItem skipItem = toolbar.getMenu().findItem(R.id.item_skip);
        if (skipItem != null) {
            skipItem.setVisible(visible);
        }
    }

    public void onLoginResult(@Nullable LoginResult loginResult)
    {
        // A null result is treated as a connection failure, not as a rejected login.
        if (loginResult == null) {
            showDialog(MessageDialogFragment.builder()
                .message(getString(R.string.no_internet_connect))
                .positiveButton(getString(R.string.ok))
                .build(), null);

            return;
        }

        if (loginResult.isSuccess()) {
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                toolbar.inflateMenu(R.menu.skip_menu);
                // The skip item starts hidden and only appears once the page reports it as
                // skippable through the bridge.
                setSkipVisible(false);
                toolbar.setOnMenuItemClickListener(this::onSkipClicked);
            }

            // Removing the old bridge first means a repeated successful login leaves exactly one
            // bridge bound under "Onboarding".
            getWebView().removeJavascriptInterface("Onboarding");
            getWebView().addJavascriptInterface(new OnboardingBridge(), "Onboarding");
            loadUrl(getOaClient().communityX()
                .getOnBoardingUrl(false, loginResult.getSession()
                    .getToken()));
        }
        else {
            // Falls back to a generic error text when the failed result has no message.
            String message = loginResult.getMessage() != null ? loginResult.getMessage() : getString(R.string.unknown_error);
            showDialog(MessageDialogFragment
                .builder()
                .message(message)
                .positiveButton(getString(R.string.ok))
                .build(), null);
        }
    }

    private boolean onSkipClicked(MenuItem item)
    {
        // Finishes the module only for the skip item, but reports every menu click as consumed.
        if (item.getItemId() == R.id.item_skip) {
            finishModule(null);
        }

        return true;
    }
}
