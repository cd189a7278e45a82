/*
 * Starts the app's launcher activity under Robolectric against a StandInServer serving a local
 * folder, then prints each screen's view tree and saves it as a PNG. launch() sets up the server
 * and an optional user name, then resolves and builds the activity. It passes the activity to
 * show() for the home screen and for each requested menu item, and afterwards saveOffline() can
 * run SaveOfflineService until its result broadcast. show() prints the tree through dump(), and
 * saveOffline() prints the files left under the app's files folder through list(). The server is
 * stopped in a finally block, so it is shut down even when a step throws.
 */
package com.zendelix.showcase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.framework.ModuleNavigation;
import com.zendelix.showcase.offline.SaveOfflineService;
import com.zendelix.standin.SignInStandIn;
import com.zendelix.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name is outside Surefire's default includes): starts the app as the home screen
 * does, with the stand-in server serving the folder given by -Dstandin.root (default
 * target/standin), prints the view tree and saves target/screenshots/MainActivity.png.
 * -Dsignin.user=NAME keeps NAME as the account's user name first, as an earlier sign-in leaves it;
 * -Dmenu.items=NAME[,NAME...] then opens each menu item as a menu entry would, printing and saving
 * each screen as target/screenshots/NAME.png; -Dsave.ooi=ID and/or -Dsave.bounds=N,E,S,W (with
 * -Dsave.maxzoom=N) start SaveOfflineService and print its broadcasts and the files it left.
 * Run with: mvn -B -o test -Dtest=MainActivityLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityLauncher {
    @Test
    public void launch() throws Exception {
        // The folder is created if missing, so the server always has a directory to serve, even an
        // empty one on a first run.
        File folder = new File(System.getProperty("standin.root", "target/standin"));
        folder.mkdirs();
        StandInServer server = StandInServer.start(folder);
        // Sign-in handling is registered on this server before the activity exists, so it is in
        // place for the app's first request.
        SignInStandIn.register(server);
        System.out.println("stand-in server " + server.baseUrl() + " serving " + folder.getAbsolutePath());

        Context context = RuntimeEnvironment.getApplication();
        // The empty default means the property was not given, and only a non-empty name is
        // written. commit() writes synchronously, so the name is stored before the activity below
        // is created.
        String user = System.getProperty("signin.user", "");
        if (!user.isEmpty()) {
            context.getSharedPreferences(CommunityAuth.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(CommunityAuth.USER_NAME, user).commit();
            System.out.println("account user name " + user);
        }
        // This is the MAIN/LAUNCHER intent a home screen sends, limited to this app's package so
        // that no other package's launcher entry can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one match is required; with none or several, the run stops here instead of
        // picking one.
        assertEquals("one launcher activity", 1, found.size());
        String className = found.get(0).activityInfo.name;
        System.out.println("launching " + className);

        // The activity class is loaded by the name from the manifest match; the cast is unchecked
        // because forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        // setClassName makes the launcher intent explicit for this class. setup() takes the
        // activity through create, start and resume, so its views exist before show().
        // Try-with-resources closes the controller first, and then the finally block stops the
        // server.
        try (ActivityController<? extends Activity> controller =
                 Robolectric.buildActivity(cls, launcher.setClassName(context, className)).setup()) {
            Activity activity = controller.get();
            show(activity, "MainActivity");
            // Splitting an empty property gives one empty string, and "a,,b" gives an empty middle
            // entry; both are skipped below.
            for (String name : System.getProperty("menu.items", "").split(",")) {
                if (name.isEmpty()) {
                    continue;
                }
                // The launcher activity must implement ModuleNavigation, or this cast throws. A
                // false answer is printed but no screen is shown, so a NAME that does not match
                // leaves no PNG.
                boolean opened = ((ModuleNavigation) activity).openMenuItem(name);
                System.out.println("openMenuItem(\"" + name + "\") answered " + opened);
                if (opened) {
                    show(activity, name);
                }
            }
            // This runs while the activity is still open, before the controller is closed.
            saveOffline(context);
        } finally {
            server.stop();
        }
    }

    /** Lets the screen load for two seconds of the app's time, prints its views and saves it. */
    private static void show(Activity activity, String name) throws Exception {
        // 20 rounds of 100 ms advance the main looper by 2 s of app time. The real 100 ms sleep in
        // each round gives background threads time to post their results before the next idle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + name + ":");
        dump(root, "");

        // The bitmap takes the decor view's laid-out size, so the image matches the root bounds
        // that dump() prints.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen name becomes the file name, so opening the same menu item twice overwrites
        // its earlier PNG.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + out.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
    }

    /**
     * Starts SaveOfflineService as an app component does, with the save.* settings as its extras;
     * the host's part (resolving the intent and starting the service) is done here, as Robolectric
     * only records started services. Runs until its result and prints what it stored.
     */
    private static void saveOffline(Context context) throws Exception {
        String ooi = System.getProperty("save.ooi", "");
        String bounds = System.getProperty("save.bounds", "");
        // With neither an object id nor bounds there is nothing to save, so the service is not
        // started and nothing is listed.
        if (ooi.isEmpty() && bounds.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, SaveOfflineService.class);
        if (!ooi.isEmpty()) {
            intent.putExtra(SaveOfflineService.EXTRA_OOI_ID, ooi);
        }
        if (!bounds.isEmpty()) {
            // Values keep the order given (N,E,S,W) and surrounding spaces are trimmed; for
            // example, "46.5, 14.0,46.2,13.6" becomes a four-element double array.
            String[] parts = bounds.split(",");
            double[] values = new double[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Double.parseDouble(parts[i].trim());
            }
            intent.putExtra(SaveOfflineService.EXTRA_MAP_BOUNDS, values);
        }
        // Max zoom is added only when the property is set; a non-integer value makes parseInt
        // throw before the service starts.
        if (System.getProperty("save.maxzoom") != null) {
            intent.putExtra(SaveOfflineService.EXTRA_MAX_ZOOM, Integer.parseInt(System.getProperty("save.maxzoom")));
        }

        context.startService(intent);
        // getNextStartedService takes the intent recorded by startService off the shadow's queue,
        // so the intent picked up here is the one just started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service class is found by resolving the explicit intent against the package's
        // service entries.
        String className = context.getPackageManager().resolveService(started, 0).serviceInfo.name;
        System.out.println("starting " + className);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(className);
        // create() and then startCommand(flags 0, startId 1) run the service's onCreate and
        // onStartCommand on this thread.
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        String result = null;
        // seen counts the broadcasts already handled, so each one prints once even though the
        // whole list is fetched on every round. The loop ends only after an ACTION_RESULT
        // broadcast has been read, sleeping 5 ms between rounds.
        for (int seen = 0; result == null; Thread.sleep(5)) {
            // idle() runs the tasks posted to the main looper so far, so work the service hands
            // back to the main thread can go on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            for (; seen < broadcasts.size(); seen++) {
                Intent broadcast = broadcasts.get(seen);
                if (SaveOfflineService.ACTION_RESULT.equals(broadcast.getAction())) {
                    result = broadcast.getStringExtra(SaveOfflineService.EXTRA_RESULT);
                    System.out.println("result " + result);
                } else if (SaveOfflineService.ACTION_PROGRESS.equals(broadcast.getAction())) {
                    // Missing progress extras print as 0.
                    System.out.println("progress " + broadcast.getLongExtra("completed", 0) + "/"
                        + broadcast.getLongExtra("total", 0) + " bytes " + broadcast.getLongExtra("bytes", 0));
                }
            }
        }
        // Both folders are printed relative to the files folder, for example offline_maps/m1.png;
        // a folder that does not exist prints nothing.
        list(new File(context.getFilesDir(), "offline"), context.getFilesDir());
        list(new File(context.getFilesDir(), "offline_maps"), context.getFilesDir());
    }

    /**
     * Walks the tree depth-first and prints only regular files, each with its path relative to
     * base and its size in bytes.
     */
    private static void list(File file, File base) {
        File[] children = file.listFiles();
        // listFiles() returns null both for a plain file and for a path that does not exist;
        // isFile() tells the two apart.
        if (children == null) {
            if (file.isFile()) {
                System.out.println("stored " + base.toURI().relativize(file.toURI()) + " (" + file.length() + " bytes)");
            }
            return;
        }
        for (File child : children) {
            list(child, base);
        }
    }

    /**
     * Prints one line per view, indented two spaces per level of nesting. Each line gives the
     * class name, the resource entry name if the view has an id, the text of a TextView or the
     * last URL loaded into a WebView, and the view's bounds.
     */
    private static void dump(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
            : view instanceof WebView ? " loaded " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        // The bounds come from getLeft, getTop, getRight and getBottom, so they are relative to
        // the parent view, not to the screen.
        System.out.println(indent + view.getClass().getSimpleName() + id + text
            + " [" + view.getLeft() + "," + view.getTop() + "-" + view.getRight() + "," + view.getBottom() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
