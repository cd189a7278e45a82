/*
 * Loads a drawable resource that must exist.
 */
package com.zendelix.showcase.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public final class DrawableHelper {
    private DrawableHelper() {
    }

    @NonNull
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // ContextCompat may return null. Throwing NotFoundException with the id instead spares
        // callers a null check and names the missing resource.
        if (drawable == null) {
            throw new Resources.NotFoundException("drawable " + id);
        }
        return drawable;
    }
}
