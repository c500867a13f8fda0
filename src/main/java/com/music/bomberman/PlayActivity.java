/*
 * Runs the game screen. onCreate builds a PlayView sized to the display, adds it to the layout,
 * and starts the ad SDKs and a banner. Every later lifecycle, key and ad callback is forwarded
 * into that view. Hardware keys become the same joystick calls a touch would make: key-down
 * presses a direction and key-up releases it, while bomb keys call addBomb or fireTimeBomb
 * directly. Rewarded videos and interstitials are split at random between Unity Ads and AdmobMS.
 * Interstitials are also throttled by a counter kept in SharedPreferences, so the count carries
 * across launches.
 */
package com.music.bomberman;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Random;

public class PlayActivity extends AppCompatActivity implements IReward, IIntersitial, IUnityAdsListener {
    private PlayView playView;
    private ImageButton btRefresh;
    public static int mInterstitialAdShowCount = 0;
    public static int dontShowIntersitialCount = 0;
    int min = 1;
    int max = 2;
    /**
     * Picks the ad network. nextInt(3) gives 0, 1 or 2, and only 1 sends the request to AdmobMS,
     * so Unity is chosen about two times in three when it is ready.
     */
    Random r = new Random();

    /**
     * Static, so the last package passed to openGooglePlayer stays readable after the activity
     * that opened it is gone.
     */
    public static String packageName;

    public PlayActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        btRefresh = findViewById(R.id.btRefresh);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden before the reload, so it only reappears when refresh is
                // called again.
                btRefresh.setVisibility(View.GONE);
                playView.loadGame();
                playView.resume();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display size in pixels becomes the PlayView's width and height.
        display.getSize(size);
        MobileAds.initialize(this, getResources().getString(R.string.initial));
        if (MainActivity.useUnity)
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
        // playView is created here and used without null checks in onResume, onPause and the ad
        // callbacks. Android runs onCreate before all of those, so the order holds.
        playView = new PlayView(this, size.x, size.y);
        LinearLayout layout = findViewById(R.id.layout_game);
        layout.addView(playView);
        View vi = getWindow().getDecorView().getRootView();
        // AdmobMS gets the window's root view to attach the banner to.
        AdmobMS.createLoadBanner(this, vi);
    }

    /**
     * winVal is not read. Only the button is shown, and its click handler does the reload and
     * resume.
     */
    public void refresh(int winVal) {
        btRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * This and the ad callbacks below are one-line relays, so the game view alone decides what a
     * reward, failure, start, leave or close does to play.
     */
    @Override
    public void reward() {
        playView.onRewarded();
    }

    @Override
    public void fail() {
        playView.onFail();
    }

    @Override
    public void start() {
        playView.onStart();
    }

    @Override
    public void left() {
        playView.onLeft();
    }

    @Override
    public void close() {
        playView.onClose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cycles a stored counter through 0, 1, 2 and returns true when the stored value matched
     * remainder before the step. With remainder 1 the pattern is false, true, false, repeating. A
     * remainder outside 0..2 never matches.
     */
    public boolean ControlCountBanner(int remainder) {
        boolean pas = false;
        SharedPreferences preferences = getSharedPreferences("showbombermanbanner", MODE_PRIVATE);
        int count = preferences.getInt("bombban", 0);
        if (count % 3 == remainder) {
            pas = true;
        }
        count++;
        count %= 3;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("bombban", count);
        editor.commit();
        return pas;
    }

    /**
     * Adds one to a persisted click counter that is never reduced or wrapped, and returns false in
     * every case.
     */
    public boolean AddClickCountBanner() {
        SharedPreferences preferences = getSharedPreferences("clickbombermanbanner", MODE_PRIVATE);
        int count = preferences.getInt("bombbanclick", 0);
        count++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("bombbanclick", count);
        editor.commit();
        return false;
    }

    @Override
    protected void onPause() {
        // The game loop and the track R.raw.wd are stopped here and restarted in onResume, so
        // neither keeps running while the activity is in the background.
        super.onPause();
        playView.pause();
        playView.Stop(R.raw.wd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playView.resume();
        playView.Play(R.raw.wd, 0.5f, true, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Unity is tried only when MainActivity.useUnity is set and its rewardedVideo placement is
     * ready. Even then the random roll sends about one call in three to AdmobMS, and every other
     * path goes straight to AdmobMS.
     */
    public void showVideo() {
        if (MainActivity.useUnity) {
            if (UnityAds.isReady("rewardedVideo")) {
                int randomNum = r.nextInt(3);
                if (randomNum == 1) {
                    AdmobMS.showRewardedVideoAd(this, this);
                } else {
                    UnityAds.show(this, "rewardedVideo");
                }
            } else {
                AdmobMS.showRewardedVideoAd(this, this);
            }
        } else {
            AdmobMS.showRewardedVideoAd(this, this);
        }
    }

    /**
     * The market: scheme is tried first so the store app opens. If no activity handles it, the
     * same details page opens over https instead, and that second start is not inside a try.
     */
    public static void openGooglePlayer(final Activity activity, String packageNames) {
        packageName = packageNames;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNames)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageNames)));
        }
    }


    /**
     * Every call goes through the throttling counter, so most calls show nothing.
     */
    public void showIntersitial() {
        ClickCountIntersitial();
    }

    // Direction values: 1 left, 2 up, 3 right, 4 down
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A result of true means the key is consumed. Only keys outside the switch, or any key
        // before playView exists, reach super.
        boolean result = true;
        if (playView != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Key-up sends ACTION_UP, so Player stops chaining moves once it reaches the
                    // cell it is heading for.
                    playView.onTouchEvent(UIControl.JoyTop, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    playView.onTouchEvent(UIControl.JoyBottom, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    playView.onTouchEvent(UIControl.JoyLeft, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    playView.onTouchEvent(UIControl.JoyRight, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Bomb keys act on key-down only. Their key-up is swallowed here so it does
                    // not reach super either.
                    break;
                case KeyEvent.KEYCODE_R:
                    break;
                case KeyEvent.KEYCODE_X:
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    break;
                case KeyEvent.KEYCODE_W:
                    playView.onTouchEvent(UIControl.JoyTop, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_D:
                    playView.onTouchEvent(UIControl.JoyRight, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_S:
                    playView.onTouchEvent(UIControl.JoyBottom, null, MotionEvent.ACTION_UP, true);
                    break;
                case KeyEvent.KEYCODE_A:
                    playView.onTouchEvent(UIControl.JoyLeft, null, MotionEvent.ACTION_UP, true);
                    break;
                default:
                    result = super.onKeyUp(keyCode, event);
                    break;
            }
        } else
            result = super.onKeyUp(keyCode, event);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is handled here and the switch still runs afterwards; for Back, the default branch
        // then calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        if (playView != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    playView.onTouchEvent(UIControl.JoyTop, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    playView.onTouchEvent(UIControl.JoyBottom, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    playView.onTouchEvent(UIControl.JoyLeft, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    playView.onTouchEvent(UIControl.JoyRight, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Enter and Space share this rule: a barrel bomb while isBarrel is true,
                    // otherwise a normal bomb.
                    if (playView.isBarrel())
                        playView.addBomb(Boom.BarrelBomb);
                    else
                        playView.addBomb(Boom.NormalBomb);
                    break;
                case KeyEvent.KEYCODE_R:
                    // R places a time bomb, and X below sets time bombs off through fireTimeBomb.
                    playView.addBomb(Boom.TimeBomb);
                    break;
                case KeyEvent.KEYCODE_X:
                    playView.fireTimeBomb();
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    if (playView.isBarrel())
                        playView.addBomb(Boom.BarrelBomb);
                    else
                        playView.addBomb(Boom.NormalBomb);
                    break;
                case KeyEvent.KEYCODE_W:
                    playView.onTouchEvent(UIControl.JoyTop, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_D:
                    playView.onTouchEvent(UIControl.JoyRight, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_S:
                    playView.onTouchEvent(UIControl.JoyBottom, null, MotionEvent.ACTION_DOWN, true);
                    break;
                case KeyEvent.KEYCODE_A:
                    playView.onTouchEvent(UIControl.JoyLeft, null, MotionEvent.ACTION_DOWN, true);
                    break;
                default:
                    result = super.onKeyDown(keyCode, event);
                    break;
            }
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Shows an ad only when the stored count modulo 3 is 1, then stores the count plus one. From a
     * fresh install the stored values run 0, 1, 2, 3, 4, so the second, fifth, eighth call and so
     * on show an ad. The result is false in every case.
     */
    public boolean ClickCountIntersitial() {
        SharedPreferences preferences = getSharedPreferences("playopen", MODE_PRIVATE);
        int count = preferences.getInt("play", 0);
        if (count % 3 == 1) {
            if (MainActivity.useUnity) {
                if (UnityAds.isReady("video")) {
                    int randomNum = r.nextInt(3);
                    if (randomNum == 1) {
                        AdmobMS.createLoadInterstitial(this, null, null);
                    } else {
                        UnityAds.show(this, "video");
                    }
                } else {
                    AdmobMS.createLoadInterstitial(this, null, null);
                }
            } else {
                AdmobMS.createLoadInterstitial(this, null, null);
            }

        }
        count++;
        // Resets before the int can overflow. The threshold 2147483547 is itself a multiple of 3,
        // so the reset to 0 keeps the every-third-call rhythm.
        if(count >= Integer.MAX_VALUE-100)
        {
            count=0;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("play", count);
        editor.commit();
        return false;
    }

    @Override
    public void leftIntersitial() {
        playView.onLeftIntersitial();
    }

    @Override
    public void startIntersitial() {
        playView.onStartIntersitial();
    }


    // unity
    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    // unity
    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // A completed rewardedVideo grants the reward. An error falls back to the matching AdmobMS
        // ad, rewarded or interstitial. A skip grants nothing.
        switch (result) {
            case COMPLETED:
                if ("rewardedVideo".equals(placementId))
                    this.reward();
                break;
            case ERROR:
                if ("rewardedVideo".equals(placementId))
                    AdmobMS.showRewardedVideoAd(this, this);
                else if ("video".equals(placementId)) {
                    AdmobMS.createLoadInterstitial(this, null, null);
                }
                break;
            case SKIPPED:
                break;
        }
    }

    // unity
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
}
