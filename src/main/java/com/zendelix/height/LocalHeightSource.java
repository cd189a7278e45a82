package com.zendelix.height;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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
    /**
     * Created lazily because the manager's context may not be set yet. While it is null, each call
     * tries again.
     */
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
    public Observable<HeightTile> load(final String tileKey, final double lat, final double lng, CancelToken cancelToken) {
        ByteStore store = getStore();
        // A tile not stored gives null at once, so the next loader runs.
        if (store == null || !store.file(tileKey + ".vrzh").isFile()) {
            return Observable.just((HeightTile) null);
        }

        return Observable.just(store.file(tileKey + ".vrzh"))
                .map(new Func1<File, HeightTile>() {
                    @Override
                    public HeightTile call(File file) {
                        try {
                            // The file is opened and parsed on the io scheduler, not on the
                            // caller's thread.
                            return BitmapHeightTile.readFromZip(new FileInputStream(file), tileKey, lat, lng);
                        }
                        catch (FileNotFoundException error) {
                            // A file removed after the check above is treated as not stored.
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** Stores the tile for offline use unless it is stored already and refresh is false. */
    public Observable<Boolean> load(String tileKey, boolean refresh, CancelToken cancelToken) {
        ByteStore store = getStore();
        if (store == null) {
            return Observable.just(false);
        }
        // An existing file counts as stored; its contents are not checked here.
        if (!refresh && store.file(tileKey + ".vrzh").isFile()) {
            return Observable.just(true);
        }

        return TileDownloader.getInstance().downloadAndStore(tileKey, store, cancelToken);
    }

    @Override
    public void cancel() {
    }
}
