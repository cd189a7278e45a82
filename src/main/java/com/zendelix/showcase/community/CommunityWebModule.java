package com.zendelix.showcase.community;

import com.zendelix.showcase.modules.WebViewModule;

/**
 * A web module showing a page of the community.
 */
public class CommunityWebModule extends WebViewModule
{
}
