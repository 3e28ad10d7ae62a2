/*
 * Launches the splash screen, then builds the main activity from the intent
 * TestSupport.nextStarted returns for it. It prints the toolbar title and the number of grid
 * thumbnails.
 */
package com.RenbeLix.EwaWP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher activity, as README.md shows: mvn test -Dtest=LaunchExample */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted(splash))
                .setup().get();
        // Nothing is asserted here; the output is only for reading.
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Thumbnails: " + TestSupport.grid(main).getAdapter().getCount());
    }
}
