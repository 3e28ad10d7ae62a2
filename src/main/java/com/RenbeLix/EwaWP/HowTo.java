/*
 * Shows the how-to layout as its own screen and closes it when the user taps the LinearHowTo
 * layout.
 */
package com.RenbeLix.EwaWP;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class HowTo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to);
		
		LinearLayout hideHowToLayout=(LinearLayout)findViewById(R.id.LinearHowTo);
		hideHowToLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
