/*
 * Robolectric tests of the main screen: the wallpaper grid and toolbar title for each category,
 * the drawer items, first-run prompts, the notification switch and outside links. Per-category
 * counts come from the "prefs" shared preferences. Main_Fragment.category is static and outlives a
 * test, so setUp resets it along with the counts, Glide and the topic subscription. Grid images
 * load asynchronously, so loadedGrid waits until every cell has a drawable before any pixel is
 * read.
 */
package com.RenbeLix.EwaWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode gives decoded bitmaps real pixels, which red compares between cells.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * This preferences file stores the notification choice under the key Notification.
     */
    private final SharedPreferences boot = RuntimeEnvironment.getApplication().getSharedPreferences("WAWP_boot_conf", 0);

    @Before
    public void setUp() throws Exception {
        TestSupport.resetGlide();
        // Category is static, so it is set back to 1 here; otherwise a value left by an earlier
        // test would choose the start category.
        Main_Fragment.category = 1;
        // Unsubscribing first means any subscription seen later comes from the activity.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("notifications");
        // Stored counts per category key: 1 has 3, 2 has 4 and 4 has 3, while category 5 has no
        // entry.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                .putInt("1", 3).putInt("2", 4).putInt("4", 3).apply();
    }

    @Test
    public void browseShowsTheStoredCountNewestFirstFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title is the category name, two spaces, a bar, two spaces, then the count.
        assertEquals("Abstract  |  3", title(main));
        GridView grid = loadedGrid(main, 3);
        // Brightness falls with the file number: position 0 shows 1_3, the last 1_1.
        assertTrue(red(grid, 0) < red(grid, 1) && red(grid, 1) < red(grid, 2));
    }

    @Test
    public void drawerPicksSetTheGridAndTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.nav_2);
        assertEquals("Nature  |  4", title(main));
        assertEquals(4, TestSupport.grid(main).getAdapter().getCount());
        pick(main, R.id.nav_4);
        assertEquals("Patterns  |  3", title(main));
        loadedGrid(main, 3);
        pick(main, R.id.nav_favorite);
        assertEquals("Favorites", title(main));
        // Favorites is category 500, and its title has no count. With no favourites stored, its
        // grid is empty.
        assertEquals(500, Main_Fragment.category);
        assertEquals(0, TestSupport.grid(main).getAdapter().getCount());
        pick(main, R.id.nav_5); // no count stored: the title tells the grid's
        assertEquals("Space  |  60", title(main));
        assertEquals(60, TestSupport.grid(main).getAdapter().getCount());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer instead of leaving; only the second one
        // finishes the activity.
        main.onBackPressed();
        // One second of looper time lets the drawer's close animation run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame that Robolectric doesn't draw ends the slide
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunShowsHowToAndDrawerThenRateOnceAndTheAnimalsOfferOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first run starts the how-to screen and opens the drawer, with no dialog.
        Intent howTo = shadowOf(main).getNextStartedActivity();
        assertEquals(HowTo.class.getName(), howTo.getComponent().getClassName());
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        HowTo how = Robolectric.buildActivity(HowTo.class, howTo).setup().get();
        how.findViewById(R.id.LinearHowTo).performClick();
        assertTrue(how.isFinishing());

        // A second launch skips the how-to and shows the rating dialog. A third shows no dialog,
        // so rating is asked only once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.rate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With category 9 as the start category, the next launch offers the animals dialog, and
        // only that first time.
        Main_Fragment.category = 9;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(main.getString(R.string.animalsAd_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void titleAndCategorySurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pick(controller.get(), R.id.nav_2);
        // recreate destroys and rebuilds the activity as on a configuration change. The chosen
        // category, its title and its grid size must come back.
        controller.recreate();
        assertEquals("Nature  |  4", title(controller.get()));
        assertEquals(4, TestSupport.grid(controller.get()).getAdapter().getCount());
    }

    @Test
    public void notificationSwitchSubscribesAndStoresEachTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch subscribes to the notifications topic, and the switch starts checked.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("notifications"));
        SwitchCompat toggle = notificationSwitch(main);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("notifications"));
        // The defaults are the opposite of the expected value, so the assertion proves the flag
        // was actually written.
        assertFalse(boot.getBoolean("Notification", true));
        // A fresh activity reads the stored flag, so its switch starts unchecked.
        assertFalse(notificationSwitch(Robolectric.buildActivity(MainActivity.class).setup().get()).isChecked());
        toggle.performClick();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("notifications"));
        assertTrue(boot.getBoolean("Notification", false));
    }

    @Test
    public void facebookOpensTheAppOrTheWebAndFeedbackOpensAMailChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the how-to intent from the first run, so the next intent read comes from the
        // drawer.
        shadowOf(main).getNextStartedActivity();
        pick(main, R.id.nav_facebook);
        // Without that app package installed, nav_facebook opens the web address.
        assertEquals("https://www.facebook.com/SampleStudioPage", shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        // With the package at versionCode 3002850, the link goes through facewebmodal. At 3002849
        // it uses the page form instead.
        shadowOf(main.getPackageManager()).installPackage(fb);
        pick(main, R.id.nav_facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/SampleStudioPage",
                shadowOf(main).getNextStartedActivity().getDataString());
        fb.versionCode = 3002849;
        shadowOf(main.getPackageManager()).installPackage(fb);
        pick(main, R.id.nav_facebook);
        assertEquals("fb://page/SampleStudioPage", shadowOf(main).getNextStartedActivity().getDataString());

        pick(main, R.id.nav_email);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback goes through a chooser that wraps a SENDTO intent, and the scheme-specific part
        // carries the feedback address.
        assertEquals("feedback@studio.example", mail.getData().getSchemeSpecificPart());
    }

    /**
     * Waits until the grid has exactly count cells and each cell's ImageView has a drawable.
     * Reading sooner could find empty cells while Glide is still loading.
     */
    static GridView loadedGrid(MainActivity main, final int count) throws Exception {
        final GridView grid = TestSupport.grid(main);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (grid.getChildCount() != count) return false;
                for (int i = 0; i < count; i++) {
                    if (((ImageView) grid.getChildAt(i)).getDrawable() == null) return false;
                }
                return true;
            }
        });
        return grid;
    }

    /**
     * performIdentifierAction runs the menu item as a tap would, so the drawer's selection
     * handling reacts.
     */
    static void pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    private static int red(GridView grid, int position) {
        // Returns the red channel of the pixel at (5,5) in the cell's bitmap. The drawable must be
        // a GlideBitmapDrawable.
        return Color.red(((GlideBitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap().getPixel(5, 5));
    }

    private static SwitchCompat notificationSwitch(MainActivity main) {
        // The switch sits inside the action view of the nav_switch menu item.
        return (SwitchCompat) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_switch).getActionView().findViewById(R.id.nav_switch_compat);
    }
}
