/*
 * Lets a signed-in user write or update a single guest-book post in the Firebase Realtime
 * Database. onCreate reads the "userID" and "userName" extras, builds the country spinner and the
 * display-name-to-ISO-code map, starts the ad loads, and listens on User/<userId>/post to learn
 * whether the user already has a post. Pressing save checks the name, message and country, then
 * saveGuestPost either overwrites Post/<postKey> or pushes a new post and records its key under
 * the user. After saving, the screen finishes at once if the interstitial is not loaded, and the
 * ad listener finishes it when a shown interstitial is closed.
 */
package com.RenbeLix.EwaWP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.RenbeLix.EwaWP.models.GuestPost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddPostActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * Maps a country's display name in the default locale to its two-letter ISO code; filled in
     * onCreate and read by saveGuestPost to turn the spinner choice into a code.
     */
    Map<String, String> countryCodes;
    Spinner countrySpinner;
    EditText nameInput;
    EditText messageInput;
    Button saveButton;
    String userId;
    /**
     * Key of this user's existing post, read from User/<userId>/post. hasPostKey turns true once a
     * non-null key arrives, and it decides whether saveGuestPost overwrites that post or pushes a
     * new one.
     */
    String postKey;
    boolean hasPostKey = false;
    private DatabaseReference database;
    private ValueEventListener postKeyListener;


    /**
     * Builds a GuestPost from the two inputs and the ISO code of the selected country, then writes
     * it. The lookup works because spinner entries and countryCodes keys both come from
     * getDisplayCountry in the default locale. The click handler rejects the placeholder entry
     * before this runs.
     */
    private void saveGuestPost() {
        GuestPost guestPost = new GuestPost(nameInput.getText().toString(), messageInput.getText().toString(), countryCodes.get(countrySpinner.getSelectedItem().toString()));
        if (hasPostKey) {
            database.child("Post").child(postKey).setValue(guestPost);
        } else {
            // push() makes a new unique key, and the same key is stored under the user so later
            // visits edit this post instead of adding another.
            String key = database.child("Post").push().getKey();

            database.child("Post").child(key).setValue(guestPost);

            //keep a reference under user's post
            database.child("User").child(userId).child("post").setValue(key);
        }

        // When no ad is loaded, nothing is shown and the screen closes right here. A shown ad
        // closes the screen through the AdListener set in onCreate.
        showInterstitialAd();

        if(!interstitialAd.isLoaded()) {
            finish();
        }

    }


    /**
     * Fills the spinner with unique country names sorted case-insensitively, with the placeholder
     * "Select your country" at index 0, which the save handler treats as no choice.
     */
    private void setupCountrySpinner() {

        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> countriesNames = new ArrayList<>();
        for (Locale locale : locales) {
            String country = locale.getDisplayCountry();
            // Locales with only a language give an empty country name, several locales share one
            // country, and regions such as "Europe" have no ISO code, so all of these are skipped.
            if (country.length() > 0 && !countriesNames.contains(country)
                    && Arrays.asList(Locale.getISOCountries()).contains(locale.getCountry())) {
                countriesNames.add(country);
            }
        }
        Collections.sort(countriesNames, String.CASE_INSENSITIVE_ORDER);
        String spinnerDefaultValue = "Select your country";
        // The placeholder is inserted after sorting so that it stays first.
        countriesNames.add(0, spinnerDefaultValue);
        countrySpinner = (Spinner) findViewById(R.id.spinnerCountry);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, countriesNames);
        countrySpinner.setAdapter(adapter);
        Log.d("countriesNames", String.valueOf(countriesNames.size()));

    }

    /**
     * Shows the interstitial only when it has loaded and none has been shown yet.
     * GuestBook_Activity.adShown is static, so this limit holds across both screens for the life
     * of the process.
     */
    private void showInterstitialAd() {
        if (interstitialAd!=null  && interstitialAd.isLoaded() && !GuestBook_Activity.adShown) {
            interstitialAd.show();
            GuestBook_Activity.adShown=true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        setupCountrySpinner();
        // getExtras is used directly, so this screen must be started with the userID and userName
        // extras, as GuestBook_Activity.openAddPost does.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userID");
        String userName = bundle.getString("userName");



        //Ads
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        // Start Int Ads add request
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_int_post));


        // First check that ad is shown or ad is loading
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded() && !GuestBook_Activity.adShown) {
            // Request for Ads
            // Create an ad request
            AdColonyBundleBuilder.setZoneId("YOUR_ADCOLONY_ZONE_ID");

            AdRequest adRequestInt = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
                    .build();


            // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequestInt);
        }


        database = FirebaseDatabase.getInstance().getReference();

        nameInput = (EditText) findViewById(R.id.editTextName);
        messageInput = (EditText) findViewById(R.id.editTextMessage);

        saveButton = (Button) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must equal the placeholder that setupCountrySpinner puts first.
                String postDefaultCountryText = "Select your country";
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError("Required");
                } else if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    messageInput.setError("Required");
                } else if (TextUtils.equals(countrySpinner.getSelectedItem().toString(), postDefaultCountryText)) {
                    messageInput.setError("Select your Country");
                } else {
                    saveGuestPost();
                }

            }
        });

        nameInput.setText(userName);

        // Built from the ISO codes. For example, code "FR" gives new Locale("", "FR"), whose
        // display name in an English default locale is "France", so "France" maps to "FR".
        countryCodes = new HashMap<>();
        String[] countries = Locale.getISOCountries();

        for (String country : countries) {
            Locale locale = new Locale("", country);
            countryCodes.put(locale.getDisplayCountry(), country);
        }
        Log.d("countriesISO", String.valueOf(countryCodes.size()));

        // Keeps hasPostKey in step with the stored key while the screen is open; a later null
        // value leaves the flag set. The listener is kept in a field so that onDestroy can remove
        // it.
        postKeyListener = database.child("User").child(userId).child("post").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postKey = dataSnapshot.getValue(String.class);
                if (postKey != null) {
                    hasPostKey = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hasPostKey = false;
            }
        });

        // Close the screen once the interstitial is dismissed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the same path it was added to, so no callbacks reach the
        // activity after it is gone.
        database.child("User").child(userId).child("post").removeEventListener(postKeyListener);
    }

}
