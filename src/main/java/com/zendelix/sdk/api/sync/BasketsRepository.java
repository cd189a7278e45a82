package com.zendelix.sdk.api.sync;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists (baskets) kept on this device: the API's JSON array of basket snippets, in one file under
 * files/community/.
 */
public class BasketsRepository {
    /** The lists that the app keeps by itself, by their local id. */
    public enum BasketId {
        /**
         * The local id is what callers pass in excludeIds to leave this list out.
         */
        RECENTLY_VIEWED("recently_viewed");

        private final String localId;

        BasketId(String localId) {
            this.localId = localId;
        }

        public String getLocalId() {
            return localId;
        }
    }

    /**
     * The TypeReference keeps the element type, so Jackson reads OoiSnippet objects rather than
     * maps.
     */
    private static final TypeReference<List<OoiSnippet>> LIST = new TypeReference<List<OoiSnippet>>() { };

    private final File file;

    BasketsRepository(Context context, String name) {
        // For example, name "lists" gives files/community/lists.json.
        this.file = new File(context.getFilesDir(), "community/" + name + ".json");
    }

    /** How many lists are stored; none when nothing could be read. */
    public int getCount() {
        try {
            return read().size();
        } catch (IOException e) {
            // A read failure counts as zero, the same as no file.
            return 0;
        }
    }

    /** The stored lists, in their order, without those whose id is one of excludeIds. */
    public synchronized List<OoiSnippet> find(String... excludeIds) throws IOException {
        // A null array excludes nothing.
        List<String> excluded = excludeIds != null ? Arrays.asList(excludeIds) : Collections.<String>emptyList();
        List<OoiSnippet> found = new ArrayList<>();
        for (OoiSnippet basket : read()) {
            if (!excluded.contains(basket.getId())) {
                found.add(basket);
            }
        }
        return found;
    }

    /** Replaces the stored lists with the JSON array json, once it reads as lists. */
    synchronized void store(byte[] json) throws IOException {
        // The result is discarded; this parse only makes invalid JSON throw before the file is
        // touched.
        ObjectMappers.getSharedMapper().readValue(json, LIST);
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        // The whole file is overwritten with the server's bytes as received.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json);
        }
    }

    private synchronized List<OoiSnippet> read() throws IOException {
        // A missing file reads as no lists, not as an error.
        if (!file.isFile()) {
            return Collections.emptyList();
        }
        return ObjectMappers.getSharedMapper().readValue(file, LIST);
    }
}
