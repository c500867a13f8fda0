/*
 * Runs the landscape start screen. The play button opens PlayActivity, and panels promoting other
 * apps are shown only for apps that are not installed, rechecked on every resume. onCreate
 * initializes the MobileAds and UnityAds SDKs, calls AdmobMS.createLoadBanner on the root view and
 * logs the signing key hash. onResume counts visits in SharedPreferences and takes an ad path on
 * every third one. The class also hosts static helpers that other classes call: decoding an asset
 * into a Bitmap, point-in-rectangle and point-distance hit tests, and the isTablet flag.
 */
package com.music.bomberman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,IUnityAdsListener {

    /**
     * When false, the interstitial path always goes through AdmobMS and UnityAds.show is never
     * called.
     */
    public static boolean useUnity=false;

    private ImageButton buttonPlay;
    private TextView buttonScore;


    public static boolean isTablet;

    private LinearLayout linearAd;
    private LinearLayout linearAd1;
    private LinearLayout linearAd2;
    private LinearLayout linearAdRight;
    private LinearLayout linearAdRight1;
    private static boolean isFirst = true;
    Random r=new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        buttonPlay = findViewById(R.id.buttonPlay);
        buttonScore = findViewById(R.id.buttonScore);

        linearAd = findViewById(R.id.linearAd);
        linearAd1 = findViewById(R.id.linearAd1);
        linearAd2 = findViewById(R.id.linearAd2);
        linearAdRight=  findViewById(R.id.linearAdRight);
        linearAdRight1=  findViewById(R.id.linearAdRight1);

        // The play button uses this activity's own onClick. Each promo panel gets a listener that
        // passes a fixed package id to PlayActivity.openGooglePlayer.
        buttonPlay.setOnClickListener(this);
        linearAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.openGooglePlayer(MainActivity.this, "com.world.world");
            }
        });
        linearAd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.openGooglePlayer(MainActivity.this, "music.show");
            }
        });

        linearAdRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.openGooglePlayer(MainActivity.this, "com.monster.war");
            }
        });

        MobileAds.initialize(this, getResources().getString(R.string.initial));
        UnityAds.initialize(this,"UNITY_GAME_ID",this);
        setLinearAd();
        isTablet=isTablet(this);

        View view= getWindow().getDecorView().getRootView();
        AdmobMS.createLoadBanner(this,view);

        PrintHashKey();

    }

    private  void PrintHashKey() {
        try {
            // Logs a Base64 SHA digest of each signing certificate under the tag "KeyHash:".
            // Lookup or digest failures are printed and otherwise ignored.
            PackageInfo info = getPackageManager().getPackageInfo("com.music.bomberman", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    private void setLinearAd() {
        int count = 0;
        // A null launch intent means the app is not installed, so its panel is shown; the panels
        // of installed apps are hidden and counted.
        if (getPackageManager().getLaunchIntentForPackage("com.world.world") == null) {
            linearAd1.setVisibility(View.VISIBLE);
        } else {
            count++;
            linearAd1.setVisibility(View.GONE);
        }
        if (getPackageManager().getLaunchIntentForPackage("music.show") == null) {
            linearAd2.setVisibility(View.VISIBLE);
        } else {
            count++;
            linearAd2.setVisibility(View.GONE);
        }
        // The left container disappears only when both of its apps are installed, and the right
        // one only when its single app is.
        if (count == 2) {
            linearAd.setVisibility(View.GONE);
        }

        count=0;

        if (getPackageManager().getLaunchIntentForPackage("com.monster.war") == null) {
            linearAdRight1.setVisibility(View.VISIBLE);
        } else {
            count++;
            linearAdRight1.setVisibility(View.GONE);
        }

        if (count == 1) {
            linearAdRight.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, PlayActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ClickCountIntersitial();
        setLinearAd();

    }

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            // If the asset cannot be opened, the IOException is swallowed and null is returned, so
            // callers must handle a null Bitmap. decodeStream can also return null for undecodable
            // data.
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    public static boolean intersects(android.graphics.Rect rect, PointF point) {
        // Bounds are inclusive: a point on any edge counts as inside.
        return point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
    }

    public static boolean intersects(android.graphics.RectF rect, PointF point) {
        return point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
    }

    /**
     * True when the points are at most r apart. For example, (0,0) and (3,4) are 5 apart, so r = 5
     * matches and r = 4.9 does not.
     */
    public static boolean intersects(PointF p1, PointF p2, float r) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        float len = dx * dx + dy * dy;
        float dis = (float) Math.sqrt(len);
        return dis <= r;
    }

    // Devices with a large or bigger screen layout count as tablets
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean ClickCountIntersitial() {
        SharedPreferences preferences = getSharedPreferences("playopen", MODE_PRIVATE);
        // The count persists across launches, and an ad path runs when count % 3 == 1, that is, on
        // stored values 1, 4, 7 and so on. The first resume reads 0 and shows nothing; the second
        // reads 1.
        int count = preferences.getInt("play", 0);

        if (count % 3 == 1) {

            if (useUnity) {
                if (UnityAds.isReady("video")) {

                    // nextInt(3) returns 0, 1 or 2. So when the "video" placement is ready, one
                    // visit in three goes to AdmobMS and two go to UnityAds.show.
                    int rand=r.nextInt(3);
                    if(rand==1) {
                        AdmobMS.createLoadInterstitial(MainActivity.this,  null, null);

                    }else{
                        UnityAds.show(this, "video");
                    }

                } else {
                    // Falls back to AdmobMS when the "video" placement is not ready.
                    AdmobMS.createLoadInterstitial(this, null, null);
                }
            } else {
                AdmobMS.createLoadInterstitial(this, null, null);
            }

        } else {
            isFirst = false;

        }
        count++;
        // Wraps the counter well before int overflow; resetting it to 0 restarts the every-third
        // cycle.
        if (count >= Integer.MAX_VALUE - 100) {
            count = 0;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("play", count);

        // commit writes synchronously, so the new count is stored before the method returns. The
        // method always returns false.
        editor.commit();
        return false;

    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        // Only an ERROR on the "video" placement triggers the AdmobMS fallback; other finish
        // states are ignored.
        switch (finishState) {

            case ERROR:
                if("video".equals(s)) {
                    AdmobMS.createLoadInterstitial(this, null, null);
                }
                break;
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
}
