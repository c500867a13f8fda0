/*
 * Checks MainActivity under Robolectric: its buttons and promotion views are visible, a banner
 * AdView ends up as the window root's last child, and each resume adds to the play count in the
 * playopen preferences. Each promotion opens its market page and hides once its app can be
 * launched. An app is made to appear installed by registering a launcher ResolveInfo for its
 * package with the shadow package manager.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void startScreenShowsItsViewsStartsAdsAndCountsPlays() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        for (int id : new int[]{R.id.buttonPlay, R.id.buttonScore, R.id.linearAd, R.id.linearAd1, R.id.linearAd2, R.id.linearAdRight, R.id.linearAdRight1})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());

        // Idles the looper once so that posted work has run before the root's children are read.
        Host.await(() -> true);
        ViewGroup root = (ViewGroup) main.getWindow().getDecorView().getRootView();
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

        // The count is 1 after setup's first resume and 2 after one more pause and resume, so it
        // is expected to rise on every resume.
        assertEquals(1, main.getSharedPreferences("playopen", 0).getInt("play", 0));
        controller.pause().resume();
        assertEquals(2, main.getSharedPreferences("playopen", 0).getInt("play", 0));
        assertNotNull(main.findViewById(R.id.buttonPlay));
    }

    private static void install(MainActivity main, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Registers a MAIN/LAUNCHER intent limited to the package, so a launch query for that
        // package finds an activity.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    @Test
    public void promotionsOpenTheMarketAndHideWhenTheirAppIsInstalled() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // linearAd2 is expected to fire an ACTION_VIEW intent for the market page of music.show.
        main.findViewById(R.id.linearAd2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=music.show"), intent.getData());

        install(main, "com.world.world");
        // The resume checks the installed apps again: with only com.world.world present, linearAd1
        // hides while linearAd2 and linearAd stay visible.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.linearAd1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearAd2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearAd).getVisibility());

        install(main, "music.show");
        install(main, "com.monster.war");
        // With all three packages present, linearAd and linearAdRight are expected to hide as
        // well.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.linearAd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearAdRight).getVisibility());
    }
}
