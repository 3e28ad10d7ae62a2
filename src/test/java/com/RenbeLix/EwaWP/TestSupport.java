package com.RenbeLix.EwaWP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Waits for the app's background work (data server, Glide, AsyncTasks) on the main looper. */
final class TestSupport {

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Glide is one per process: a load whose finish Robolectric dropped with the last test's
     * looper would hold every later load of the same image. A new test starts a new Glide.
     */
    static void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Its disk cache and application-wide requests are bound to the first test's folders.
        reset(DiskLruCacheWrapper.class, null, "wrapper", null);
        reset(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager", null);
    }

    static void reset(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The grid: the view of the fragment tagged "RightPane" (the fragment manager gives it its own id). */
    static GridView grid(MainActivity main) {
        return (GridView) main.getSupportFragmentManager().findFragmentByTag("RightPane").getView();
    }

    /** The activity that {@code from} starts next, waited for. */
    static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
