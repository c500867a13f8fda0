// Stand-in for Google Mobile Ads' interstitial: it reports loaded on the main looper, and show()
// reports opened and then closed, and writes each show to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * The ad closes at once here, while the real ad closes when the user dismisses it.
     */
    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
