/*
 * Lists up to the latest 200 guest-book posts from the Post node of the Firebase Realtime
 * Database, newest first, and lets a signed-in user open AddPostActivity to write one. A value
 * listener attached in onCreate reloads the whole list on every change and notifies the adapter.
 * The floating button either starts Google sign-in or opens AddPostActivity with the user's name
 * and id. Sign-in returns through onActivityResult with request code 9001, and the Google token is
 * exchanged for a Firebase credential. An auth-state listener, registered between onStart and
 * onStop, keeps currentUser current.
 */
package com.RenbeLix.EwaWP;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.RenbeLix.EwaWP.adapter.GuestPostAdapter;
import com.RenbeLix.EwaWP.models.GuestPost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuestBook_Activity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    GuestPostAdapter guestAdapter;
    private FirebaseUser currentUser;
    ValueEventListener postsListener;
    private DatabaseReference database;
    private GoogleApiClient googleApiClient;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private RecyclerView recyclerView;
    private String tag = GuestBook_Activity.class.getSimpleName();
    private AdView adView;
    /**
     * Static, so it lasts for the whole process and is shared with AddPostActivity, which sets it
     * after showing an interstitial and skips later loads and shows once it is true.
     */
    public static boolean adShown = false;

    /**
     * Handed to the adapter in onCreate; loadPosts refills this same list in place, so the adapter
     * always sees the current posts.
     */
    private List<GuestPost> guestPosts = new ArrayList<>();

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. On success nothing
     * happens here, because the auth-state listener picks up the new user. On failure a toast is
     * shown.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(tag, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                Log.d(tag, "signInWithCredential:onComplete:" + task.isSuccessful());

                // If sign in fails, display a message to the user.
                if (!task.isSuccessful()) {
                    Log.w(tag, "signInWithCredential", task.getException());
                    Toast.makeText(GuestBook_Activity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Rebuilds the list from a full snapshot, and clearing first avoids duplicates because each
     * change delivers every post again. Children come in key order and push keys sort by creation
     * time, so reversing puts the newest post first.
     */
    private void loadPosts(DataSnapshot dataSnapshot) {
        guestPosts.clear();
        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
            guestPosts.add(singleSnapshot.getValue(GuestPost.class));

        }
        // newest posts first
        Collections.reverse(guestPosts);
        guestAdapter.notifyDataSetChanged();

    }


    /**
     * A signed-out user is sent to Google sign-in, and must press the button again after signing
     * in to open the editor.
     */
    private void openAddPost() {
        if (!isSignedIn()) {
            startGoogleSignIn();
        } else {
            Intent intent = new Intent(GuestBook_Activity.this, AddPostActivity.class);
            intent.putExtra("userName", currentUser.getDisplayName());
            intent.putExtra("userID", currentUser.getUid());
            startActivity(intent);

        }
    }

    private boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * The ID token is requested with the web client id so that firebaseAuthWithGoogle can turn it
     * into a Firebase credential. The request code 9001 is matched in onActivityResult.
     */
    private void startGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail().build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(tag, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request is handled; a failed or cancelled sign-in does nothing.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                firebaseAuthWithGoogle(acct);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_book);

        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_guests);

        guestAdapter = new GuestPostAdapter(this, guestPosts);
        recyclerView.setAdapter(guestAdapter);

        // A single span with vertical orientation gives a plain one-column list.
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddPost();
            }
        });


        adView = (AdView) findViewById(R.id.adViewGuest);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        postsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                loadPosts(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w(tag, "loadPost:onCancelled", databaseError.toException());
            }
        };

        // limitToLast(200) keeps only the 200 posts with the highest keys, which are the most
        // recent ones.
        database.child("Post").limitToLast(200).addValueEventListener(postsListener);

        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                currentUser = firebaseAuth.getCurrentUser();
                if (currentUser != null) {
                    // User is signed in
                    Log.d(tag, "onAuthStateChanged:signed_in:" + currentUser.getUid());
                } else {
                    // User is signed out
                    Log.d(tag, "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        database.child("Post").removeEventListener(postsListener);
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner ad is paused and resumed together with the activity, and it is destroyed in
        // onDestroy.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adding the listener fires it once with the current user, so currentUser is set each time
        // the screen starts.
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }
}
