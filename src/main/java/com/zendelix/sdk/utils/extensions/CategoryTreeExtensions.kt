package com.zendelix.sdk.utils.extensions

import com.zendelix.sdk.objects.category.CategoryTree

/** The category with the given id in this tree (this one or any below it), or null. */
fun CategoryTree.findCategory(id: String?): CategoryTree? {
    if (this.id == id) {
        return this
    }
    for (category in categories) {
        // Searches depth first in child order, so the first match wins.
        category.findCategory(id)?.let { return it }
    }
    return null
}
