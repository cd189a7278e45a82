package com.zendelix.height;

import android.content.Context;

import c.c.e;
import c.d_2;

import com.zendelix.core.storage.ByteStore;
import com.zendelix.core.util.CancelToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The offline store of height tiles: preloadTiles fills it through TileDownloader.downloadAndStore
 * ("&lt;key&gt;.vrzh" files in the app's "heighttiles" folder), and the manager reads it before
 * downloading. A tile it does not hold gives null, so the next loader runs.
 */
public class LocalHeightSource implements HeightSource {
    private ByteStore store = null;

    private ByteStore getStore() {
        if (store == null) {
            Context context = HeightManager.getInstance().getContext();
            if (context != null) {
                store = new ByteStore(new File(context.getFilesDir(), "heighttiles"));
            }
        }
        return store;
    }

    @Override
    public d_2<HeightTile> load(final String tileKey, final double lat, final double lng, CancelToken cancelToken) {
        ByteStore store = getStore();
        if (store == null || !store.file(tileKey + ".vrzh").isFile()) {
            return d_2.b((HeightTile) null);
        }

        return d_2.b(store.file(tileKey + ".vrzh"))
                .d(new e<File, HeightTile>() {
                    @Override
                    public HeightTile a(File file) {
                        try {
                            return BitmapHeightTile.readFromZip(new FileInputStream(file), tileKey, lat, lng);
                        }
                        catch (FileNotFoundException error) {
                            return null;
                        }
                    }
                })
                .b(c.h.a_2.b());
    }

    /** Stores the tile for offline use unless it is stored already and refresh is false. */
    public d_2<Boolean> load(String tileKey, boolean refresh, CancelToken cancelToken) {
        ByteStore store = getStore();
        if (store == null) {
            return d_2.b(false);
        }
        if (!refresh && store.file(tileKey + ".vrzh").isFile()) {
            return d_2.b(true);
        }

        return TileDownloader.getInstance().downloadAndStore(tileKey, store, cancelToken);
    }

    @Override
    public void cancel() {
    }
}
