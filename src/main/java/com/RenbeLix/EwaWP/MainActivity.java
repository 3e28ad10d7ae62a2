/*
 * Hosts the wallpaper browser: a toolbar, a navigation drawer and a banner ad around a fragment
 * tagged "RightPane" that shows the image grid. Drawer items switch that fragment's category and
 * set the toolbar title from the per-category image count in the "prefs" preferences, while other
 * items open a social page, an email composer or the guest book screen. A second preferences file,
 * "WAWP_boot_conf", holds one-time flags for the first launch, the rate prompt, the notification
 * topic subscription and a one-time promotion dialog. onCreate must run its first-use check before
 * showRateDialogIfNeeded, because that method writes the flag the check reads. The banner is
 * paused, resumed and destroyed in step with the activity lifecycle.
 */
package com.RenbeLix.EwaWP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Mirrors both the switch state and the stored "Notification" flag; it is updated on first
     * load and on each switch tap.
     */
    private boolean notificationsEnabled;
    /**
     * Found inside the action view of the nav_switch menu item, so it is assigned only when the
     * navigation view exists.
     */
    private SwitchCompat notificationSwitch;
    /**
     * Holds the image count for each category, keyed by the category number as a string such as
     * "1". Every read falls back to 60 when no count is stored.
     */
    private SharedPreferences prefs;
    private AdView adView;

    /**
     * Picks the link form from the installed app's version code. At 3002850 or above it wraps the
     * web page in a facewebmodal link, and below that it uses a page-scheme link. When the package
     * is not installed, getPackageInfo throws NameNotFoundException and the plain web URL is
     * returned for a browser.
     */
    private String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String FACEBOOK_URL = "https://www.facebook.com/SampleStudioPage";
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + "SampleStudioPage";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * The stored flag is written only after the subscribe or unsubscribe call returns. If that
     * call throws, the catch block skips the write and the log, so the previous stored value
     * stays. A null argument also fails while unboxing and ends in the same catch.
     */
    private void updateNotificationSubscription(Boolean value){
        SharedPreferences preferences = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE);
        SharedPreferences.Editor editor= preferences.edit();
        try {
            if (value) {
                FirebaseMessaging.getInstance().subscribeToTopic("notifications");
                editor.putBoolean("Notification", true);
                editor.apply();
                Log.d("Main Activity", "Subscribed to notifications");
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("notifications");
                editor.putBoolean("Notification", false);
                editor.apply();
                Log.d("Main Activity", "Un-subscribed from notifications");
            }
        } catch (Exception ignored){
        }

    }

    /**
     * Configures the AdColony SDK with this activity; onCreate calls it right after setting the
     * layout.
     */
    private void initAdColony(){
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
    }

    /**
     * On first use the flag is written as true before subscribing, so it stays true even if the
     * subscribe call throws. updateNotificationSubscription then writes true again.
     * notificationSwitch must already be assigned, so onCreate calls this only after finding the
     * switch.
     */
    private void loadNotificationSetting(){
        SharedPreferences p = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE);
        if (!p.contains("Notification")) {  // Means first use, notifications are on by default
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("Notification", true);
            editor.apply();
            updateNotificationSubscription(true);
            notificationsEnabled = true;
        } else {  // Means not first use
            notificationsEnabled = p.getBoolean("Notification", true);
        }
        notificationSwitch.setChecked(notificationsEnabled);
    }

    /**
     * Works across launches. Launch one only writes First_use. Launch two finds First_use, writes
     * Rate and shows the dialog. From launch three on both keys exist and nothing happens. Rate is
     * written before the dialog appears, so the prompt shows at most once whichever button is
     * pressed.
     */
    private void showRateDialogIfNeeded(){
        SharedPreferences p = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE);
        if (!p.contains("First_use")) {  // Means first use
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("First_use", false);
            editor.apply();
        } else {  // Means not first use
            if (!p.contains("Rate")) {
                SharedPreferences.Editor editor = p.edit();
                editor.putBoolean("Rate", false);
                editor.apply();

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.rate_title))
                        .setMessage(getString(R.string.rate_body))
                        .setPositiveButton(getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Opens the store listing for this app's package id through the
                                // market scheme.
                                Uri uri = Uri.parse("market://details?id=com.RenbeLix.EwaWP");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            }
                        })
                        .setNegativeButton(getString(R.string.rate_no), new DialogInterface.OnClickListener() {
                            // Does nothing beyond the dialog's own dismissal.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(R.drawable.ic_rate)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Only the presence of the key matters; the false stored in it is never read. The first call
     * stores the key and returns true, and every later call returns false.
     */
    private boolean shouldShowAnimalsAd(){
        boolean result = false;
        SharedPreferences p = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE);
        if (!p.contains("showAnimalsAd")) {
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("showAnimalsAd", false);
            editor.apply();
            result = true;
        }
        return result;
    }

    /**
     * Category items look up the fragment by the tag "RightPane" and set its category.
     * nav_favorite passes 500, which the fragment treats as the favorites view, so that title
     * carries no count. Every item closes the drawer and returns true, including ids not handled
     * by the switch.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (getSupportActionBar() != null) {
            switch (id) {
                case R.id.nav_favorite:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(500);
                    getSupportActionBar().setTitle(R.string.favorite);
                    break;

                case R.id.nav_1:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(1);
                    // The title shows the name and the stored count, e.g. a stored value of 120
                    // gives "<category_1>  |  120". It falls back to 60 when no count is stored.
                    getSupportActionBar().setTitle(getString(R.string.category_1) + "  |  " + prefs.getInt("1", 60));
                    break;

                case R.id.nav_2:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(2);
                    getSupportActionBar().setTitle(getString(R.string.category_2) + "  |  " + prefs.getInt("2", 60));
                    break;

                case R.id.nav_4:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(4);
                    getSupportActionBar().setTitle(getString(R.string.category_4) + "  |  " + prefs.getInt("4", 60));
                    break;

                case R.id.nav_5:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(5);
                    getSupportActionBar().setTitle(getString(R.string.category_5) + "  |  " + prefs.getInt("5", 60));
                    break;

                case R.id.nav_6:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(6);
                    getSupportActionBar().setTitle(getString(R.string.category_6) + "  |  " + prefs.getInt("6", 60));
                    break;

                case R.id.nav_7:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(7);
                    getSupportActionBar().setTitle(getString(R.string.category_7) + "  |  " + prefs.getInt("7", 60));
                    break;

                case R.id.nav_8:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(8);
                    getSupportActionBar().setTitle(getString(R.string.category_8) + "  |  " + prefs.getInt("8", 60));
                    break;

                case R.id.nav_9:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(9);
                    getSupportActionBar().setTitle(getString(R.string.category_9) + "  |  " + prefs.getInt("9", 60));
                    break;

                case R.id.nav_10:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(10);
                    getSupportActionBar().setTitle(getString(R.string.category_10) + "  |  " + prefs.getInt("10", 60));
                    break;

                case R.id.nav_11:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(11);
                    getSupportActionBar().setTitle(getString(R.string.category_11) + "  |  " + prefs.getInt("11", 60));
                    break;

                case R.id.nav_12:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(12);
                    getSupportActionBar().setTitle(getString(R.string.category_12) + "  |  " + prefs.getInt("12", 60));
                    break;

                case R.id.nav_13:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(13);
                    getSupportActionBar().setTitle(getString(R.string.category_13) + "  |  " + prefs.getInt("13", 60));
                    break;

                case R.id.nav_14:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(14);
                    getSupportActionBar().setTitle(getString(R.string.category_14) + "  |  " + prefs.getInt("14", 60));
                    break;

                case R.id.nav_15:
                    ((Main_Fragment)getSupportFragmentManager().findFragmentByTag("RightPane")).setCategory(15);
                    getSupportActionBar().setTitle(getString(R.string.category_15) + "  |  " + prefs.getInt("15", 60));
                    break;

                case R.id.nav_facebook:
                    // The link comes from getFacebookUrl, so it opens in the installed app when
                    // present and otherwise in a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getFacebookUrl(this)));
                    startActivity(intent);
                    break;

                case R.id.nav_email:
                    // ACTION_SENDTO with a mailto URI limits handlers to email apps, and
                    // createChooser shows the picker every time.
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@studio.example", null));
                    Email.putExtra(Intent.EXTRA_SUBJECT, "Wallpapers Feedback");
                    startActivity(Intent.createChooser(Email, "Send email.."));
                    break;

                case R.id.nav_guest_book:
                    startActivity(new Intent(this, GuestBook_Activity.class));
                    break;
            }
        }
        // Runs after every selection, including those that start another activity, so the drawer
        // is closed when the user returns.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise goes through the normal back
        // handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert drawer != null;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Step order matters. The toolbar must be the support action bar before titles are set.
        // prefs must be loaded before the default title reads a count. The first-use check must
        // precede showRateDialogIfNeeded.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initAdColony();

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            // Restores the title saved in onSaveInstanceState, so recreation keeps the current
            // category's title. Otherwise it shows category 1 with its count, which matches the
            // fragment's default category of 1.
            if (savedInstanceState != null && savedInstanceState.containsKey("title")) {
                String title = savedInstanceState.getString("title");
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle(getString(R.string.category_1) + "  |  " + prefs.getInt("1", 60));
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState sets the icon to the drawer's
        // current state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemIconTintList(null); //So Image would not be tinted in default color
            // The switch lives in the action view of a menu item, so it is reached through the
            // menu rather than the layout.
            notificationSwitch = (SwitchCompat) navigationView.getMenu()
                    .findItem(R.id.nav_switch).getActionView().findViewById(R.id.nav_switch_compat);
            // Called only after the switch has been found, because it sets the switch state.
            loadNotificationSetting();
        }
        // A click listener, unlike a checked-change listener, does not fire on setChecked. The
        // programmatic update in loadNotificationSetting therefore does not trigger a second
        // subscription call.
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationsEnabled = notificationSwitch.isChecked();
                updateNotificationSubscription(notificationsEnabled);
            }
        });

        // The banner is requested on every creation; onPause, onResume and onDestroy forward
        // lifecycle events to it.
        adView = (AdView) findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        SharedPreferences p = getSharedPreferences("WAWP_boot_conf", MODE_PRIVATE);
        // First_use is absent only before showRateDialogIfNeeded first runs. On that first launch
        // the how-to screen opens and the drawer is shown open behind it.
        if (!p.contains("First_use")) {
            startActivity(new Intent(getApplicationContext(), HowTo.class));
            if (drawer != null) {
                drawer.openDrawer(GravityCompat.START);
            }
        }
        showRateDialogIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner after the activity resumes.
        adView.resume();
        // The && order means the one-time flag is consumed only while the fragment's shared
        // category is 9. Returning on any other category leaves the dialog pending.
        if (Main_Fragment.category==9 && shouldShowAnimalsAd()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.animalsAd_title))
                    .setMessage(getString(R.string.animalsAd_body))
                    .setPositiveButton(getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opens the store listing of the promoted package through the market
                            // scheme.
                            Uri uri = Uri.parse("market://details?id=com.RenbeLix.AnimalsPics");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }
                    })
                    .setNegativeButton(getString(R.string.rate_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(R.drawable.ic_animal_wallpapers)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getSupportActionBar() != null) {
            // Saves the current title so onCreate can restore it after recreation.
            outState.putString("title", (String) getSupportActionBar().getTitle());
        }
    }
}
