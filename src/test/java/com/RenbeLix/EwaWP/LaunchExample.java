package com.RenbeLix.EwaWP;

import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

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
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted(splash))
                .setup().get();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Thumbnails: " + ((GridView) main.getSupportFragmentManager().findFragmentByTag("RightPane").getView()).getAdapter().getCount());
    }
}
