/*
 * Robolectric tests that open the app's menu items through MainActivity.openMenuItem and check
 * each screen's views, toasts, dialogs and loaded URLs. Before each test, a fresh temporary folder
 * is served by a StandInServer with sign-in handling registered, and a MainActivity is created;
 * serve() writes JSON answers into that folder. Answers arrive on a background thread, so the
 * tests drive the main looper with waitFor() until a condition holds. signInAs() and direct
 * CommunityAuth preference writes set the account state that the screens read. After each test,
 * stop() shuts down the server and clears the server system property.
 */
package com.zendelix.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zendelix.core.net.Hosts;
import com.zendelix.julianalps.R;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.showcase.content.snippet.views.OoiSnippetView;
import com.zendelix.showcase.framework.ModuleFragment;
import com.zendelix.showcase.framework.SeparatorFragment;
import com.zendelix.showcase.modules.OnBoardingModule;
import com.zendelix.showcase.modules.WebViewModule;
import com.zendelix.standin.SignInStandIn;
import com.zendelix.standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The modules, each opened through the launcher's navigation, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * This is the application the activity runs in, so preferences written through it are the ones
     * the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private SignInStandIn signIn;
    private MainActivity activity;
    private File root;

    @Before
    public void start() throws Exception {
        // A new temporary folder is made for each test, so files written by serve() in one test
        // are never served in another.
        root = Files.createTempDirectory("api").toFile();
        server = StandInServer.start(root);
        signIn = SignInStandIn.register(server);
        // setup() runs the activity through create, start and resume, so openMenuItem can be
        // called right away.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // System properties last for the whole JVM, so this one is cleared to keep its value from
        // carrying into later tests.
        System.clearProperty(Hosts.SERVER_PROPERTY);
    }

    @Test
    public void privacySwitchesShowAndStoreBothSettings() {
        // Error reporting is switched on first so the two switches start in opposite states, which
        // shows that each switch reads its own setting.
        TrackingSettings.setErrorReportingEnabled(app, true);
        assertTrue(activity.openMenuItem("privacy"));
        Switch tracking = activity.findViewById(R.id.privacy_switch);
        Switch errors = activity.findViewById(R.id.error_report_switch);
        assertFalse(tracking.isChecked());
        assertTrue(errors.isChecked());

        // Each click toggles its switch, so the expected stored values are tracking on and error
        // reporting off.
        tracking.performClick();
        errors.performClick();
        // Reopening the item and looking the switches up again checks what was stored, not just
        // the state of the old views.
        activity.openMenuItem("privacy");
        assertTrue(((Switch) activity.findViewById(R.id.privacy_switch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.error_report_switch)).isChecked());
    }

    @Test
    public void pendingActivationResendsAndStartsNow() {
        signInAs("anna");
        assertTrue(activity.openMenuItem("pending_activation"));
        TextView resend = activity.findViewById(R.id.button_resend_activation_email);

        // The button stays disabled while the request is out and is enabled again once an answer
        // has come back, whether it succeeded or failed.
        resend.performClick();
        assertFalse(resend.isEnabled());
        waitFor(resend::isEnabled);
        // The toast text includes the user name set by signInAs.
        assertEquals("We sent the activation mail to anna again.", ShadowToast.getTextOfLatestToast());

        // With the server stopped the resend fails, and the screen must then show the
        // no-connection message instead of the success text.
        server.stop();
        resend.performClick();
        waitFor(resend::isEnabled);
        assertEquals(app.getString(R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());

        // Start now must lead to the discover page even though the last resend failed.
        activity.findViewById(R.id.button_start_now).performClick();
        assertTrue(activity.isShowing("discover_page"));
    }

    @Test
    public void onBoardingLogsInShowsSkipAndOpensTheTarget() throws Exception {
        signInAs("anna");
        assertTrue(activity.openMenuItem("onboarding"));
        OnBoardingModule module = (OnBoardingModule) activity.getSupportFragmentManager().findFragmentByTag("onboarding");
        WebView web = module.getWebView();
        // The page loads asynchronously, so the test waits for a URL before parsing it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/community/onboarding", page.getPath());
        // The token in the page's query was issued by the sign-in handler; userOf maps it back to
        // a user, which shows the page was opened for anna.
        assertEquals("anna", signIn.userOf(page.getQueryParameter("token")));

        MenuItem skip = module.getToolbar().getMenu().findItem(R.id.item_skip);
        assertFalse(skip.isVisible());
        // The page's JavaScript interface registered as Onboarding is called by reflection, as the
        // page script would call it. setAccessible lets the call through even if the bridge's
        // class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("Onboarding");
        Method notify = bridge.getClass().getMethod("notifySkippable", boolean.class);
        notify.setAccessible(true);
        notify.invoke(bridge, true);
        // The bridge's change to the toolbar is applied through the main looper, so the looper is
        // idled before the skip item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skip.isVisible());

        // A true answer means the app handles the onboarded-user link itself. The discover page
        // must then be showing with exactly one back-stack entry.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zendelix://onboarded-user"));
        assertTrue(activity.isShowing("discover_page"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void failedLoginShowsTheMessage() {
        // Unlike the other onboarding test, no user name is stored here, so the login fails and a
        // dialog appears among the module's child fragments.
        assertTrue(activity.openMenuItem("onboarding"));
        Fragment module = activity.getSupportFragmentManager().findFragmentByTag("onboarding");
        waitFor(() -> !module.getChildFragmentManager().getFragments().isEmpty());
        // The first child fragment is expected to be the dialog, and its message view is the
        // platform's android.R.id.message.
        DialogFragment dialog = (DialogFragment) module.getChildFragmentManager().getFragments().get(0);
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("Please sign in with your user name.", message.getText().toString());
    }

    @Test
    public void ooiListShowsItsQuerysSnippetsAndOpensOne() throws Exception {
        // serve() turns the single quotes into JSON double quotes; the answer holds a hut and a
        // POI.
        serve("discover.json", "[{'type':'hut','id':'h1','title':'Koca na Golici'},{'type':'poi','id':'p1','title':'Lake Bled'}]");
        assertTrue(activity.openMenuItem("discover_page"));
        Fragment module = activity.getSupportFragmentManager().findFragmentByTag("discover_page");
        assertEquals(app.getString(R.string.discover_page), ((ModuleFragment) module).getToolbar().getTitle().toString());
        // The test waits for Lake Bled because the list fills only after the query answer; the hut
        // is checked once the list is there.
        waitFor(() -> texts(module.getView()).contains("Lake Bled"));
        assertTrue(texts(module.getView()).contains("Koca na Golici"));

        // Starting from the title TextView, the parents are walked up to the enclosing
        // OoiSnippetView, which is the row that takes the click.
        View row = (View) find(module.getView(), "Lake Bled").getParent();
        while (!(row instanceof OoiSnippetView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // idle() lets the fragment transaction started by the click run before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewModule page = (WebViewModule) activity.getSupportFragmentManager().findFragmentById(R.id.module_container);
        assertEquals("Lake Bled", page.getToolbar().getTitle().toString());
        // p1 is the id of the Lake Bled entry, so the expected page URL is built from the clicked
        // object's id under the server's base URL.
        assertEquals(server.baseUrl() + "/ooi/p1.html", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void myListsShowSyncedListsStarredOnesAndTheCreateMenu() throws Exception {
        serve("community/lists.json", "[{'type':'basket','id':'b1','title':'Summer hikes'},"
            + "{'type':'basket','id':'recently_viewed','title':'Recently viewed'}]");
        serve("community/lists/starred.json", "[]");
        // The first sync runs with no session token stored, so the screen opened next has an empty
        // toolbar menu.
        RepositoryManager.instance(app).requestCommunitySync();
        assertTrue(activity.openMenuItem("my_lists"));
        assertEquals(0, myLists().getToolbar().getMenu().size());

        // Signed in: the lists come from the stand-in; with no starred list, no separator follows.
        app.getSharedPreferences(CommunityAuth.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(CommunityAuth.SESSION_TOKEN, "token").commit();
        // Syncing again after the token is stored, then reopening the item, makes the screen read
        // the signed-in state.
        RepositoryManager.instance(app).requestCommunitySync();
        activity.openMenuItem("my_lists");
        assertTrue(myLists().getToolbar().getMenu().findItem(R.id.item_create_basket).isVisible());
        waitFor(() -> texts(myLists().getView()).contains("Summer hikes"));
        // The list with id recently_viewed is served but must not be shown.
        assertFalse(texts(myLists().getView()).contains("Recently viewed"));
        // Pending child transactions run first so the count below is final: one child while the
        // starred list is empty.
        myLists().getChildFragmentManager().executePendingTransactions();
        assertEquals(1, myLists().getChildFragmentManager().getFragments().size());

        // Overwriting the starred file changes the server's next answer. After the next sync the
        // screen holds three children, with a SeparatorFragment at index 1.
        serve("community/lists/starred.json", "[{'type':'basket','id':'s1','title':'Triglav classics'}]");
        RepositoryManager.instance(app).requestCommunitySync();
        activity.openMenuItem("my_lists");
        waitFor(() -> texts(myLists().getView()).contains("Triglav classics"));
        List<Fragment> children = myLists().getChildFragmentManager().getFragments();
        assertEquals(3, children.size());
        assertTrue(children.get(1) instanceof SeparatorFragment);
    }

    /**
     * The fragment is looked up by tag on every call, so the result is whichever instance the last
     * openMenuItem left.
     */
    private ModuleFragment myLists() {
        return (ModuleFragment) activity.getSupportFragmentManager().findFragmentByTag("my_lists");
    }

    /**
     * Writes json to path under the served folder, creating parent folders as needed. Every single
     * quote becomes a double quote, so values cannot contain apostrophes.
     */
    private void serve(String path, String json) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Collects the text of every TextView in the tree in depth-first order, including hidden ones,
     * so a check can pass on text that is not visible.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the first TextView, in depth-first order, whose whole text equals text, or null when
     * none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Stores only the user name, with no session token; commit() writes synchronously, so the next
     * screen opened reads the name.
     */
    private void signInAs(String user) {
        app.getSharedPreferences(CommunityAuth.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(CommunityAuth.USER_NAME, user).commit();
    }

    /** Runs the main looper until the condition holds (answers come from a background thread). */
    private static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time. Each round advances the looper by 20 ms of app time
        // and then sleeps 20 ms of real time so the background thread can make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling, so a condition that already holds returns
            // after one round; the deadline is checked only after a failed check.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, which keeps the checked
                // one out of the tests' method signatures.
                throw new IllegalStateException(e);
            }
        }
    }
}
