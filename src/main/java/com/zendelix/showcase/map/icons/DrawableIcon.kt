/*
 * Wraps a drawable resource id as a map icon, building its cache key from the id and loading
 * through DrawableHelper, with value equality over both id and intrinsicHeight.
 */
package com.zendelix.showcase.map.icons

import android.content.Context
import com.zendelix.showcase.framework.DrawableHelper

/**
 * Map icon backed by a drawable resource.
 */
public class DrawableIcon(
    private val id: Int,
    public val intrinsicHeight: Int,
) : MapIcon() {
    /**
     * The key uses only id, so icons differing only in intrinsicHeight produce the same key.
     */
    override fun getCacheKey(context: Context): String = "drawable:$id"

    override fun loadDrawable(context: Context): Any = DrawableHelper.getDrawable(context, id)

    override fun equals(other: Any?): Boolean =
        this === other || (other is DrawableIcon && id == other.id && intrinsicHeight == other.intrinsicHeight)

    /**
     * Hashes the same two fields equals compares; for example, id=5 and height=10 gives
     * 31*5+10=165.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + intrinsicHeight
        return result
    }

    override fun toString(): String {
        return "DrawableIcon(id=$id, intrinsicHeight=$intrinsicHeight)"
    }
}
