package com.zendelix.showcase.community;

import com.zendelix.showcase.modules.WebViewModule;

/**
 * A web module showing a page of the community; its child pages stay community pages.
 */
public class CommunityWebModule extends WebViewModule
{
    @Override
    protected WebViewModule createWebFragment(String url)
    {
        CommunityWebModule f = new CommunityWebModule();
        f.setArguments(childArguments(url));
        return f;
    }
}
