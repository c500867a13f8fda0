/*
 * Builds and loads three AdMob formats, each from an ad unit id in the app's string resources. The
 * banner is added to a given view, pinned bottom-centre, and requested at once. The interstitial
 * and the rewarded video each show themselves from their own load callback, so each call is one
 * load-then-show cycle with nothing kept for later. Callers follow an ad's life only through the
 * IIntersitial or IReward callbacks, and every call sends a fresh request.
 */
package com.music.bomberman;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob for both screens: a banner at the bottom of the window, and interstitials and rewarded
 * videos that are shown as soon as they have loaded.
 */
public class AdmobMS {

    /**
     * view must be a ViewGroup, or the cast below throws ClassCastException.
     */
    public static void createLoadBanner(Activity activity, View view) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        ((ViewGroup) view).addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A given IIntersitial hears when the ad opens and closes; a given Intent is started once it
     * closes.
     */
    public static void createLoadInterstitial(final Activity activity, final IIntersitial intersitial, final Intent intent) {
        // A new InterstitialAd is made on each call, and the listener captures it so that
        // onAdLoaded shows this same instance.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as loading finishes, so it appears over whatever screen
                // is current at that moment.
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                // Both the listener and the intent are optional: when either is null, its step is
                // skipped.
                if (intersitial != null)
                    intersitial.startIntersitial();
            }

            @Override
            public void onAdClosed() {
                if (intersitial != null)
                    intersitial.leftIntersitial();
                // The intent is started only from this callback, so the next screen waits until
                // the ad has been closed.
                if (intent != null)
                    activity.startActivity(intent);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * reward must not be null, because every event is forwarded to it without a check. The six
     * listener events map one-to-one onto IReward: opened to start, rewarded to reward, closed to
     * close, left application to left, and failed to load to fail.
     */
    public static void showRewardedVideoAd(Activity activity, final IReward reward) {
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                reward.start();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                reward.reward();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                reward.close();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                reward.left();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                reward.fail();
            }
        });
        // The listener is set before loadAd, so the loaded callback that calls show is already in
        // place when the ad arrives.
        rewardedVideoAd.loadAd(activity.getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }
}
