/*
 * Runs SaveOfflineService under Robolectric against a local HTTP server that serves the files put
 * writes into a temporary folder, plus handlers for /images/ and /navigation/. Each test builds an
 * intent with an OOI id, map bounds and a max zoom, or some of these. It starts the service and
 * polls the main looper until the ACTION_RESULT broadcast arrives. Then it checks the files under
 * the app's files dir, the progress broadcasts and the offline map records. The atomic and
 * volatile fields are shared with the server's handler threads: they count image requests, make
 * some requests fail, hold a request open and record the navigation query.
 */
package com.zendelix.showcase.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.zendelix.julianalps.R;
import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.objects.offlinemap.OfflineMap;
import com.zendelix.sdk.objects.ooi.RelatedOoi;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.settings.NavigationSettings;
import com.zendelix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** SaveOfflineService saving OOIs and map regions from the stand-in API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveOfflineServiceTest {
    /**
     * Body of every successful image response; stored image files are compared against it.
     */
    private static final byte[] IMAGE = {1, 2, 3};
    /**
     * Read as two latitude/longitude corners: the record title asserted later, 46.3700° N,
     * 13.8350° E, is their midpoint, (46.38+46.36)/2 and (13.85+13.82)/2.
     */
    private static final double[] SMALL = {46.38, 13.85, 46.36, 13.82};
    /**
     * One degree each way; run with max zoom 16, the tests expect this region to fail.
     */
    private static final double[] HUGE = {47, 14, 46, 13};

    /**
     * The server is started on this folder's root, the same root put writes under.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private StandInServer server;
    /**
     * Atomic because the handlers run on server threads while the test thread reads and sets
     * these.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    /**
     * Fails image requests while positive: getAndDecrement means set(1) fails one request and lets
     * the next through.
     */
    private final AtomicInteger imageFailures = new AtomicInteger();
    /**
     * When set, each image request counts this down and then blocks on imageRelease for up to 10
     * s, which gives cancelRemovesTheOoi a request still in flight.
     */
    private volatile CountDownLatch imageReached;
    private volatile CountDownLatch imageRelease;
    /**
     * Query string of the latest navigation request.
     */
    private volatile String navigationQuery;
    private ServiceController<SaveOfflineService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(folder.getRoot())
                .handle("/images/", exchange -> {
                    imageRequests.incrementAndGet();
                    if (imageReached != null) {
                        imageReached.countDown();
                        try {
                            imageRelease.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // With imageFailures at 1, the first request reads 1 and gets a 500 with an
                    // empty body, and the second reads 0 and gets IMAGE.
                    boolean fail = imageFailures.getAndDecrement() > 0;
                    StandInServer.send(exchange, fail ? 500 : 200, "image/png", fail ? new byte[0] : IMAGE);
                })
                .handle("/navigation/", exchange -> {
                    navigationQuery = exchange.getRequestURI().getQuery();
                    StandInServer.send(exchange, 200, "application/octet-stream", "route".getBytes());
                });
        // Category tree in which c2 carries routing (profile hike, speed 4.5) and c3 carries none;
        // tours t1 and t2 point at these.
        put("categories/tour.json", "{'id':'root','categories':[{'id':'c1','categories':["
                + "{'id':'c2','routing':{'routingProfile':'hike','speed':{'default':4.5}}},{'id':'c3'}]}]}");
        // p1 is the POI that the map record and sync tests refer to.
        put("ooi/p1.json", "{'id':'p1','type':'poi','title':'Peak'}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void put(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        // Single quotes become double quotes, so JSON can be written in Java strings without
        // escapes; content cannot hold a literal apostrophe.
        Files.write(file.toPath(), content.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * images("i1", "i2") gives ",'images':[{'id':'i1','type':'image'},
     * {'id':'i2','type':'image'}]", using List.toString's brackets and commas, ready to be added
     * inside an OOI object.
     */
    private static String images(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add("{'id':'" + id + "','type':'image'}");
        }
        return ",'images':" + list;
    }

    private Intent intent(String ooiId, double[] bounds, Integer maxZoom) {
        // The OOI id extra is always set, and it is null for a region-only download.
        Intent intent = new Intent(app, SaveOfflineService.class).putExtra(SaveOfflineService.EXTRA_OOI_ID, ooiId);
        if (bounds != null) {
            intent.putExtra(SaveOfflineService.EXTRA_MAP_BOUNDS, bounds);
        }
        // EXTRA_MAX_ZOOM is left off entirely when maxZoom is null.
        return maxZoom != null ? intent.putExtra(SaveOfflineService.EXTRA_MAX_ZOOM, maxZoom) : intent;
    }

    private void start(Intent intent) {
        // Clears earlier broadcasts; otherwise awaitResult would return the previous run's result,
        // and progress would mix in the previous run's broadcasts.
        shadowOf(app).clearBroadcastIntents();
        // Kept in a field so cancelRemovesTheOoi can send a second command to the same instance.
        service = Robolectric.buildService(SaveOfflineService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the service broadcasts its result. */
    private String awaitResult() throws InterruptedException {
        // Polls every 5 ms for up to 30 s, idling the main looper each round so work the service
        // posted there runs.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (SaveOfflineService.ACTION_RESULT.equals(intent.getAction())) {
                    return intent.getStringExtra(SaveOfflineService.EXTRA_RESULT);
                }
            }
        }
        throw new AssertionError("no result");
    }

    private String run(Intent intent) throws InterruptedException {
        start(intent);
        return awaitResult();
    }

    /** Each progress broadcast as {total, completed, bytes}. */
    private List<long[]> progress() {
        List<long[]> progress = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SaveOfflineService.ACTION_PROGRESS.equals(intent.getAction())) {
                // A missing extra reads as 0.
                progress.add(new long[] {intent.getLongExtra("total", 0), intent.getLongExtra("completed", 0),
                        intent.getLongExtra("bytes", 0)});
            }
        }
        return progress;
    }

    private File ooiDir(String id) {
        return new File(app.getFilesDir(), "offline/oois/" + id);
    }

    private List<OfflineMap> records() throws Exception {
        List<OfflineMap> maps = new ArrayList<>();
        // listFiles gives null when the folder does not exist, which counts here as no records.
        File[] files = new File(app.getFilesDir(), "offline/maps").listFiles();
        for (File file : files != null ? files : new File[0]) {
            maps.add(ObjectMappers.getSharedMapper().readValue(file, OfflineMap.class));
        }
        return maps;
    }

    @Test
    public void facilityIsStoredWithDetailsImagesAndDocumentsAndReportsProgress() throws Exception {
        // f1 has images i1 and i2, a document d1 with a URL and a document d2 without one.
        put("ooi/f1.json", "{'id':'f1','type':'facility','title':'Hut'" + images("i1", "i2")
                + ",'documents':[{'id':'d1','type':'document','url':'https://docs.zendelix.example/docs/d1.pdf'},"
                + "{'id':'d2','type':'document'}]}");
        put("docs/d1.pdf", "PDF");

        assertEquals("DOWNLOAD_SUCCESS", run(intent("f1", null, null)));

        File dir = ooiDir("f1");
        assertTrue(new String(Files.readAllBytes(new File(dir, "ooi.json").toPath())).contains("\"Hut\""));
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(dir, "images/i1").toPath()));
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(dir, "images/i2").toPath()));
        assertEquals("PDF", new String(Files.readAllBytes(new File(dir, "documents/d1").toPath())));
        // A facility stores no navigation file.
        assertFalse(new File(dir, "navigation").exists());
        List<long[]> progress = progress();
        assertEquals(3, progress.size());
        for (int i = 0; i < 3; i++) {
            // Three broadcasts, each with total 3 and bytes -1, and completed counting 1, 2, 3.
            assertArrayEquals(new long[] {3, i + 1, -1}, progress.get(i));
        }
    }

    @Test
    public void tourWithNavigationStoresItsRoutingDataOrFailsWithoutRouting() throws Exception {
        // commit writes the setting before the service starts and reads it.
        app.getSharedPreferences(NavigationSettings.PREFERENCES, 0).edit()
                .putBoolean(NavigationSettings.KEY_NAVIGATION_ENABLED, true).commit();
        put("ooi/t1.json", "{'id':'t1','type':'tour','title':'Lakes','category':{'id':'c2'}}");
        put("ooi/t2.json", "{'id':'t2','type':'tour','title':'Ridge','category':{'id':'c3'}}");

        assertEquals("DOWNLOAD_SUCCESS", run(intent("t1", null, null)));
        assertEquals("route", new String(Files.readAllBytes(new File(ooiDir("t1"), "navigation").toPath())));
        // Profile and speed come from category c2's routing.
        assertTrue(navigationQuery, navigationQuery.contains("profile=hike&speed=4.5"));

        // t2's category c3 has no routing, so the download fails and t2's folder is gone.
        assertEquals("DOWNLOAD_FAILED", run(intent("t2", null, null)));
        assertFalse(ooiDir("t2").exists());
    }

    @Test
    public void failingImageIsTriedOnceMoreThenFailsAndRemovesTheOoi() throws Exception {
        put("ooi/p2.json", "{'id':'p2','type':'poi','title':'Lake'" + images("i1") + "}");

        // First try fails, the retry succeeds: 2 requests.
        imageFailures.set(1);
        assertEquals("DOWNLOAD_SUCCESS", run(intent("p2", null, null)));
        assertEquals(2, imageRequests.get());

        // Both tries fail: 2 more requests, 4 in all, and the OOI is removed.
        imageFailures.set(2);
        assertEquals("DOWNLOAD_FAILED", run(intent("p2", null, null)));
        assertEquals(4, imageRequests.get());
        assertFalse(ooiDir("p2").exists());
    }

    @Test
    public void cancelRemovesTheOoi() throws Exception {
        put("ooi/p3.json", "{'id':'p3','type':'poi','title':'Falls'" + images("i1", "i2") + "}");
        // Armed before start so the very first image request blocks.
        imageReached = new CountDownLatch(1);
        imageRelease = new CountDownLatch(1);

        start(intent("p3", null, null));
        // Returns once a server thread is inside the image handler.
        assertTrue(imageReached.await(10, TimeUnit.SECONDS));
        // ACTION_CANCEL arrives as a second start command (id 2) to the running service.
        service.withIntent(new Intent(SaveOfflineService.ACTION_CANCEL)).startCommand(0, 2);
        // Lets the held request finish; the single request counted shows i2 was never asked for.
        imageRelease.countDown();

        assertEquals("DOWNLOAD_CANCELLED", awaitResult());
        assertEquals(1, imageRequests.get());
        assertFalse(ooiDir("p3").exists());
    }

    @Test
    public void mapRegionCreatesARecordOrUpdatesTheOoisRecord() throws Exception {
        assertEquals("DOWNLOAD_SUCCESS", run(intent(null, SMALL, null)));
        List<long[]> progress = progress();
        long[] last = progress.get(progress.size() - 1);
        // The last progress broadcast has completed equal to total.
        assertEquals(last[0], last[1]);
        List<OfflineMap> maps = records();
        assertEquals(1, maps.size());
        OfflineMap map = maps.get(0);
        assertEquals("46.3700° N, 13.8350° E", map.getTitle());
        assertEquals(last[0], map.getDownloadedTiles());
        assertEquals(last[2], map.getDownloadedBytes());
        assertTrue(map.getDownloadedBytes() > 0);
        byte[] png = Base64.decode(map.getImage().getData(), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The stored preview is scaled to this dimension's width.
        int size = app.getResources().getDimensionPixelSize(R.dimen.snippet_mode_list_large_image_width_max);
        assertEquals(size, image.getWidth());
        assertTrue(new File(app.getFilesDir(), "offline_maps/" + map.getId() + ".png").isFile());

        // A record m1 already tied to p1, so the next run with p1 updates it instead of adding
        // one; two records remain, the first region plus m1.
        OfflineMap existing = OfflineMap.builder().id("m1").title("Old")
                .relatedObject(RelatedOoi.builder().id("p1").build()).build();
        RepositoryManager.instance(app).getOfflineMaps().create(existing).sync();
        assertEquals("DOWNLOAD_SUCCESS", run(intent("p1", SMALL, 12)));
        maps = records();
        assertEquals(2, maps.size());
        OfflineMap updated = RepositoryManager.instance(app).getOfflineMaps().findOfflineMapForOoi("p1").sync();
        assertEquals("m1", updated.getId());
        assertEquals("Peak", updated.getTitle());
        // With max zoom 12, fewer tiles are fetched than in the first run, which set no max zoom.
        assertTrue(updated.getDownloadedTiles() > 0 && updated.getDownloadedTiles() < map.getDownloadedTiles());
        assertTrue(updated.getDevices().contains(new OAX(app).util().uniqueDeviceId()));
    }

    @Test
    public void failingRegionDeletesOnlyARecordItCreated() throws Exception {
        // No record is left after the failed region.
        assertEquals("DOWNLOAD_FAILED", run(intent(null, HUGE, 16)));
        assertTrue(records().isEmpty());

        OfflineMap existing = OfflineMap.builder().id("m1").relatedObject(RelatedOoi.builder().id("p1").build()).build();
        RepositoryManager.instance(app).getOfflineMaps().create(existing).sync();
        // The failed run leaves m1 in place because it existed before.
        assertEquals("DOWNLOAD_FAILED", run(intent("p1", HUGE, 16)));
        assertEquals(1, records().size());
    }

    /** Waits until the repositories' worker has run what was enqueued before. */
    private void awaitRepositories() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A request that only counts down; the result callback ignores its value.
        RepositoryManager.instance(app).enqueue(BaseRequest.of(() -> {
            done.countDown();
            return null;
        }), result -> { });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void ooiDownloadSendsTheOfflineMapsToTheSignedInAccountOnly() throws Exception {
        SharedPreferences auth = app.getSharedPreferences(CommunityAuth.PREFERENCES, 0);
        // A session token makes the app count as signed in.
        auth.edit().putString(CommunityAuth.SESSION_TOKEN, "s1").commit();
        // File under the server's folder that the test reads as the offline maps sent to the
        // account.
        File synced = new File(folder.getRoot(), "community/offlinemaps.json");
        assertEquals("DOWNLOAD_SUCCESS", run(intent(null, SMALL, null)));
        assertEquals("DOWNLOAD_SUCCESS", run(intent("p1", null, null)));
        awaitRepositories();
        OfflineMap[] sent = ObjectMappers.getSharedMapper().readValue(synced, OfflineMap[].class);
        // Only the one region record is sent, and it matches the stored record's id.
        assertEquals(1, sent.length);
        assertEquals(records().get(0).getId(), sent[0].getId());

        assertTrue(synced.delete());
        // Clearing the session signs out, so the next download sends nothing and the file stays
        // absent.
        auth.edit().clear().commit();
        assertEquals("DOWNLOAD_SUCCESS", run(intent("p1", null, null)));
        awaitRepositories();
        assertFalse(synced.exists());
    }
}
