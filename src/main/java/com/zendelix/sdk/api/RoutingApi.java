package com.zendelix.sdk.api;

import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.util.StreamUtils;
import com.zendelix.sdk.objects.category.CategoryTree;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * The API's routing data: the category tree of an OOI type, with each category's routing.
 */
public class RoutingApi {

    /** The category tree of an OOI type, from "/categories/&lt;type&gt;.json". */
    public BaseRequest<CategoryTree> loadTree(OoiType type) {
        // type.value() goes into the path as is, so it must be safe in a path. A non-200 answer
        // throws IOException from StreamUtils.read.
        return BaseRequest.of(() -> ObjectMappers.getSharedMapper().readValue(
                StreamUtils.read(OAX.apiUrl("/categories/" + type.value() + ".json")), CategoryTree.class));
    }
}
