// Stand-in for the Google Mobile Ads SDK: ad events, which never happen here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
