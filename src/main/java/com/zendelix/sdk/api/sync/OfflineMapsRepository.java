package com.zendelix.sdk.api.sync;

import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendelix.core.net.Hosts;
import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.navigation.NavigationQuery;
import com.zendelix.sdk.api.util.StreamUtils;
import com.zendelix.sdk.objects.offlinemap.OfflineMap;
import com.zendelix.sdk.objects.ooi.RelatedOoi;
import com.zendelix.sdk.objects.ooi.verbose.Document;
import com.zendelix.sdk.objects.ooi.verbose.Image;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The offline maps kept on this device, one JSON file each under files/offline/maps/, and the
 * OOIs saved for offline use with their files under files/offline/oois/&lt;ooi id&gt;/.
 */
public class OfflineMapsRepository {
    /** Bundle keys read by {@link #newItem(Bundle)}. */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_RELATED_OOI = "related_ooi";

    private final Context context;
    /**
     * One RelatedOois per repository. It is an inner class and uses this repository's context.
     */
    private final RelatedOois relatedOois = new RelatedOois();

    OfflineMapsRepository(Context context) {
        this.context = context;
    }

    public RelatedOois relatedOois() {
        return relatedOois;
    }

    /**
     * A new offline map from its metadata: KEY_NAME as title, KEY_RELATED_OOI (JSON) and KEY_ID,
     * or a new id if absent; null if the metadata can't be read.
     */
    public OfflineMap newItem(Bundle metaData) {
        try {
            // KEY_RELATED_OOI holds a RelatedOoi as JSON. Unreadable JSON makes the whole item
            // null, not a map without a related object.
            String related = metaData.getString(KEY_RELATED_OOI);
            return OfflineMap.builder()
                    .id(metaData.getString(KEY_ID, UUID.randomUUID().toString()))
                    .title(metaData.getString(KEY_NAME))
                    .relatedObject(related != null ? mapper().readValue(related, RelatedOoi.class) : null)
                    .build();
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a new map; gives null if one with its id exists. */
    public BaseRequest<OfflineMap> create(OfflineMap map) {
        // Null when <id>.json already exists.
        return BaseRequest.of(() -> write(map, false));
    }

    /** Replaces a stored map; gives null if none has its id. */
    public BaseRequest<OfflineMap> update(OfflineMap map) {
        // Null when there is no <id>.json to replace.
        return BaseRequest.of(() -> write(map, true));
    }

    /** The stored map saved for an OOI, or null. */
    public BaseRequest<OfflineMap> findOfflineMapForOoi(String ooiId) {
        return BaseRequest.of(() -> {
            for (OfflineMap map : getItems()) {
                // Maps without a related object are skipped. The first match wins, in listFiles
                // order, which is unspecified.
                if (map.getRelatedObject() != null && ooiId.equals(map.getRelatedObject().getId())) {
                    return map;
                }
            }
            return null;
        });
    }

    /** The stored maps. */
    public synchronized List<OfflineMap> getItems() throws IOException {
        List<OfflineMap> maps = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable; that reads as no maps.
        File[] files = mapsDir().listFiles();
        // Every file here is parsed as an OfflineMap, so one unreadable file makes the whole call
        // throw.
        for (File file : files != null ? files : new File[0]) {
            maps.add(mapper().readValue(file, OfflineMap.class));
        }
        return maps;
    }

    public BaseRequest<Boolean> deleteByIds(Collection<String> ids) {
        return BaseRequest.of(() -> {
            // Inside a lambda, "this" is the repository, so this takes the same lock as write and
            // getItems.
            synchronized (this) {
                for (String id : ids) {
                    //noinspection ResultOfMethodCallIgnored
                    mapFile(id).delete();
                }
                // TRUE even when no file was there.
                return Boolean.TRUE;
            }
        });
    }

    private synchronized OfflineMap write(OfflineMap map, boolean replace) throws IOException {
        // The id becomes the file name <id>.json, so it must be valid as a file name.
        File file = mapFile(map.getId());
        // create (replace false) needs no file and update (replace true) needs one. For example,
        // create with an existing file gives true != false, so null.
        if (file.exists() != replace) {
            return null;
        }
        // The first write may find no directory yet.
        mapsDir().mkdirs();
        mapper().writeValue(file, map);
        return map;
    }

    private File mapsDir() {
        return new File(context.getFilesDir(), "offline/maps");
    }

    private File mapFile(String id) {
        return new File(mapsDir(), id + ".json");
    }

    private File ooiDir(String ooiId) {
        return new File(context.getFilesDir(), "offline/oois/" + ooiId);
    }

    private static ObjectMapper mapper() {
        return ObjectMappers.getSharedMapper();
    }

    private static void save(byte[] data, File file) throws IOException {
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Children are deleted before their parent, because File.delete fails on a non-empty
     * directory. For a plain or missing file, listFiles is null and only the file itself is
     * deleted.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * OOIs saved for offline use, fetched from the API: details (ooi.json), navigation data
     * (navigation), images (images/&lt;id&gt;) and documents (documents/&lt;id&gt;).
     */
    public class RelatedOois {

        /** Fetches and stores an OOI's details from "/ooi/&lt;id&gt;.json". */
        public BaseRequest<OoiDetailed> download(String ooiId) {
            // The JSON is parsed before saving, so an unreadable answer is never stored. The
            // server's bytes are saved rather than re-serialized, which keeps the fields the model
            // skips.
            return BaseRequest.of(() -> {
                byte[] json = StreamUtils.read(OAX.apiUrl("/ooi/" + ooiId + ".json"));
                OoiDetailed detailed = mapper().readValue(json, OoiDetailed.class);
                save(json, new File(ooiDir(ooiId), "ooi.json"));
                return detailed;
            });
        }

        /** Fetches and stores an OOI's navigation data from "/navigation/&lt;id&gt;?&lt;query&gt;". */
        public BaseRequest<Boolean> downloadNavigationBlob(String ooiId, NavigationQuery query) {
            return BaseRequest.of(() -> {
                // toQueryString starts with "?", so it is appended directly to the path.
                save(StreamUtils.read(OAX.apiUrl("/navigation/" + ooiId + query.toQueryString())),
                        new File(ooiDir(ooiId), "navigation"));
                return Boolean.TRUE;
            });
        }

        /** Fetches and stores an image from "/images/&lt;id&gt;?maxSize=&lt;maxSize&gt;". */
        public BaseRequest<Image> downloadImage(String ooiId, Image image, int maxSize) {
            return BaseRequest.of(() -> {
                // The image id names both the request and the stored file; a second download
                // overwrites it.
                save(StreamUtils.read(OAX.apiUrl("/images/" + image.getId() + "?maxSize=" + maxSize)),
                        new File(ooiDir(ooiId), "images/" + image.getId()));
                return image;
            });
        }

        /** Fetches and stores a document from its own address. */
        public BaseRequest<Document> downloadDocument(String ooiId, Document document) {
            return BaseRequest.of(() -> {
                // Goes through Hosts.url directly, since the document's address is not an API
                // path.
                save(StreamUtils.read(Hosts.url(document.getUrl())),
                        new File(ooiDir(ooiId), "documents/" + document.getId()));
                return document;
            });
        }

        /** Removes an OOI and all its files. */
        public void delete(String ooiId) {
            // Runs on the caller's thread without the repository lock. An OfflineMap that refers
            // to this OOI stays stored.
            deleteTree(ooiDir(ooiId));
        }
    }
}
