// Stand-in for the Google Mobile Ads SDK 19.x (AdMob, an ad service that can't be had here).
// What the person does with a shown ad (close it, click it and leave the app) reaches the app
// through the listener it set, as with the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
