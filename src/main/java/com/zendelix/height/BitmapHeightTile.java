/*
 * Builds a height tile from a zip stream with a <key>.info entry and a <key>.img entry, then
 * answers elevation queries by unpacking each pixel into a 16-bit height code. readFromZip returns
 * a tile only when both entries were read, applying the info before setting the bitmap. The size
 * and elevation methods all read the bitmap, so they need a tile made by readFromZip.
 */
package com.zendelix.height;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class BitmapHeightTile extends HeightTile {
    private Bitmap bitmap = null;

    public BitmapHeightTile(String tileKey, double latTile, double lngTile) {
        super(tileKey, latTile, lngTile);
    }

    public static BitmapHeightTile readFromZip(InputStream inputStream, String key, double lat, double lng) {
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        JSONObject infoObject = null;
        Bitmap bitmap = null;

        try {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String name = entry.getName();

                if (name.equals(key + ".info")) {
                    infoObject = parseInfo(zipInputStream);
                }
                else if (name.equals(key + ".img")) {
                    bitmap = decodeBitmap(zipInputStream);
                }
                // Entries with any other name are skipped; closeEntry moves the stream on to the
                // next entry.
                zipInputStream.closeEntry();
            }

            // A missing entry or an image that failed to decode falls through to the null return.
            if (bitmap != null && infoObject != null) {
                BitmapHeightTile heightTile = new BitmapHeightTile(key, lat, lng);
                heightTile.applyInfo(infoObject);
                heightTile.setBitmap(bitmap);

                return heightTile;
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                zipInputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static Bitmap decodeBitmap(InputStream inputStream) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 keeps 16 bits per pixel, matching the code unpacked in getElevation; dithering,
        // scaling and premultiplication are turned off so the decoder is not asked to adjust
        // colour values.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            options.inPremultiplied = false;
        }
        options.inDither = false;
        options.inScaled = false;
        options.inPreferQualityOverSpeed = true;

        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
    }

    @Override
    protected int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    protected double getElevation(int x, int y) {
        // Coordinates at or past the right or bottom edge give NaN.
        if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return Double.NaN;
        }

        // getPixel returns ARGB with 8-bit channels; the top 5, 6 and 5 bits of red, green and
        // blue go back to bits 15-11, 10-5 and 4-0, so red 0xF8 with green and blue 0 gives
        // 0xF800.
        int pixel = bitmap.getPixel(x, y);

        // rebuild the 16-bit RGB565 value from the pixel's color channels
        int value = ((pixel & 0xf80000) >> 8) | ((pixel & 0xfc00) >> 5) | ((pixel & 0xf8) >> 3);

        // A code of 0 means no data.
        if (value == 0) {
            return Double.NaN;
        }

        // Each code step is a quarter unit offset by 10000: code 10400 gives (10400 - 10000) / 4 =
        // 100.0, and codes 1 to 65535 span -2499.75 to 13883.75.
        return (value - 10000.0) / 4.0;
    }
}
