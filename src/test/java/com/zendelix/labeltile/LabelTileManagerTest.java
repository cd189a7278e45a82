/*
 * Tests LabelTileManager against a StandInServer that serves SQLite tile files written under live/
 * in its root. Each test writes its tiles, asks the manager for labels, tile fetches or per-tile
 * load progress, and compares the outcome. The server is started and stopped around every test,
 * but the manager comes from getInstance, so each test uses tiles at its own longitude (13, 15,
 * 16, 18, 19, 20) and one test's cached tiles cannot answer another test's box. setOnline switches
 * Robolectric's connectivity shadow for the offline cases.
 */
package com.zendelix.labeltile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.util.Pair;

import com.zendelix.core.geo.BoundingBox;
import com.zendelix.loader.LoadStatus;
import com.zendelix.model.Item;
import com.zendelix.model.LabelMarker;
import com.zendelix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 4-5: label markers from label tiles served by the stand-in server. Each test uses its own tiles. */
@RunWith(RobolectricTestRunner.class)
// the package reads Robolectric's clock, so a test can let the negative cache expire
@Config(instrumentedPackages = "com.zendelix.labeltile")
public class LabelTileManagerTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards, so the
     * server's "www" root starts empty every time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Whatever getInstance returns is kept across tests, so the tests keep their tiles apart by id
     * instead of relying on a fresh manager.
     */
    private final LabelTileManager manager = LabelTileManager.getInstance();

    @Before
    public void startServer() throws IOException {
        // The server serves files from "www" inside the temporary folder, which is why tile()
        // writes under server.root().
        server = StandInServer.start(folder.newFolder("www"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A label tile as the server serves it; each marker: SourceId, Cname, Latitude, Longitude, Uuid, Type. */
    private File tile(String tileId, Object[]... markers) {
        // For example, tileId "labelTile13.00x46.00" becomes root/live/labelTile13.00x46.00.VRDT,
        // the path the manager requests; mkdirs creates live/ the first time.
        File file = new File(server.root(), "live/" + tileId + ".VRDT");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Markers (SourceId INTEGER, Cname TEXT, Latitude REAL, Longitude REAL,"
                + " Uuid TEXT, Type INTEGER, Numfield REAL, Numfield2 REAL, Numfield3 REAL)");
        db.execSQL("CREATE TABLE Translations (SourceId INTEGER, LanguageCode TEXT, KKey TEXT, VValue TEXT)");
        // Each marker array binds, in order, to the six placeholders for SourceId, Cname,
        // Latitude, Longitude, Uuid and Type; the three Numfield columns are always 1, 2 and 3.
        for (Object[] marker : markers)
            db.execSQL("INSERT INTO Markers VALUES (?, ?, ?, ?, ?, ?, 1, 2, 3)", marker);
        // Source 1 gets a name in the default locale's language, so its label reads "Triglav
        // (sl)". Source 2 only has a translation under 'xx', and the first test expects its plain
        // Cname.
        db.execSQL("INSERT INTO Translations VALUES (1, ?, 'Name', 'Triglav (sl)')",
                new Object[] {Locale.getDefault().getLanguage()});
        db.execSQL("INSERT INTO Translations VALUES (2, 'xx', 'Name', 'Vrata (xx)')");
        db.close();
        return file;
    }

    private static Object[] marker(int sourceId, String name, double lat, double lng, String uuid, int type) {
        return new Object[] {sourceId, name, lat, lng, uuid, type};
    }

    /**
     * The known items go in as a mutable list, and the single emission is flattened to "uuid name
     * type lat,lng" strings so whole result sets compare in one assert; the location part is left
     * off when a marker has none.
     */
    private Set<String> labels(BoundingBox box, HashMap<Integer, Boolean> typeFilter, Item... known) {
        Collection<Item> labels = manager.loadLabels(new ArrayList<>(Arrays.asList(known)), box, typeFilter, null)
                .toBlocking().single();
        Set<String> found = new HashSet<>();
        for (Item item : labels) {
            LabelMarker marker = (LabelMarker) item;
            found.add(marker.getUuid() + " " + marker.getName() + " " + marker.getType()
                    + (marker.getLocation() == null ? "" : " " + marker.getLocation().getLatitude()
                    + "," + marker.getLocation().getLongitude()));
        }
        // Equal sizes show that no two returned markers format to the same string, so the set has
        // not hidden a duplicate.
        assertEquals(labels.size(), found.size());
        return found;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null as the active network is how "no connection" is shown; online means a
        // connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void loadLabelsReturnsTheMarkersInTheBoxAsTheQuerySelectsThem() {
        tile("labelTile13.00x46.00",
                marker(1, "Triglav", 46.378, 13.836, "u1", 1),  // name translated in the default language
                marker(2, "Vrata", 46.4, 13.8, "u2", 2),        // translated only in another language
                marker(3, "Kranj", 46.3, 13.2, "u3", 1),        // west of the box
                marker(4, "Hut", 46.3, 13.7, "u4", 5),          // type filtered out
                marker(5, "Known", 46.31, 13.71, "u5", 2));     // already known
        LabelMarker known = new LabelMarker();
        known.setUuid("u5");
        known.setName("Known");
        // Type 1 is explicitly allowed and type 5 is explicitly blocked. Type 2 has no entry, yet
        // u2 is still expected below, so types missing from the map pass.
        HashMap<Integer, Boolean> typeFilter = new HashMap<>();
        typeFilter.put(1, true);
        typeFilter.put(5, false);

        // The box spans longitudes 13.5–13.9 and latitudes 46.2–46.5. Kranj at 13.2 falls outside
        // it, and Hut is blocked by the filter. u5 comes back as the item passed in, with type 0
        // and no location, not as the tile's row with type 2.
        assertEquals(set("u5 Known 0", "u1 Triglav (sl) 1 46.378,13.836", "u2 Vrata 2 46.4,13.8"),
                labels(new BoundingBox(13.5, 46.2, 13.9, 46.5), typeFilter, known));
    }

    @Test
    public void fetchedTilesAreReadOfflineWithTheServerStopped() {
        tile("labelTile15.00x46.00", marker(1, "Triglav", 46.5, 15.5, "u1", 1));
        BoundingBox box = new BoundingBox(15.1, 46.1, 15.9, 46.9);

        // A box inside one degree maps to a single tile key, so the list holds exactly one true,
        // for the one successful fetch.
        assertEquals(Arrays.asList(true), manager.fetchTiles(LabelTileManager.tileKeys(box), false, null)
                .toList().toBlocking().single());
        // With the server down, the labels below can only come from the copy that fetchTiles
        // stored.
        server.stop();

        assertEquals(set("u1 Triglav (sl) 1 46.5,15.5"), labels(box, null));
    }

    @Test
    public void loadMarkersReportsProgressPerTile() {
        tile("labelTile16.00x46.00", marker(1, "Triglav", 46.5, 16.5, "u1", 1));  // 17x46 is missing

        // Longitudes 16.1–17.5 cover two one-degree tiles. The 16 tile is stored and the 17 tile
        // fails, so progress goes 0.5 then 1.0. Sets are used because the order of the two steps
        // is not checked.
        List<Pair<LoadStatus, Double>> steps = manager.loadMarkers(new BoundingBox(16.1, 46.1, 17.5, 46.5), null)
                .toList().toBlocking().single();

        assertEquals(2, steps.size());
        Set<LoadStatus> statuses = new HashSet<>();
        Set<Double> progress = new HashSet<>();
        for (Pair<LoadStatus, Double> step : steps) {
            statuses.add(step.first);
            progress.add(step.second);
        }
        assertEquals(new HashSet<>(Arrays.asList(LoadStatus.stored, LoadStatus.error)), statuses);
        assertEquals(new HashSet<>(Arrays.asList(0.5, 1.0)), progress);
    }

    @Test
    public void aMissingTileIsRememberedUntilItExpiresOrTheNetworkIsBack() throws IOException {
        BoundingBox box = new BoundingBox(18.1, 46.1, 18.9, 46.9);
        // Nothing is served for this tile yet, so the empty result is expected to leave the miss
        // remembered.
        assertEquals(set(), labels(box, null));
        int requests = server.requestCount();
        tile("labelTile18.00x46.00", marker(1, "Triglav", 46.5, 18.5, "u1", 1));

        assertEquals(set(), labels(box, null));
        // The tile now exists, but an unchanged request count shows the remembered miss answered
        // without asking the server.
        assertEquals(requests, server.requestCount());
        // Three minutes on the Robolectric clock is enough for the remembered miss to lapse, so
        // the next query fetches the new tile.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        assertEquals(set("u1 Triglav (sl) 1 46.5,18.5"), labels(box, null));

        // the network drops while the server answers 404: remembered while offline, retried once it is back
        final byte[] tile = Files.readAllBytes(tile("labelTile19.00x46.00",
                marker(1, "Triglav", 46.5, 19.5, "u1", 1)).toPath());
        final AtomicInteger calls = new AtomicInteger();
        // The first request turns the network off and then answers 404. Later requests get the
        // real tile bytes, so a retry is visible in the result.
        server.handle("/live/labelTile19.00x46.00.VRDT", exchange -> {
            if (calls.getAndIncrement() == 0) {
                setOnline(false);
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else
                StandInServer.send(exchange, 200, "application/octet-stream", tile);
        });
        box = new BoundingBox(19.1, 46.1, 19.9, 46.9);
        assertEquals(set(), labels(box, null));
        // No clock advance happens here: the network coming back on by itself must clear the
        // remembered 404.
        setOnline(true);
        assertEquals(set("u1 Triglav (sl) 1 46.5,19.5"), labels(box, null));
    }

    @Test
    public void aCorruptTileIsDeletedAndNotReturned() throws IOException {
        File file = new File(server.root(), "live/labelTile20.00x46.00.VRDT");
        file.getParentFile().mkdirs();
        // Plain text in place of an SQLite file makes the downloaded tile unreadable.
        Files.write(file.toPath(), "not a database".getBytes());

        assertEquals(set(), labels(new BoundingBox(20.1, 46.1, 20.9, 46.9), null));
        // A single request shows the bad tile was not fetched again during this query.
        assertEquals(1, server.requestCount());
        assertNotNull(LabelTileRepository.getInstance().getDiskCache());
        // The cache path for the tile id must not exist, meaning the unreadable download was
        // removed from disk.
        assertFalse(new File(LabelTileRepository.getInstance().getDiskCache().getPath("labelTile20.00x46.00")).exists());
    }
}
