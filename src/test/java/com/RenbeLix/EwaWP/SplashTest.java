/*
 * Launches Splash under Robolectric. Online, it saves a count per category and opens MainActivity.
 * Offline, it shows a "No Internet connection" dialog: OK opens MainActivity after a delay if a
 * count is stored, and otherwise only closes the activity.
 */
package com.RenbeLix.EwaWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * This is the same "prefs" file the activity writes. Robolectric starts each test with it
     * empty, which the no-counts test relies on.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);

    @Test
    public void onlineLaunchStoresEachCategoryCountAndOpensMain() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The start follows background work, so nextStarted idles the main looper and polls rather
        // than checking once.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly 15 entries means nothing besides the category counts is written.
        assertEquals(15, prefs.getAll().size());
        assertEquals(3, prefs.getInt("1", 0));
        assertEquals(4, prefs.getInt("2", 0));
        assertEquals(2, prefs.getInt("15", 0));
    }

    @Test
    public void offlineWithStoredCountsGoesOnAfterOk() {
        // A count under "1" lets OK continue; the next test, with an empty file, closes instead.
        prefs.edit().putInt("1", 3).apply();
        Splash splash = offlineSplash();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Nothing has started 2400 ms after OK, but MainActivity has by 2500 ms, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineWithoutCountsClosesOnOk() {
        Splash splash = offlineSplash();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This is past the 2.5 s by which a stored count would have opened MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(prefs.getAll().isEmpty());
    }

    private Splash offlineSplash() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the activity take the offline path, and this must come before
        // setup, where the dialog appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("No Internet connection",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        return splash;
    }
}
