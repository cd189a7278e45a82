package com.zendelix.showcase.content;

import android.content.res.TypedArray;

import com.zendelix.sdk.objects.ooi.snippet.OoiType;

import java.util.Locale;

/**
 * Reads the OOI type of a snippet view from its XML attributes
 * ({@code ResourceIds.Styleable.ooiSnippetViewAttributes}; index 1 is {@code app:ooiType}, the
 * type's wire value such as "hut").
 */
public final class SnippetTypeAttributes {
    private static final int INDEX_OOI_TYPE = 1;

    private SnippetTypeAttributes() {
    }

    /** The type, or null when the attribute is unset or names no type. */
    public static OoiType readType(TypedArray typedArray) {
        String value = typedArray.getString(INDEX_OOI_TYPE);
        if (value == null) {
            return null;
        }
        try {
            // Locale.ROOT keeps "hut" mapping to HUT under any default locale, where case rules
            // for "i" could differ.
            return OoiType.valueOf(value.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }
}
