/*
 * Runs HeightManager against a local tile server rooted in a temporary folder. serveTile writes
 * zipped 3x3 height tiles there, and each test reads elevations through the manager and checks how
 * many requests reached the server. Each tile spans 0.2 degrees both ways, so the middle sample of
 * a tile starting at (lat, lng) sits at (lat + 0.1, lng + 0.1).
 */
package com.zendelix.height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.util.Pair;

import com.zendelix.core.geo.GeoBounds;
import com.zendelix.loader.LoadStatus;
import com.zendelix.showcase.OAApplication;
import com.zendelix.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1-3 through the app's HeightManager, with height tiles served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeightManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private HeightManager manager;

    @Before
    public void setUp() throws Exception {
        // Makes sure Robolectric runs with the app's own Application class before the manager is
        // fetched.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OAApplication);
        manager = HeightManager.getInstance();
        // the manager outlives each test's app, so each test uses tiles of its own
        manager.clear();
        // serveTile writes its files under this same root, at hm/<key>.vrzh.
        server = StandInServer.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Serves a 3x3 tile: 1000 m, 1100 m in the middle, no data in the south-west corner. */
    private void serveTile(String key, double lat, double lng) throws Exception {
        Bitmap image = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(color(1000));
        image.setPixel(1, 1, color(1100));
        image.setPixel(0, 2, Color.BLACK);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Each tile file is a zip holding two entries: the key's .info entry, a JSON box 0.2
        // degrees on each side, and its .img entry, the PNG of the samples.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(key + ".info"));
            out.write(String.format(Locale.ROOT, "{\"minLat\":%f,\"minLng\":%f,\"maxLat\":%f,\"maxLng\":%f}",
                    lat, lng, lat + 0.2, lng + 0.2).getBytes());
            out.putNextEntry(new ZipEntry(key + ".img"));
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File file = new File(folder.getRoot(), "hm/" + key + ".vrzh");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), zip.toByteArray());
    }

    /** The RGB565 bits of an elevation: quarter metres over 10000. */
    private static int color(double metres) {
        // For 1000 m, 1000 * 4 + 10000 = 14000, which splits into 5 red bits (6), 6 green bits
        // (53) and 5 blue bits (16). Each is shifted up to fill an 8-bit channel, giving rgb(48,
        // 212, 128).
        int value = (int) (metres * 4 + 10000);
        return Color.rgb((value >> 11) << 3, ((value >> 5) & 63) << 2, (value & 31) << 3);
    }

    @Test
    public void downloadsTileAndReadsElevation() throws Exception {
        serveTile("heighttile[46.40]x[13.80]", 46.4, 13.8);

        // The tile spans 46.4 to 46.6 and 13.8 to 14.0, so (46.5, 13.9) is the middle sample, 1100
        // m.
        assertEquals(1100.0, manager.getElevation(46.5, 13.9, false, null).toBlocking().firstOrDefault(null), 0.0);
        // halfway between the middle sample and the east edge; the tile is now held in memory
        assertEquals(1050.0, manager.getElevationSync(46.5, 13.95, false), 1e-6);
        // (46.4, 13.8) is the south-west corner, whose black pixel marks no data, so the read
        // gives NaN; all three reads together needed only one request.
        assertTrue(Double.isNaN(manager.getElevationSync(46.4, 13.8, false, false)));
        assertEquals(1, server.requestCount());
    }

    @Test
    public void preloadedTilesAreReadWithServerStopped() throws Exception {
        serveTile("heighttile[46.20]x[13.60]", 46.2, 13.6);
        // The box 46.25 to 46.3 by 13.65 to 13.7 lies inside the one tile starting at 46.20,
        // 13.60.
        List<String> keys = List.copyOf(HeightManager.tileKeysFor(new GeoBounds(46.25, 13.65, 46.3, 13.7)));
        assertEquals(Collections.singletonList("heighttile[46.20]x[13.60]"), keys);

        assertEquals(Collections.singletonList(true),
                manager.preloadTiles(keys, false, null).toList().toBlocking().single());
        server.stop();

        // (46.3, 13.7) is the middle of that tile, and it still reads 1100 m with the server
        // stopped, so the preload stored the tile.
        assertEquals(1100.0, manager.getElevationSync(46.3, 13.7, true, false), 0.0);
    }

    @Test
    public void loadAreaReportsProgressPerTile() throws Exception {
        serveTile("heighttile[46.00]x[13.00]", 46.0, 13.0);
        serveTile("heighttile[46.00]x[13.20]", 46.0, 13.2);

        // The box crosses longitude 13.2, so it needs the tiles at 13.00 and 13.20, with one
        // progress step for each and the largest fraction reaching 1.0.
        List<Pair<LoadStatus, Double>> progress = manager.loadArea(new GeoBounds(46.05, 13.05, 46.1, 13.3), null)
                .toList().toBlocking().single();

        assertEquals(2, progress.size());
        double last = 0;
        for (Pair<LoadStatus, Double> step : progress) {
            assertEquals(LoadStatus.stored, step.first);
            last = Math.max(last, step.second);
        }
        assertEquals(1.0, last, 0.0);
        // (46.1, 13.3) is the middle sample of the second tile.
        assertEquals(1100.0, manager.getElevationSync(46.1, 13.3, false, false), 0.0);

        // 1.4 + 0.2 gives 1.5999999999999999: the row above is still loaded, not the first one twice
        serveTile("heighttile[1.40]x[13.00]", 1.4, 13.0);
        serveTile("heighttile[1.60]x[13.00]", 1.6, 13.0);
        manager.loadArea(new GeoBounds(1.45, 13.05, 1.65, 13.1), null).toList().toBlocking().single();
        // (1.7, 13.1) is the middle of the tile at 1.60, so reading 1100 m there shows that the
        // second row was loaded.
        assertEquals(1100.0, manager.getElevationSync(1.7, 13.1, false, false), 0.0);
    }

    @Test
    public void missingTileGivesNaNAndCachedErrorIsNotRetried() {
        // No tile is served for 45.1, 13.1, so the read gives NaN after one request.
        assertTrue(Double.isNaN(manager.getElevationSync(45.1, 13.1, true)));
        assertEquals(1, server.requestCount());

        manager.clear();
        // The failed fetch is remembered across clear(): the same read still gives NaN, and the
        // server sees no second request.
        assertTrue(Double.isNaN(manager.getElevationSync(45.1, 13.1, true)));
        assertEquals(1, server.requestCount());
    }
}
