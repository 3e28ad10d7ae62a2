/*
 * A fragment base that holds a list view and two pause flags, off for scrolling and on for
 * flinging by default. It writes both flags into the saved state under fixed keys.
 */
package com.RenbeLix.EwaWP;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

public class ScrollStateFragment extends Fragment {

    protected AbsListView listView;
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
        outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
    }
}
