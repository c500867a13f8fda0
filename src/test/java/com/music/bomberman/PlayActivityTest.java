package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        assertSame(view, ((LinearLayout) play.findViewById(R.id.layout_game)).getChildAt(0));

        Player player = Host.get(view, "player");
        float x = player.getX();
        play.onKeyDown(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
        play.onKeyUp(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D));
        Host.await(() -> player.getX() == x + view.cellSize && !player.isPlayerMove());
        controller.pause();

        List<StageTbl> rows = new BoomHandler(play).getAllStageTbl();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getStage());
    }
}
