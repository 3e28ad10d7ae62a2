/*
 * Shows the swipe hint layout and closes itself when its image is tapped, which returns to
 * Pager_Activity after that activity opens it on first launch.
 */
package com.RenbeLix.EwaWP;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Swipe extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe);

        ImageView ok = (ImageView) findViewById(R.id.imageViewSwipe);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
