/*
 * Checks PlayActivity when it is opened as the start screen opens it. Its PlayView is the view
 * inside layout_game, its loop moves the player and leaves stage 1 saved, and pause and resume
 * stop and restart the loop thread. Rewards are checked through the heart count, interstitials
 * through the number of InterstitialAd log lines that start with show, and analytics through
 * FirebaseAnalytics log lines read with ShadowLog.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.unity3d.ads.UnityAds;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void playButtonOpensTheGameWhoseLoopMovesThePlayerAndSavesTheStage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonPlay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity play = controller.get();
        PlayView view = Host.get(play, "playView");
        // assertSame requires the field and the layout's first child to be the very same object,
        // not just two views of the same type.
        assertSame(view, ((LinearLayout) play.findViewById(R.id.layout_game)).getChildAt(0));

        movesOneCellRight(play, view);
        // After the pause, the table is expected to hold exactly one row, and that row's stage is
        // 1.
        controller.pause();

        List<StageTbl> rows = new BoomHandler(play).getAllStageTbl();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getStage());
    }

    private static void movesOneCellRight(PlayActivity play, PlayView view) {
        Player player = Host.get(view, "player");
        float x = player.getX();
        Host.press(play, KeyEvent.KEYCODE_D);
        // Waits while the running loop moves the player one cell right and finishes the step.
        Host.await(() -> player.getX() == x + view.cellSize && !player.isPlayerMove());
    }

    private ActivityController<PlayActivity> start() {
        // setup runs create, start and resume, so the game loop is already running when this
        // returns.
        return Robolectric.buildActivity(PlayActivity.class).setup();
    }

    private static void touchVideoButton(PlayView view) {
        Rect rect = Host.get(Host.get(view, "uiButtonV"), "rectPanel");
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
    }

    private static int logs(String tag, String start) {
        // Counts the log lines under the tag whose message begins with the given prefix.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void videoButtonRewardsAHeartThenTheGameGoesOnAndCloseOrFailBeforeARewardShowsItAgain() {
        ActivityController<PlayActivity> controller = start();
        PlayActivity play = controller.get();
        PlayView view = Host.get(play, "playView");
        // The touch sets isCloseVideoButton; the reward that follows brings the hearts to 2.
        touchVideoButton(view);
        assertTrue(view.isCloseVideoButton);
        Host.await(() -> view.getHeartCount() == 2);
        movesOneCellRight(play, view);
        // While isReward is still set by the reward, close leaves isCloseVideoButton true; once
        // isReward is forced to false, both close and fail clear it.
        play.close();
        assertTrue(view.isCloseVideoButton);

        view.isReward = false;
        view.isCloseVideoButton = true;
        play.close();
        assertFalse(view.isCloseVideoButton);
        view.isCloseVideoButton = true;
        play.fail();
        assertFalse(view.isCloseVideoButton);
        controller.pause();
    }

    @Test
    public void interstitialsComeEveryThirdCountAndUnityFinishesAreHandled() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Five resumes in all (setup's plus four more) are expected to produce two interstitial
        // shows.
        for (int i = 0; i < 4; i++)
            main.pause().resume();
        Host.await(() -> true);
        assertEquals(2, logs("InterstitialAd", "show"));

        ActivityController<PlayActivity> controller = start();
        PlayActivity play = controller.get();
        // Three showIntersitial calls add exactly one more show, bringing the total to 3.
        for (int i = 0; i < 3; i++)
            play.showIntersitial();
        Host.await(() -> true);
        assertEquals(3, logs("InterstitialAd", "show"));

        PlayView view = Host.get(play, "playView");
        // SKIPPED leaves one heart and COMPLETED adds one at once; ERROR on the rewarded placement
        // also adds a heart, but only after the looper idles.
        play.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertEquals(1, view.getHeartCount());
        play.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertEquals(2, view.getHeartCount());
        play.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        Host.await(() -> view.getHeartCount() == 3);
        // An ERROR on a placement other than rewardedVideo is expected, in each activity, to bring
        // an interstitial: two more shows, 5 in total.
        play.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        main.get().onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        Host.await(() -> logs("InterstitialAd", "show") == 5);
        controller.pause();
    }

    @Test
    public void pauseStopsTheGameLoopAndResumeStartsItAgain() {
        ActivityController<PlayActivity> controller = start();
        PlayView view = Host.get(controller.get(), "playView");
        Thread first = Host.get(view, "gameThread");
        assertTrue(view.playing && first.isAlive());
        controller.pause();
        // Pause must clear playing and let the thread end; resume then starts a new Thread object,
        // read again from the field.
        assertFalse(view.playing || first.isAlive());
        controller.resume();
        Thread second = Host.get(view, "gameThread");
        assertTrue(view.playing && second.isAlive());
        controller.pause();
    }

    @Test
    public void gameScreenAndVideoButtonAreLoggedToAnalytics() {
        ActivityController<PlayActivity> controller = start();
        // One ActivityLoad event is logged when the game screen starts, and one VideoClick for
        // each touch of the video button.
        assertEquals(1, logs("FirebaseAnalytics", "ActivityLoad"));
        touchVideoButton(Host.get(controller.get(), "playView"));
        assertEquals(1, logs("FirebaseAnalytics", "VideoClick"));
        Host.await(() -> true);
        controller.pause();
    }

    @Test
    public void bannerCountsCycleAndClicksAreCounted() {
        // Only create runs here, so the game loop never starts and the counters can be called
        // directly.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).create().get();
        // With an argument of 1, ControlCountBanner returns true only on the second of these four
        // calls.
        assertFalse(play.ControlCountBanner(1));
        assertTrue(play.ControlCountBanner(1));
        assertFalse(play.ControlCountBanner(1));
        assertFalse(play.ControlCountBanner(1));
        // The first click returns false; after two clicks the count saved under bombbanclick is 2.
        assertFalse(play.AddClickCountBanner());
        play.AddClickCountBanner();
        assertEquals(2, play.getSharedPreferences("clickbombermanbanner", 0).getInt("bombbanclick", 0));
    }
}
