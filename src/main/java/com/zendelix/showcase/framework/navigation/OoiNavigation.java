package com.zendelix.showcase.framework.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.showcase.framework.ModuleFragment;
import com.zendelix.showcase.modules.WebViewModule;

/**
 * Opens OOIs.
 */
public final class OoiNavigation {
    private OoiNavigation() {
    }

    /**
     * Opens the snippet's OOI page (/ooi/&lt;id&gt;.html of the API) in a web module titled with the
     * snippet's title, on top of the module that holds the fragment.
     */
    public static void openSnippet(Fragment fragment, OoiSnippet snippet) {
        // Walks up from the fragment itself to the nearest ModuleFragment among its parents.
        Fragment module = fragment;
        while (module != null && !(module instanceof ModuleFragment)) {
            module = module.getParentFragment();
        }
        // Without a module or its navigation there is nothing to open the page on, so nothing
        // happens.
        if (module == null || ((ModuleFragment) module).navigation() == null) {
            return;
        }
        Bundle args = new Bundle();
        // The title is given as text under "module_title", unlike the resource id that
        // WebViewModule.arguments puts under "module_title_id".
        args.putString("module_title", snippet.getTitle());
        args.putString("url", OAX.apiUrl("/ooi/" + snippet.getId() + ".html"));
        WebViewModule page = new WebViewModule();
        page.setArguments(args);
        ((ModuleFragment) module).navigation().openModule(page);
    }
}
