package com.zendelix.sdk.api.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zendelix.height.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reading streams: an address's body, a bitmap as Base64; sending a body to an address.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * @return the bitmap as a Base64 PNG; recycle frees the bitmap afterwards
     */
    public static String bitmapAsBase64(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Safe after compress, because the bytes are already in out. The bitmap cannot be used
            // afterwards.
            bitmap.recycle();
        }
        // NO_WRAP gives one line without line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return the body of a GET of url
     * @throws IOException if it fails or answers other than 200
     */
    public static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request. Any other code throws, even another 2xx such as
            // 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return StreamReader.readBytes(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * PUTs a JSON body to url.
     *
     * @throws IOException if it fails or answers other than 2xx
     */
    public static void put(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body has to be written before getResponseCode sends the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Integer division accepts the whole 2xx range: 201 / 100 = 2 passes, and 302 / 100 =
            // 3 throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
        } finally {
            connection.disconnect();
        }
    }
}
