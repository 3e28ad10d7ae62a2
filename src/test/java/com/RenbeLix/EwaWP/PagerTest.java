/*
 * Robolectric tests of the full-screen pager opened from the grid: paging, the favourite heart,
 * saving to Pictures/ExampleSoft, sharing, and picking an image for another app. setUp fixes
 * category 1 with a stored count of 3, mounts external storage and registers FileProvider. tap
 * returns the intent a grid click starts, and pager launches it and idles. Saved bytes are
 * compared with the served image files. Positions run newest first: with count 3, position 0 shows
 * 1_3.jpg, 1 shows 1_2.jpg and 2 shows 1_1.jpg.
 */
package com.RenbeLix.EwaWP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.RenbeLix.EwaWP.db.FavoritesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Glide's cache dir and FileProvider's roots are static; this test's cache dir is new.
        TestSupport.resetGlide();
        TestSupport.reset(FileProvider.class, null, "sCache", new HashMap<>());
        // Registering FileProvider lets content URIs for written files resolve in this test.
        Robolectric.setupContentProvider(FileProvider.class);
        Main_Fragment.category = 1;
        app = RuntimeEnvironment.getApplication();
        // Category 1 gets 3 images, so the grid and the pager's count are both 3.
        app.getSharedPreferences("prefs", 0).edit().putInt("1", 3).commit();
        // Mounted external storage lets saving and sharing reach the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Intent tap(MainActivity main, int position) throws Exception {
        GridView grid = TestSupport.grid(main);
        // Clearing first makes the returned intent the one this click started.
        shadowOf(main).clearNextStartedActivities();
        // The clicked view is built from the adapter, and the item id passed is the position
        // itself.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return TestSupport.nextStarted(main);
    }

    private Pager_Activity pager(Intent intent) {
        Pager_Activity pager = Robolectric.buildActivity(Pager_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static int heart(Activity pager) {
        // Gives the resource id the heart drawable was created from: the filled icon means
        // favourite, the border icon means not.
        return shadowOf(((ImageView) pager.findViewById(R.id.imageViewFav)).getDrawable()).getCreatedFromResId();
    }

    private static ViewPager pages(Activity pager) {
        return (ViewPager) pager.findViewById(R.id.pager);
    }

    private static File saved(String name) {
        // saved("") returns the folder itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleSoft/" + name);
    }

    private static final String FAILED = "Ops.. try again when image is loaded";

    /** A file where the Pictures/ExampleSoft folder should be: no copy can be written there. */
    private static void blockFolder() throws Exception {
        // The folder must already exist as a directory, because listFiles returns null otherwise.
        // It is emptied first so delete can remove it, then a plain file takes its name.
        File folder = saved("");
        for (File file : folder.listFiles()) file.delete();
        assertTrue(folder.delete() && folder.createNewFile());
    }

    /** The next toast, waited for. */
    private static String toast() throws Exception {
        // Resetting first keeps a toast from an earlier step from being taken for this one.
        ShadowToast.reset();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] served(String name) throws Exception {
        // Reads the image files under stubs/server/images, relative to the working directory.
        return Files.readAllBytes(Paths.get("stubs/server/images", name));
    }

    @Test
    public void viewWallpaper() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tap(main, 1);
        assertEquals(Pager_Activity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the tapped position, the category's stored count and the category.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(3, intent.getIntExtra("count", -1));
        assertEquals(1, intent.getIntExtra("category", -1));
        Pager_Activity pager = pager(intent);
        // The first pager launch starts the Swipe screen; a later launch does not.
        assertEquals(Swipe.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, pages(pager).getCurrentItem());
        assertEquals(R.drawable.ic_favorite_border_white_48dp, heart(pager));
        pager.findViewById(R.id.imageViewFav).performClick();
        assertEquals(R.drawable.ic_favorite_white_48dp, heart(pager));
        // The heart follows the current page: page 2 is not a favourite, and back on page 1 the
        // heart is filled again.
        pages(pager).setCurrentItem(2);
        assertEquals(R.drawable.ic_favorite_border_white_48dp, heart(pager));
        pages(pager).setCurrentItem(1);
        assertEquals(R.drawable.ic_favorite_white_48dp, heart(pager));
        // A new pager on the same image still shows the heart filled, so the favourite outlives
        // the activity.
        Pager_Activity again = pager(tap(main, 1));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(R.drawable.ic_favorite_white_48dp, heart(again));
        app.getSharedPreferences("prefs", 0).edit().clear().commit();
        // With no stored count, the intent's count falls back to the grid's own item count.
        assertEquals(TestSupport.grid(main).getAdapter().getCount(), tap(main, 0).getIntExtra("count", -1));
    }

    @Test
    public void favorites() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pager_Activity pager = pager(tap(main, 0));
        View fav = pager.findViewById(R.id.imageViewFav);
        fav.performClick();
        // Opens favorites.db directly to check what the clicks stored.
        FavoritesStore store = new FavoritesStore(app);
        assertTrue(store.isFavorite("1_3.jpg"));
        fav.performClick();
        assertFalse(store.isFavorite("1_3.jpg"));
        // The clicks add, remove and add 1_3.jpg, then add 1_1.jpg on page 2. The re-added 1_3.jpg
        // gets a new id below 1_1.jpg's, so the order is 1_3.jpg, 1_1.jpg.
        fav.performClick();
        pages(pager).setCurrentItem(2);
        fav.performClick();
        assertEquals(Arrays.asList("1_3.jpg", "1_1.jpg"), store.getFavorites());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Selecting Favorites fills the grid with the two stored names, in stored order.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_favorite));
        assertEquals(2, TestSupport.grid(main).getAdapter().getCount());
        Intent intent = tap(main, 1);
        // Favourite pages carry category 500 and the number of favourites as their count.
        assertEquals(500, intent.getIntExtra("category", -1));
        assertEquals(2, intent.getIntExtra("count", -1));
        Pager_Activity favorites = pager(intent);
        assertEquals(R.drawable.ic_favorite_white_48dp, heart(favorites));
        // Position 1 is 1_1.jpg. Unfavouriting it here removes it from the store and drops its
        // page, leaving one.
        favorites.findViewById(R.id.imageViewFav).performClick();
        assertEquals(Arrays.asList("1_3.jpg"), store.getFavorites());
        assertEquals(1, pages(favorites).getAdapter().getCount());
    }

    @Test
    public void saveAsksForPermissionThenSaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pager_Activity pager = pager(tap(main, 0));
        // Without the permission, the first click only requests WRITE_EXTERNAL_STORAGE and writes
        // nothing.
        pager.findViewById(R.id.imageViewSave).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(pager).getLastRequestedPermission().requestedPermissions);
        File file = saved("1-0.jpg");
        assertFalse(file.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.findViewById(R.id.imageViewSave).performClick();
        assertEquals("Saved to gallery", toast());
        // Position 0 is saved as 1-0.jpg, holding the bytes of 1_3.jpg.
        assertArrayEquals(served("1_3.jpg"), Files.readAllBytes(file.toPath()));
        // With a file where the folder should be, the next save must fail with the FAILED toast.
        blockFolder();
        pager.findViewById(R.id.imageViewSave).performClick();
        assertEquals(FAILED, toast());
    }

    @Test
    public void share() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pager_Activity pager = pager(tap(main, 1));
        shadowOf(pager).clearNextStartedActivities();
        pager.findViewById(R.id.imageViewShare).performClick();
        Intent chooser = TestSupport.nextStarted(pager);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a tmp.jpg copy in the same folder, holding 1_2.jpg for position 1.
        assertEquals(Uri.fromFile(saved("tmp.jpg")).getPath(), stream.getPath());
        assertArrayEquals(served("1_2.jpg"), Files.readAllBytes(Paths.get(stream.getPath())));
        blockFolder();
        pager.findViewById(R.id.imageViewShare).performClick();
        assertEquals(FAILED, toast());
        // After a failed copy, no chooser is started.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void pickForAnotherApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("prefs", 0).edit().putInt("1", 4).commit(); // the server has no 1_4
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        // Setting a calling activity before setup makes the launch a pick for a result. The tapped
        // item's intent then carries the Result extra, and the pager shows Done instead of Share
        // and Save.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.caller", "com.example.caller.Caller"));
        MainActivity main = controller.setup().get();
        Intent intent = tap(main, 0);
        assertTrue(intent.hasExtra("Result"));
        final Pager_Activity pager = pager(intent);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.imageViewDone).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.imageViewShare).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.imageViewSave).getVisibility());
        // Count 4 maps position 0 to 1_4.jpg, which never loads, so Done can only fail here.
        pager.findViewById(R.id.imageViewDone).performClick();
        assertEquals(FAILED, toast());
        pages(pager).setCurrentItem(1);
        // Page 1 is 1_3.jpg, but with the folder blocked Done fails again and the pager stays
        // open.
        blockFolder();
        pager.findViewById(R.id.imageViewDone).performClick();
        assertEquals(FAILED, toast());
        assertFalse(pager.isFinishing());
        // Deleting the blocking file gives the next Done a place to write its copy.
        saved("").delete();
        pager.findViewById(R.id.imageViewDone).performClick();
        // Finishing may come after the click returns, so the test polls for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        Intent result = shadowOf(pager).getResultIntent();
        // The result intent holds the copied file's URI under the extra "result".
        Uri uri = result.getParcelableExtra("result");
        assertArrayEquals(served("1_3.jpg"), Files.readAllBytes(Paths.get(uri.getPath())));
        // Passing the pager's result back must make MainActivity finish too, with that URI as the
        // result data for its caller.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(uri, shadowOf(main).getResultIntent().getData());
    }
}
