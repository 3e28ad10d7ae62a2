/*
 * Robolectric tests of the guest book and the credits screen against the Firebase Realtime
 * Database. Tests write and read nodes under Post, User and Files, and drive the activities
 * through clicks and activity results. They idle the main looper so that listeners and writes
 * deliver before each assertion. The root reference is shared, and the reset before each test
 * leaves an empty tree and no signed-in user. Sign-in always starts from the fab, and the test
 * answers its request with an account intent.
 */
package com.RenbeLix.EwaWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.RenbeLix.EwaWP.models.FileInfo;
import com.RenbeLix.EwaWP.models.GuestPost;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GuestBookTest {

    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void reset() {
        // Clearing the whole root and signing out keeps each test free of posts, user links or a
        // session left by another test.
        root.setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    private DataSnapshot read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener hand the snapshot out, since the
        // listener can only capture effectively final locals.
        final DataSnapshot[] got = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            public void onCancelled(DatabaseError error) {
            }
        };
        ref.addValueEventListener(listener);
        // Idling runs the queued callbacks, so the listener has its snapshot before it is removed.
        // The result stays null if no event arrived.
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(listener);
        return got[0];
    }

    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot child : snapshot.getChildren()) n++;
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void post(String name) {
        // push() gives each post a new child key, and Firebase push keys sort by creation time,
        // which the newest-first test relies on.
        root.child("Post").push().setValue(new GuestPost(name, "Hi", "FR"));
    }

    @Test
    public void imageCredits() {
        FileInfo info = new FileInfo();
        info.author = "Jo";
        info.link = "http://jo.example";
        info.details = "CC BY";
        root.child("Files").child("3_2").setValue(info);
        // Credits are looked up by the FileName extra. 3_2 has a Files node; 3_1 has none and must
        // show the no-info layout instead.
        Activity credits = Robolectric.buildActivity(Copyright_Activity.class,
                new Intent().putExtra("FileName", "3_2")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jo", text(credits, R.id.textViewAuthor));
        assertEquals("http://jo.example", text(credits, R.id.textViewLink));
        assertEquals("CC BY", text(credits, R.id.textViewDetails));
        assertEquals(View.GONE, credits.findViewById(R.id.linearLayoutNoInfo).getVisibility());

        Activity none = Robolectric.buildActivity(Copyright_Activity.class,
                new Intent().putExtra("FileName", "3_1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.linearLayoutNoInfo).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.linearLayoutInfo).getVisibility());

        // The third child of the content root is clicked by its position. It is expected to open a
        // mail chooser whose subject contains the file name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(2).performClick();
        Intent chooser = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("3_2"));
    }

    @Test
    public void guestBookNewestFirst() {
        post("Ann");
        post("Bob");
        // Ann was posted before Bob, so newest first puts Bob in row 0.
        GuestBook_Activity book = Robolectric.buildActivity(GuestBook_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) book.findViewById(R.id.recycler_view_guests);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", rowName(list, 0));
        assertEquals("Ann", rowName(list, 1));

        // A post made while the screen is open must appear at the top without a restart, so the
        // list must follow live changes.
        post("Cy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cy", rowName(list, 0));
    }

    private static String rowName(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.textViewGuestName)).getText().toString();
    }

    private Intent signInRequest(GuestBook_Activity book) {
        // While no user is signed in, the fab must start sign-in for a result with request code
        // 9001. The intent is returned so a result can be fed back to it.
        book.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        return request.intent;
    }

    private AddPostActivity save(Intent intent, String message) {
        AddPostActivity form = Robolectric.buildActivity(AddPostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = (Spinner) form.findViewById(R.id.spinnerCountry);
        // The spinner lists country display names, so the entry is found by France's name in the
        // default locale; the stored post must still hold the code FR.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(new Locale("", "FR").getDisplayCountry()));
        ((EditText) form.findViewById(R.id.editTextMessage)).setText(message);
        form.findViewById(R.id.buttonSave).performClick();
        // Idling after the click lets the database write and the form's finish complete before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void signInAndPost() {
        GuestBook_Activity book = Robolectric.buildActivity(GuestBook_Activity.class).setup().get();
        Intent signIn = signInRequest(book);
        // An OK result for account u1 named Ann signs the user in. After that, the same fab opens
        // the post form directly and passes the user id.
        shadowOf(book).receiveResult(signIn, Activity.RESULT_OK, Auth.GoogleSignInApi.chooseAccount("u1", "Ann"));
        shadowOf(Looper.getMainLooper()).idle();
        book.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(AddPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("u1", open.getStringExtra("userID"));

        AddPostActivity form = save(open, "Hello");
        // The name field is expected to hold the account name, which the test never types.
        assertEquals("Ann", text(form, R.id.editTextName));
        assertTrue(form.isFinishing());
        Iterator<DataSnapshot> posts = read(root.child("Post")).getChildren().iterator();
        GuestPost stored = posts.next().getValue(GuestPost.class);
        assertEquals("Ann", stored.guestName);
        assertEquals("FR", stored.countryCode);
        // User/u1/post holds the key of that user's post, and that key must point at an existing
        // Post child.
        String key = read(root.child("User").child("u1").child("post")).getValue(String.class);
        assertTrue(read(root.child("Post").child(key)).exists());

        // Saving again from the same intent must overwrite the post under the stored key instead
        // of pushing a second one. A user therefore has one post, and the open list shows one row.
        save(open, "Again");
        DataSnapshot all = read(root.child("Post"));
        assertEquals(1, count(all));
        assertEquals("Again", read(root.child("Post").child(key)).getValue(GuestPost.class).guestMessage);
        assertEquals(1, ((RecyclerView) book.findViewById(R.id.recycler_view_guests)).getAdapter().getItemCount());
    }

    @Test
    public void failedSignInShowsNoUser() {
        GuestBook_Activity book = Robolectric.buildActivity(GuestBook_Activity.class).setup().get();
        Intent signIn = signInRequest(book);
        // A cancelled sign-in is silent and raises no toast.
        shadowOf(book).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // An OK result carrying a forged idToken must fail with a toast and leave no current user,
        // so the next fab tap still asks to sign in.
        Intent forged = Auth.GoogleSignInApi.chooseAccount("u2", "Eve").putExtra("idToken", "forged");
        shadowOf(book).receiveResult(signInRequest(book), Activity.RESULT_OK, forged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        signInRequest(book);
    }

    @Test
    public void formErrorsSaveNothing() {
        AddPostActivity form = Robolectric.buildActivity(AddPostActivity.class,
                new Intent().putExtra("userName", "").putExtra("userID", "u1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = (EditText) form.findViewById(R.id.editTextName);
        EditText message = (EditText) form.findViewById(R.id.editTextMessage);
        View saveButton = form.findViewById(R.id.buttonSave);
        // Each click reports only the first problem, checked in the order name, message, country.
        // The country error is expected on the message field.
        saveButton.performClick();
        assertEquals("Required", name.getError().toString());

        name.setText("Ann");
        saveButton.performClick();
        assertEquals("Required", message.getError().toString());

        message.setText("Hello");
        saveButton.performClick();
        assertEquals("Select your Country", message.getError().toString());
        // Idling lets any started write arrive, so the final check proves nothing reached Post.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!read(root.child("Post")).exists());
    }
}
