/*
 * Keeps one file per key in a single folder and bounds the folder's total size. write copies a
 * stream into "<key>.tmp", renames it onto the key's file, then trims the folder; put wraps a byte
 * array and drops any failure. trim adds up every file in the folder and deletes the oldest by
 * modification time until the total fits maxSize, skipping the file just written.
 */
package com.zendelix.core.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files kept under one folder by key; past the maximum size the least recently written go first.
 */
public class DiskCache {
    private final File dir;
    /**
     * Unbounded until setMaxSize is called, and checked only by the trim that follows each
     * successful write.
     */
    private long maxSize = Long.MAX_VALUE;

    public DiskCache(String path) {
        dir = new File(path);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public String getPath(String key) {
        return new File(dir, key).getAbsolutePath();
    }

    /** Stores the stream under key; a reader never sees a half-written file. */
    public boolean write(String key, InputStream input) throws IOException {
        // The folder is created on first write; if that fails, the input is still closed because
        // the caller has handed it over.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            input.close();
            return false;
        }
        File target = new File(dir, key);
        File temp = new File(dir, key + ".tmp");
        try (InputStream in = input; OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        // On failure the temporary copy is removed so it does not count toward the folder size.
        if (!temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        trim(target);
        return true;
    }

    public void put(String key, byte[] data) {
        try {
            write(key, new ByteArrayInputStream(data));
        } catch (IOException e) {
            // the entry is simply missing
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }

    private synchronized void trim(File keep) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        long size = 0;
        for (File file : files)
            size += file.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxSize 100, files A 60 (oldest), B 30 and new C 40 give a sum of 130, so A is
        // deleted and 70 fits, ending the loop; a file that fails to delete keeps its size in the
        // sum.
        for (File file : files) {
            if (size <= maxSize)
                break;
            long length = file.length();
            if (!file.equals(keep) && file.delete())
                size -= length;
        }
    }
}
