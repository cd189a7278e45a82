/*
 * Hosts one module at a time in R.id.module_container and keeps the opened modules on the fragment
 * back stack. createModule maps each menu item to a module, which is shown with the item's name as
 * both its fragment tag and its back stack name, so isShowing can recognise it later; modules
 * opened through openModule carry no tag. Back and closeModule pop one module but finish the
 * activity rather than empty the stack, and finishModule refills an empty stack with the first
 * menu item.
 */
package com.zendelix.showcase;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.OAX;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.framework.ModuleFragment;
import com.zendelix.showcase.content.snippet.SnippetListFragment;
import com.zendelix.showcase.framework.ModuleNavigation;
import com.zendelix.showcase.modules.MyListsModule;
import com.zendelix.showcase.modules.OnBoardingModule;
import com.zendelix.showcase.modules.OoiListModule;
import com.zendelix.showcase.modules.PendingActivationModule;
import com.zendelix.showcase.modules.PrivacySwitchModule;
import com.zendelix.showcase.modules.WebViewModule;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher: hosts the modules in a stack, one on top at a time, and opens the modules of the
 * menu items. It starts with the first menu item.
 */
public class MainActivity extends AppCompatActivity implements ModuleNavigation
{
    /**
     * The menu items, in menu order; {@link #createModule} gives each its module.
     */
    static final List<String> MENU_ITEMS = Arrays.asList("discover_page", "my_lists", "privacy", "onboarding", "pending_activation");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the stack itself, so the first item is
        // opened only on a fresh start.
        if (savedInstanceState == null) {
            openMenuItem(MENU_ITEMS.get(0));
        }
    }

    /**
     * The module of a menu item, or null for a name that is no menu item.
     */
    @Nullable
    private ModuleFragment createModule(String name)
    {
        switch (name) {
            case "discover_page":
                return OoiListModule.newInstanceWithTitleId(R.string.discover_page,
                    SnippetListFragment.builder().url(OAX.apiUrl("/discover.json")));
            case "my_lists":
                return MyListsModule.newInstance();
            case "privacy":
                PrivacySwitchModule privacy = new PrivacySwitchModule();
                privacy.setArguments(WebViewModule.arguments(R.string.privacy, OAX.apiUrl("/pages/privacy.html")));
                return privacy;
            case "onboarding":
                return OnBoardingModule.newInstance(MENU_ITEMS.get(0));
            case "pending_activation":
                // The stored user name may be null when no account was saved.
                return PendingActivationModule.newInstance(CommunityAuth.getUserName(this));
            default:
                return null;
        }
    }

    @Override
    public boolean openMenuItem(String name)
    {
        ModuleFragment module = createModule(name);
        if (module == null) {
            return false;
        }
        show(module, name);
        return true;
    }

    @Override
    public boolean isShowing(String name)
    {
        // The fragment in the container is the top of the stack; a module opened through
        // openModule has a null tag and never matches.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.module_container);
        return top != null && name.equals(top.getTag());
    }

    @Override
    public void clearStack()
    {
        // A null name with the inclusive flag pops every entry, which leaves the container empty
        // until something is opened.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void openModule(ModuleFragment module)
    {
        show(module, null);
    }

    @Override
    public void closeModule()
    {
        // Popping the last entry would leave an empty screen, so with one entry left the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        else {
            finish();
        }
    }

    @Override
    public void finishModule()
    {
        getSupportFragmentManager().popBackStackImmediate();
        // If the finished module was the last one, the first menu item takes its place so the
        // container is not left empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            openMenuItem(MENU_ITEMS.get(0));
        }
    }

    @Override
    public void onBackPressed()
    {
        closeModule();
    }

    private void show(ModuleFragment module, @Nullable String tag)
    {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.module_container, module, tag)
            .addToBackStack(tag)
            .commit();
        // Runs the commit now so that isShowing and the back stack count see the new module at
        // once.
        getSupportFragmentManager().executePendingTransactions();
    }
}
