/*
 * Collects all remaining bytes of a stream into one array without closing the stream.
 */
package com.zendelix.height;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    /** Reads the stream to its end; the stream stays open. */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int count;
        // read may return fewer bytes than the buffer holds, so only count bytes are copied on
        // each pass.
        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
