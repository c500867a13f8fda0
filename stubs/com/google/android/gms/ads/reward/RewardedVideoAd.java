// Stand-in for Google Mobile Ads' rewarded video: it reports loaded on the main looper. show() does
// the ad screen's part for the activity that asked for the ad: it pauses that activity, reports
// opened, the reward and closed, then resumes the activity.
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The id and the request are ignored here, and every load succeeds.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause((Activity) context);
        listener.onRewardedVideoAdOpened();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
        instrumentation.callActivityOnResume((Activity) context);
    }
}
