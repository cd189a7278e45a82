package com.zendelix.showcase.offline;

import android.content.Context;

import com.zendelix.sdk.objects.offlinemap.OfflineMap;
import com.zendelix.sdk.objects.ooi.snippet.OfflineMapSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippet;

import java.io.File;

/**
 * Where offline maps keep their files: the preview image of a map is
 * {@code <files dir>/offline_maps/<offline map id>.png}.
 */
public final class OfflineMapFiles {
    private OfflineMapFiles() {
    }

    /** The preview image file of the snippet's offline map, or null when the snippet names none. */
    public static File getFile(Context context, OtherSnippet snippet) {
        OfflineMap map = snippet.getData() instanceof OfflineMapSnippetData ? ((OfflineMapSnippetData) snippet.getData()).getOfflineMap() : null;
        String offlineMapId = map != null ? map.getId() : null;
        return offlineMapId != null ? new File(context.getFilesDir(), "offline_maps/" + offlineMapId + ".png") : null;
    }
}
