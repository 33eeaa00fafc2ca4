/*
 * Launches ChildSongsActivity under Robolectric against a local HTTP server that serves a chosen
 * config body, then checks which ads the activity sets up. launch starts the server on the port
 * taken from the extra_config string before building the activity, so the body is already there
 * when the app asks for it. await then pumps the main looper so results from the background fetch
 * can land. The server field is shared between launch and stopServer; the @After hook and the
 * bad-config loop both call stopServer so that the next body can bind the same port. Results are
 * read from the activity's adView, adLayout and adEnabled fields and from the lines the
 * interstitial stub logs.
 */
package ru.dalnoto.childsongs3;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The remote config, served by the replacement server in stubs/, switches the ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String BANNER = "ca-app-pub-0000000000000000/1111111111";
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/2222222222";
    /**
     * A JSON fragment without braces, spliced into each test body so that the IDs can be checked
     * afterwards.
     */
    private static final String IDS = "\"adMobID\": \"" + BANNER + "\", \"interstitialID\": \"" + INTERSTITIAL + "\"";

    private HttpServer server;

    @After
    public void stopServer() {
        // stop(0) closes the server at once without waiting for open exchanges, which frees the
        // port for the next launch.
        if (server != null) server.stop(0);
        server = null;
    }

    /** Serves the body (null: no server at all) and launches the app, which fetches it in onCreate. */
    private ChildSongsActivity launch(String body) throws Exception {
        if (body != null) {
            // The port comes from the same resource URL the app fetches, so the server and the app
            // agree on it; a URL without an explicit port would give -1 here.
            int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.extra_config)).getPort();
            server = ConfigServer.start(port, body.getBytes(UTF_8));
        }
        // setup() runs create, start, resume and visible in turn, so the config request is made
        // before this returns.
        return Robolectric.buildActivity(ChildSongsActivity.class).setup().get();
    }

    /** Runs the main looper, where the parsing thread posts, until done or timeout. */
    private static void await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each sleep, so one that is already true returns at once;
        // on timeout the loop just ends and the asserts that follow report the failure. With 5000
        // ms and 20 ms sleeps there are at most about 250 idles.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean interstitialShown() {
        // Matches the exact message that the InterstitialAd stub logs in show(), so only a show
        // with the INTERSTITIAL unit counts; ShadowLog keeps every line for the whole test.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.equals("shown " + INTERSTITIAL));
    }

    @Test
    public void adsOnShowBannerAtTheBottomAndInterstitial() throws Exception {
        ChildSongsActivity activity = launch("{\"enableAdMob\": true, \"enableAdInterstitial\": true, " + IDS + "}");
        await(AdsTest::interstitialShown, 5000);

        assertTrue(interstitialShown());
        assertEquals(AdSize.SMART_BANNER, activity.adView.getAdSize());
        assertEquals(BANNER, activity.adView.getAdUnitId());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertSame(activity.adLayout, activity.adView.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, activity.adLayout.getGravity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Being the last child of the content view means adLayout was added after, and so drawn
        // over, the page layout.
        assertSame(activity.adLayout, content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void slowConfigServerDoesNotHoldUpTheLaunch() throws Exception {
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.extra_config)).getPort();
        // Takes the connection but never answers; closed after 5 s in case the launch waits for it.
        try (ServerSocket silent = new ServerSocket(port)) {
            // The socket is closed after 5 s so that a launch that blocks on the read is not stuck
            // forever; any exception in this thread is swallowed.
            new Thread(() -> { try { Thread.sleep(5000); silent.close(); } catch (Exception e) { } }).start();
            long start = System.currentTimeMillis();
            launch(null);
            // The launch must return within 3 s, well before the silent socket closes at 5 s,
            // which shows the fetch does not hold up setup.
            assertTrue(System.currentTimeMillis() - start < 3000);
        }
    }

    @Test
    public void interstitialOffKeepsOnlyTheBanner() throws Exception {
        // The body has no enableAdMob key, and the test still expects the banner.
        ChildSongsActivity activity = launch("{\"enableAdInterstitial\": false, " + IDS + "}");
        await(() -> activity.adView != null, 5000);

        assertEquals(BANNER, activity.adView.getAdUnitId());
        assertFalse(interstitialShown());
    }

    @Test
    public void adMobOffDisablesAds() throws Exception {
        ChildSongsActivity activity = launch("{\"enableAdMob\": false, " + IDS + "}");
        await(() -> !activity.adEnabled, 5000);

        assertFalse(activity.adEnabled);
        assertNull(activity.adView);
    }

    @Test
    public void badOrMissingConfigLeavesTheAppRunningWithoutAds() throws Exception {
        // Four cases: an empty response, malformed JSON, no server at all (null), and valid JSON
        // that holds an ID but no enable flags.
        for (String body : new String[] {"", "{not json", null, "{\"adMobID\": \"" + BANNER + "\"}"}) {
            ChildSongsActivity activity = launch(body);
            // The condition is never true, so this always waits the full 300 ms to give the
            // background fetch time to fail.
            await(() -> false, 300);
            // Stopping here rather than in @After frees the port before the next body binds it; in
            // the null case server is already null.
            stopServer();

            // The body is passed as the assert message so a failure names its case.
            assertFalse(body, activity.isFinishing());
            assertTrue(body, activity.adEnabled);
            assertNull(body, activity.adView);
            assertFalse(body, interstitialShown());
        }
    }
}
