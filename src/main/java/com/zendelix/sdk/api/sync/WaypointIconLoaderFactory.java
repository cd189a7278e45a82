/*
 * Plugs waypoint icons into Glide: the factory makes a loader that accepts every OAWaypointIcon,
 * keys the load by the icon itself and hands it to IconFetcher, which finds a drawable resource by
 * name, tints its own copy and returns it at once. OAWaypointIcon values are made through their
 * Builder and compared by name and colour, which lets Glide reuse results for equal icons.
 */
package com.zendelix.sdk.api.sync;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.ooi.snippet.WaypointSnippetData;

import java.util.Objects;

/**
 * Glide loader of waypoint icons: the app's drawable for the icon name ({@code ic_waypoint_<name>},
 * else {@code ic_waypoint_default}), tinted with the icon's colour.
 */
public final class WaypointIconLoaderFactory implements ModelLoaderFactory<WaypointIconLoaderFactory.OAWaypointIcon, Drawable> {
    private final Context context;

    public WaypointIconLoaderFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ModelLoader<OAWaypointIcon, Drawable> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<OAWaypointIcon, Drawable>() {
            @Override
            public LoadData<Drawable> buildLoadData(@NonNull OAWaypointIcon icon, int width, int height, @NonNull Options options) {
                // Keying by the icon itself makes Glide's caches share one result among icons
                // equal in name and colour, as equals and hashCode below define them.
                return new LoadData<>(new ObjectKey(icon), new IconFetcher(icon));
            }

            @Override
            public boolean handles(@NonNull OAWaypointIcon icon) {
                // Every OAWaypointIcon is accepted; an unknown name falls back to the default
                // drawable instead of being refused.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    private final class IconFetcher implements DataFetcher<Drawable> {
        private final OAWaypointIcon icon;

        IconFetcher(OAWaypointIcon icon) {
            this.icon = icon;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
            // getIdentifier gives 0 for a name with no drawable, and a null name skips the lookup
            // with 0 as well; e.g. "bench" looks up ic_waypoint_bench.
            int id = icon.iconName == null ? 0
                    : context.getResources().getIdentifier("ic_waypoint_" + icon.iconName, "drawable", context.getPackageName());
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable drawable = ContextCompat.getDrawable(context, id != 0 ? id : R.drawable.ic_waypoint_default).mutate();
            // A colour never set on the Builder stays 0, a fully transparent colour.
            DrawableCompat.setTint(drawable, icon.color);
            // The drawable is delivered before loadData returns, so cleanup and cancel have
            // nothing left to release or stop.
            callback.onDataReady(drawable);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL, since the drawable comes from the app's own resources and not from the
            // network.
            return DataSource.LOCAL;
        }
    }

    /** A waypoint icon as a Glide model: an icon name and a colour. */
    public static final class OAWaypointIcon {
        private final String iconName;
        private final int color;

        private OAWaypointIcon(Builder builder) {
            iconName = builder.iconName;
            color = builder.color;
        }

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof OAWaypointIcon && Objects.equals(iconName, ((OAWaypointIcon) o).iconName) && color == ((OAWaypointIcon) o).color;
        }

        @Override
        public int hashCode() {
            return Objects.hash(iconName, color);
        }

        public static final class Builder {
            private String iconName;
            private int color;

            /**
             * Takes only the waypoint's icon name; the colour must still be set with color().
             */
            public Builder from(WaypointSnippetData.Waypoint waypoint) {
                return iconName(waypoint.getIcon());
            }

            public Builder iconName(String iconName) {
                this.iconName = iconName;
                return this;
            }

            public Builder color(int color) {
                this.color = color;
                return this;
            }

            public OAWaypointIcon build() {
                return new OAWaypointIcon(this);
            }
        }
    }
}
