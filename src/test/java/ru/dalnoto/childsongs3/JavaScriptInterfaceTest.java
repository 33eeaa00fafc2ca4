/*
 * Calls the JavaScriptInterface object that ChildSongsActivity registers on its WebView directly,
 * as page script would. It checks playback through a shadowed MediaPlayer, the error dialog, asset
 * text loading, screen size, logging, the market link and closing the app. It also checks that
 * page-callable methods carry the annotation and that every song the bundled page lists has its
 * files. The @Before launch builds a fully set-up activity and registers media info for SONG, so
 * any player the bridge creates for that URI knows its duration.
 */
package ru.dalnoto.childsongs3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The bridge as page script reaches it: the object ChildSongsActivity registers as "android". */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {
    private static final String SONG = "android.resource://ru.dalnoto.childsongs3/raw/song1";

    private ChildSongsActivity activity;
    private JavaScriptInterface android;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ChildSongsActivity.class).setup().get();
        android = (JavaScriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("android");
        // MediaInfo(95000, 0) gives a 95000 ms duration and no preparation delay; length()
        // returning 95 shows the bridge reports whole seconds, 95000 / 1000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(SONG)),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
    }

    @Test
    public void playSong() {
        android.setSrc(SONG);
        android.play();
        assertFalse(android.paused());

        // 90 s is set here; idle() runs what the shadow player posted to the main looper before
        // the position is read back as 90.
        android.setCurrentTime(90);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, android.currentTime());
        assertEquals(95, android.length());

        android.pause();
        assertTrue(android.paused());
    }

    @Test
    public void withoutPlayerNothingPlays() {
        // Before setSrc there is no player: the bridge reports paused, 0 and 0, and play or pause
        // must not throw.
        assertTrue(android.paused());
        assertEquals(0, android.currentTime());
        assertEquals(0, android.length());
        android.play();
        android.pause();
    }

    @Test
    public void mediaErrorShowsDialogWithExtraCode() {
        android.setSrc(SONG);
        // Simulates an error with what = MEDIA_ERROR_UNKNOWN and extra = -1004; the dialog message
        // shows only the extra code.
        shadowOf(android.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ошибка медиаплеера", shadowOf(dialog).getTitle().toString());
        assertEquals("-1004", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void loadTextFile() {
        assertTrue(android.loadTextFile("song1.txt").startsWith("Песенка 1"));
        // A missing asset gives an empty string rather than an exception.
        assertEquals("", android.loadTextFile("missing.txt"));
    }

    @Test
    public void screenSizeAndLog() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The bridge joins the display's width and height as "x,y".
        assertEquals(size.x + "," + size.y, android.getScreenSize());
        assertEquals(size.x, android.getScreenWidth());

        android.Log("PAGE", "hello");
        assertEquals("hello", ShadowLog.getLogsForTag("PAGE").get(0).msg);
    }

    @Test
    public void openInMarketAndCloseApp() {
        // Clears the splash that was started during launch, so the next started activity is the
        // market one.
        shadowOf(activity).clearNextStartedActivities();
        android.openInMarket("market://details?id=ru.dalnoto.childsongs3");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=ru.dalnoto.childsongs3"), intent.getData());

        android.closeApp();
        assertTrue(activity.isFinishing());
    }

    /** Page script reaches only methods marked @JavascriptInterface: all that the bridge offers but onError. */
    @Test
    public void pageScriptReachesEveryBridgeMethod() {
        for (Method m : JavaScriptInterface.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && !m.getName().equals("onError")) {
                assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
            }
        }
    }

    /** Every song that the page lists has its audio in res/raw and its text beside the page. */
    @Test
    public void pageSongsHaveAudioAndText() {
        String page = android.loadTextFile("index.html");
        // Captures the raw resource name and the text file name from each song entry in the page;
        // an entry written in any other format is not counted.
        Matcher song = Pattern.compile("url: \"android.resource://ru.dalnoto.childsongs3/raw/(\\w+)\", text: \"([^\"]+)\"").matcher(page);
        int songs = 0;
        for (; song.find(); songs++) {
            // getIdentifier returns 0 when no raw resource has that name.
            assertNotEquals(0, activity.getResources().getIdentifier(song.group(1), "raw", activity.getPackageName()));
            assertFalse(android.loadTextFile(song.group(2)).isEmpty());
        }
        // Guards against the pattern matching nothing, in which case the loop would pass without
        // checking anything.
        assertTrue(songs > 0);
    }
}
