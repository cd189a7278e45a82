package com.zendelix.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.zendelix.sdk.api.sync.WaypointIconLoaderFactory;

import java.io.InputStream;

/**
 * The app's Glide module: Glide's annotation processor generates {@link GlideRequests} and
 * {@link GlideRequest} from it. It teaches Glide the SDK's image models: {@link OAImage} (fetched
 * from the API) and {@link WaypointIconLoaderFactory.OAWaypointIcon} (a tinted app icon).
 */
@GlideModule
public final class OAGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Appended after Glide's built-in loaders. OAImage is handled only by this factory.
        registry.append(OAImage.class, InputStream.class, new OAImage.LoaderFactory());
        // The context passed to the factory is the one Glide hands to registerComponents.
        registry.append(WaypointIconLoaderFactory.OAWaypointIcon.class, Drawable.class, new WaypointIconLoaderFactory(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules declared in manifests are ignored, so every component must be registered
        // in this class.
        return false;
    }
}
