// Stand-in for the AdColony SDK: nothing is ever configured.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return false;
    }
}
