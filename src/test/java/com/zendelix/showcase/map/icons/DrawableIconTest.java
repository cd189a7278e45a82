/*
 * Checks DrawableIcon against two framework drawables. Its cache key is "drawable:" plus the
 * resource id, and it loads the same drawable as Context.getDrawable. equals and hashCode take the
 * height into account, while the cache key does not.
 */
package com.zendelix.showcase.map.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableIconTest {
    /**
     * Two framework drawables, so the test needs no app resources.
     */
    private static final int STAR = android.R.drawable.star_on;
    private static final int DELETE = android.R.drawable.ic_delete;

    @Test
    public void cacheKeyDrawableAndEquality() {
        Context context = RuntimeEnvironment.getApplication();
        DrawableIcon icon = new DrawableIcon(STAR, 24);
        assertEquals("drawable:" + STAR, icon.getCacheKey(context));
        // The two Drawable objects differ, but both come from the same resource and share its
        // constant state.
        assertSame(context.getDrawable(STAR).getConstantState(), ((Drawable) icon.loadDrawable(context)).getConstantState());

        assertEquals(icon, new DrawableIcon(STAR, 24));
        assertEquals(icon.hashCode(), new DrawableIcon(STAR, 24).hashCode());
        // another height is another icon, but shares the cache entry
        DrawableIcon taller = new DrawableIcon(STAR, 48);
        assertNotEquals(icon, taller);
        // The key leaves out the height, so a 24 and a 48 icon of one drawable share a cache
        // entry.
        assertEquals(icon.getCacheKey(context), taller.getCacheKey(context));
        assertNotEquals(icon, new DrawableIcon(DELETE, 24));
        // The key does change with the resource id.
        assertNotEquals(icon.getCacheKey(context), new DrawableIcon(DELETE, 24).getCacheKey(context));
    }
}
