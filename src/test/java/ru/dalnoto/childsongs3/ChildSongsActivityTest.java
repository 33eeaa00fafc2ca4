/*
 * Drives ChildSongsActivity and the splash activity through Robolectric lifecycles. The tests
 * check what the activity sets up: the WebView and its settings, the keep-screen-on flag, the
 * splash started for a result, lifecycle events passed on to page script, and the portrait lock.
 * Each test builds its own activity, so no state is shared between them.
 */
package ru.dalnoto.childsongs3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChildSongsActivityTest {

    @Test
    public void launch() {
        // Only create() is run, so the checks see just what onCreate did.
        ChildSongsActivity activity = Robolectric.buildActivity(ChildSongsActivity.class).create().get();
        WebView webView = activity.findViewById(R.id.webView1);
        ShadowWebView shadowWebView = shadowOf(webView);

        assertSame(activity.mWebView, webView);
        // A non-zero result from the bitmask means FLAG_KEEP_SCREEN_ON is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(splash.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals(0, splash.requestCode);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowWebView.getJavascriptInterface("android") instanceof JavaScriptInterface);
        assertTrue(shadowWebView.getWebChromeClient() instanceof MyWebChromeClient);
        assertEquals("file:///android_asset/html/index.html", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void splashFinishesWithResultOkAfterTwoSeconds() throws InterruptedException {
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        assertFalse(activity.isFinishing());

        // Real sleeps give any worker thread time to finish, while idle() runs whatever has been
        // posted to the main looper; after 5 s the loop gives up.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pageIsPausedResumedAndDestroyedWithTheActivity() {
        ActivityController<ChildSongsActivity> controller = Robolectric.buildActivity(ChildSongsActivity.class).setup();
        ShadowWebView shadowWebView = shadowOf(controller.get().mWebView);

        controller.pause();
        // Each lifecycle step loads a javascript: URL into the page, so checking the last loaded
        // URL after each step also checks the order.
        assertEquals("javascript:android.pause()", shadowWebView.getLastLoadedUrl());
        controller.resume();
        assertEquals("javascript:android.play()", shadowWebView.getLastLoadedUrl());
        controller.pause().stop().destroy();
        assertTrue(shadowWebView.wasDestroyCalled());
    }

    @Test
    public void rotationKeepsTheActivityInPortrait() {
        ActivityController<ChildSongsActivity> controller = Robolectric.buildActivity(ChildSongsActivity.class).setup();
        ChildSongsActivity activity = controller.get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Robolectric recreates the activity unless the activity declares that it handles the
        // change itself, so getting the same instance back shows it was kept.
        controller.configurationChange(landscape);

        assertSame(activity, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
