/*
 * Robolectric tests that build OoiSnippetView from code or from XML attributes, bind it to
 * OoiSnippet objects parsed from JSON, and check the texts it shows and the images Glide puts into
 * it. snippet() parses compact single-quoted JSON through the shared mapper, bound() binds a view
 * and returns it, and texts() reads back the visible TextViews. Image tests write small
 * single-colour PNGs with png() and start a StandInServer only where they need one. They then use
 * await() and centerPixel() to compare the colour that lands in each ImageView. tearDown() stops
 * any server, clears the server property and tears down Glide, so each test starts fresh.
 */
package com.zendelix.showcase.content.snippet.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.GlideApp;
import com.zendelix.sdk.GlideRequests;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.objects.ooi.snippet.OoiSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * OoiSnippetView in the app: its layouts, its content delegates, and the images it loads with
 * Glide (from the stand-in API server or an offline map file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OoiSnippetViewTest {
    /**
     * The offline map test puts its PNG under this context's files folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only tests that load images from a server start it; otherwise it stays null, which is why
     * tearDown checks it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("zendelix.server");
        // Glide keeps one instance for the whole process, so tearing it down after each test drops
        // its cached images and a later test cannot receive a bitmap loaded earlier.
        Glide.tearDown();
    }

    private static OoiSnippet snippet(String json) throws Exception {
        // Every single quote becomes a double quote before parsing, so the test JSON cannot
        // contain apostrophes.
        return ObjectMappers.getSharedMapper().readValue(json.replace('\'', '"'), OoiSnippet.class);
    }

    private OoiSnippetView bound(OoiSnippetView view, OoiSnippet snippet) {
        // A new OAX is made for each bind, and the same view can be bound more than once, as the
        // server image test does.
        view.bind(new OAX(context), GlideApp.with(context), null, snippet);
        return view;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only TextViews whose own visibility is VISIBLE are counted, so GONE or INVISIBLE fields
        // are left out. A visible TextView under a hidden parent is still included.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void eachLayoutFromCodeShowsTheTitle() throws Exception {
        OoiSnippet hut = snippet("{'type':'hut','id':'h1','title':'Koca','bedCount':12}");
        // Each of layout types 1 to 12 is built with the hut type, so the title must appear in
        // every one of them.
        for (int layoutType = 1; layoutType <= 12; layoutType++) {
            OoiSnippetView view = bound(new OoiSnippetView(context, OoiType.HUT, layoutType, true, true), hut);
            assertTrue("layout " + layoutType, texts(view).contains("Koca"));
            // The list and single fullscreen layouts show the hut's own content; the others the generic one.
            assertEquals("layout " + layoutType, layoutType == 2 || layoutType == 9, texts(view).contains("12 beds"));
        }
    }

    @Test
    public void inflatedFromXmlReadsLayoutAndTypeAttributes() throws Exception {
        // The attributes are given as strings, as XML inflation passes them: layout type 1 and
        // type challenge.
        OoiSnippetView small = new OoiSnippetView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ooiLayoutType, "1").addAttribute(R.attr.ooiType, "challenge").build());
        // The small list layout (no source line) with the challenge content created at once.
        assertEquals(null, small.findViewById(R.id.text_source));
        // One child in the content container means the challenge delegate was added when the view
        // was built, before any bind.
        assertEquals(1, ((android.view.ViewGroup) small.findViewById(R.id.content)).getChildCount());
        assertTrue(texts(bound(small, snippet("{'type':'challenge','id':'c','title':'Summit week'}"))).contains("Summit week"));

        // Without a type the large list's delegate comes from the first bound snippet.
        OoiSnippetView large = new OoiSnippetView(context, Robolectric.buildAttributeSet().build());
        // With no type attribute, the content container stays empty until the first bind.
        assertEquals(0, ((android.view.ViewGroup) large.findViewById(R.id.content)).getChildCount());
        List<String> texts = texts(bound(large, snippet("{'type':'lodging','id':'l','title':'Vila','bedCount':8,"
                + "'starCategory':{'title':'4 stars superior','stars':4.5}}")));
        // The lodging content shows the star category's title rather than its numeric stars, and
        // shows bedCount 8 as "8 beds".
        assertTrue(texts.toString(), texts.contains("4 stars superior") && texts.contains("8 beds"));
    }

    @Test
    public void largeListShowsEachKindsTexts() throws Exception {
        // Each row holds the snippet JSON followed by every text that must be visible after
        // binding it in layout 2. For example, the hut row expects its title, "Closed" from
        // openState closed, and "40 beds" from bedCount 40.
        String[][] cases = {
            {"{'type':'hut','id':'h','title':'Hut','bedCount':40,'openState':'closed'}", "Hut", "Closed", "40 beds"},
            {"{'type':'gastronomy','id':'g','title':'Inn','openState':'open','teaserText':'Good food'}", "Inn", "Open", "Good food"},
            {"{'type':'facility','id':'f','title':'Bridge','locationNumber':'L7','dayOfInspection':'2024-05-01'}",
                "Bridge", "Location L7", "Inspected on 2024-05-01"},
            {"{'type':'avalanche_report','id':'a','title':'Report','dangers':[{'dangerLevels':{'top':2,'bottom':1}},"
                + "{'dangerLevels':{'top':3,'bottom':2}}]}", "Report", "Danger level 2 to 3", "Report"},
            {"{'type':'poi','id':'p','title':'Lake','category':{'id':'c','title':'Lakes'}}", "Lake", "Lakes", "Lake"},
            {"{'type':'other','id':'o','title':'Map','data':{'type':'offline_map','offlineMap':{'id':'m',"
                + "'relatedObject':{'id':'t','title':'Tour to Triglav'}}}}", "Map", "Tour to Triglav", "Map"},
            {"{'type':'other','id':'o2','title':'Spot','primaryImage':{'id':'i'}}", "Spot"},
        };
        for (String[] c : cases) {
            OoiSnippet snippet = snippet(c[0]);
            // The view is built with the snippet's own type, so each kind is shown with the
            // content for that type.
            List<String> texts = texts(bound(new OoiSnippetView(context, snippet.getType(), 2, true, true), snippet));
            // Index 0 holds the JSON, so the expected texts start at index 1; the last case checks
            // only that its title shows.
            for (int i = 1; i < c.length; i++) {
                assertTrue(texts + " lacks " + c[i], texts.contains(c[i]));
            }
        }
    }

    @Test
    public void bindLoadsImageCategoryIconAndSourceFromTheServer() throws Exception {
        // The served folder holds three PNGs under images, named after the image ids in the
        // snippet JSON. Each has its own colour, so every ImageView can be matched to its image.
        File root = Files.createTempDirectory("api").toFile();
        new File(root, "images").mkdirs();
        png(new File(root, "images/img1"), Color.RED);
        png(new File(root, "images/icon1"), Color.BLUE);
        png(new File(root, "images/fav1"), Color.GREEN);
        // The server is started only after the files exist.
        server = StandInServer.start(root);

        OoiSnippetView view = bound(new OoiSnippetView(context, OoiType.POI, 2, true, true), snippet("{'type':'poi','id':'p1',"
                + "'title':'Lake','primaryImage':{'id':'img1'},'category':{'id':'c','title':'Lakes','icon':{'id':'icon1','color':'#00ff00'}},"
                + "'meta':{'source':{'name':'Tourist board','favicon':{'id':'fav1'}}}}"));
        ImageView image = view.findViewById(com.zendelix.skyline.R.id.image);
        ImageView icon = view.findViewById(R.id.image_category);
        ImageView favicon = view.findViewById(R.id.image_source);
        // Red, blue and green at the centres show that each image went into its own view.
        assertEquals(Color.RED, centerPixel(await(image)));
        assertEquals(Color.BLUE, centerPixel(await(icon)));
        assertEquals(Color.GREEN, centerPixel(await(favicon)));
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The icon colour #00ff00 from the JSON becomes an opaque background colour, 0xFF00FF00.
        assertEquals(0xFF00FF00, ((ColorDrawable) icon.getBackground()).getColor());
        assertEquals("Tourist board", ((TextView) view.findViewById(R.id.text_source)).getText().toString());
        assertEquals(View.VISIBLE, favicon.getVisibility());

        // Bound again to a snippet without category and source, the view hides them.
        bound(view, snippet("{'type':'poi','id':'p2','title':'Hill'}"));
        // Rebinding the same view checks that nothing from p1 is left over: the icon and favicon
        // are GONE and the source text is empty.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, favicon.getVisibility());
        assertEquals("", ((TextView) view.findViewById(R.id.text_source)).getText().toString());
    }

    @Test
    public void offlineMapSnippetLoadsItsDownloadedFile() throws Exception {
        // The file is named after the offline map id m1 in the snippet and sits under offline_maps
        // in the app's files folder.
        File file = new File(context.getFilesDir(), "offline_maps/m1.png");
        file.getParentFile().mkdirs();
        png(file, Color.MAGENTA);
        OoiSnippetView view = bound(new OoiSnippetView(context, OoiType.OTHER, 2, true, true), snippet("{'type':'other','id':'o1',"
                + "'title':'My map','data':{'type':'offline_map','offlineMap':{'id':'m1','title':'My map'}}}"));
        // Magenta at the centre shows the image came from this file; this test starts no server.
        assertEquals(Color.MAGENTA, centerPixel(await(view.findViewById(com.zendelix.skyline.R.id.image))));
    }

    private static void png(File file, int color) throws Exception {
        // The bitmap is 8x6 and filled with one colour, so every pixel has that colour, including
        // the centre pixel (4,3).
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The PNG is encoded into memory first and then written to the file in one go.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            fileOut.write(out.toByteArray());
        }
    }

    /** Runs the main looper until Glide has put a bitmap into the view (or a few seconds passed). */
    private static Bitmap await(ImageView view) throws InterruptedException {
        // 250 rounds of about 20 ms each give Glide roughly five seconds.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            // A TransitionDrawable fades from layer 0 to layer 1, so layer 1 holds the image just
            // loaded.
            if (drawable instanceof TransitionDrawable) {
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            // Any other drawable, or none, means loading is not finished yet.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no image loaded into " + view);
    }

    private static int centerPixel(Bitmap bitmap) {
        assertNotNull(bitmap);
        // getPixel cannot read HARDWARE bitmaps, so those are copied to ARGB_8888 first; other
        // bitmaps are read as they are.
        Bitmap readable = bitmap.getConfig() == Bitmap.Config.HARDWARE ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        // For the 8x6 test images, this reads pixel (4,3).
        return readable.getPixel(readable.getWidth() / 2, readable.getHeight() / 2);
    }
}
