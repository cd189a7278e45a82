package com.zendelix.core.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The offline store: plain files in one folder, by name.
 */
public class ByteStore {
    private final File folder;

    public ByteStore(File folder) {
        this.folder = folder;
    }

    public File file(String name) {
        return new File(folder, name);
    }

    /** Writes data as the file name; false when it could not be written. */
    public boolean write(String name, byte[] data) {
        // The mkdirs result is not checked. If the folder is missing, the stream below throws and
        // write returns false.
        folder.mkdirs();
        // Writes straight to the final name. A write that fails part way can leave a shorter file
        // there.
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(data);
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
