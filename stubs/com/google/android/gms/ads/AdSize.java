// Stand-in for the Google Mobile Ads SDK 19.x (AdMob, an ad service that can't be had here).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
