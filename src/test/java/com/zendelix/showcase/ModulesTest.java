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
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zendelix.core.net.Hosts;
import com.zendelix.julianalps.R;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.modules.OnBoardingModule;
import com.zendelix.standin.SignInStandIn;
import com.zendelix.standin.StandInServer;

import java.io.File;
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
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private SignInStandIn signIn;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(new File("target"));
        signIn = SignInStandIn.register(server);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(Hosts.SERVER_PROPERTY);
    }

    @Test
    public void privacySwitchesShowAndStoreBothSettings() {
        TrackingSettings.setErrorReportingEnabled(app, true);
        assertTrue(activity.openMenuItem("privacy"));
        Switch tracking = activity.findViewById(R.id.privacy_switch);
        Switch errors = activity.findViewById(R.id.error_report_switch);
        assertFalse(tracking.isChecked());
        assertTrue(errors.isChecked());

        tracking.performClick();
        errors.performClick();
        activity.openMenuItem("privacy");
        assertTrue(((Switch) activity.findViewById(R.id.privacy_switch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.error_report_switch)).isChecked());
    }

    @Test
    public void pendingActivationResendsAndStartsNow() {
        signInAs("anna");
        assertTrue(activity.openMenuItem("pending_activation"));
        TextView resend = activity.findViewById(R.id.button_resend_activation_email);

        resend.performClick();
        assertFalse(resend.isEnabled());
        waitFor(resend::isEnabled);
        assertEquals("We sent the activation mail to anna again.", ShadowToast.getTextOfLatestToast());

        server.stop();
        resend.performClick();
        waitFor(resend::isEnabled);
        assertEquals(app.getString(R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());

        // "discover_page" is no menu item yet, so the module closes back to the first screen
        activity.findViewById(R.id.button_start_now).performClick();
        assertTrue(activity.isShowing("privacy"));
    }

    @Test
    public void onBoardingLogsInShowsSkipAndOpensTheTarget() throws Exception {
        signInAs("anna");
        assertTrue(activity.openMenuItem("onboarding"));
        OnBoardingModule module = (OnBoardingModule) activity.getSupportFragmentManager().findFragmentByTag("onboarding");
        WebView web = module.getWebView();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/community/onboarding", page.getPath());
        assertEquals("anna", signIn.userOf(page.getQueryParameter("token")));

        MenuItem skip = module.getToolbar().getMenu().findItem(R.id.item_skip);
        assertFalse(skip.isVisible());
        Object bridge = shadowOf(web).getJavascriptInterface("Onboarding");
        Method notify = bridge.getClass().getMethod("notifySkippable", boolean.class);
        notify.setAccessible(true);
        notify.invoke(bridge, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skip.isVisible());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zendelix://onboarded-user"));
        assertTrue(activity.isShowing("privacy"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void failedLoginShowsTheMessage() {
        assertTrue(activity.openMenuItem("onboarding"));
        Fragment module = activity.getSupportFragmentManager().findFragmentByTag("onboarding");
        waitFor(() -> !module.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = (DialogFragment) module.getChildFragmentManager().getFragments().get(0);
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("Please sign in with your user name.", message.getText().toString());
    }

    private void signInAs(String user) {
        app.getSharedPreferences(CommunityAuth.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(CommunityAuth.USER_NAME, user).commit();
    }

    /** Runs the main looper until the condition holds (answers come from a background thread). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
