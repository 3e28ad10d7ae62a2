/*
 * Shows credit information for one file, which is named by the "FileName" extra and read from
 * Files/<fileName> in the Firebase Realtime Database. onCreate binds the views and builds the
 * reference. onStart attaches a value listener that shows either the author, link and details or a
 * no-info layout, and onStop removes it, so updates arrive only while the screen is visible.
 * reportImage opens an email chooser whose subject carries the file name.
 */
package com.RenbeLix.EwaWP;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RenbeLix.EwaWP.models.FileInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Copyright_Activity extends Activity {
    private DatabaseReference rootRef, fileRef;
    private String fileName;
    private LinearLayout noInfoLayout, infoLayout;
    private TextView authorView, linkView, detailsView;
    private ValueEventListener valueListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);

        authorView = (TextView) findViewById(R.id.textViewAuthor);
        linkView = (TextView) findViewById(R.id.textViewLink);
        detailsView = (TextView) findViewById(R.id.textViewDetails);

        noInfoLayout = (LinearLayout) findViewById(R.id.linearLayoutNoInfo);
        infoLayout = (LinearLayout) findViewById(R.id.linearLayoutInfo);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("FileName");
        }

        rootRef = FirebaseDatabase.getInstance().getReference();
        // fileName stays null when no extras were passed, so the intent must carry FileName for
        // this path to name a file.
        fileRef = rootRef.child("Files").child(fileName);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listener that onStart attached; the next onStart attaches a new one.
        fileRef.removeEventListener(valueListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node means there are no credits for this file, so the no-info layout
                // is shown instead.
                if (dataSnapshot.exists()) {
                    noInfoLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    // Maps the node's fields onto FileInfo, whose author, link and details fill
                    // the three text views.
                    FileInfo fileInfo = dataSnapshot.getValue(FileInfo.class);

                    authorView.setText(fileInfo.author);
                    linkView.setText(fileInfo.link);
                    detailsView.setText(fileInfo.details);

                } else {
                    Log.d("Firebase", "no data");
                    noInfoLayout.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Firebase Error", databaseError.toException());

                // failed to read value

            }
        };
        fileRef.addValueEventListener(valueListener);
    }

    /**
     * Its View parameter fits the signature of a layout click handler. The subject is "Wallpaper
     * Claim #" followed by the file name, for example "Wallpaper Claim #sunset.jpg".
     */
    public void reportImage(View view) {
        String emailId = "feedback@mail.example";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailId, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Wallpaper Claim #" + fileName);
                startActivity(Intent.createChooser(intent, "Send email.."));

    }
}
