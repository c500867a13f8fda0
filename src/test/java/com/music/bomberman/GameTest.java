/*
 * Drives PlayView's game through PlayActivity and reads and writes its private fields with Host's
 * reflection. open builds the activity, makes the player vulnerable and leaves one still enemy far
 * off the board, so every test starts from a quiet board. Board positions are column or row times
 * the cell size c, with the first column and first row at the top-left. The retry test is the only
 * one that also starts and resumes the activity, and it waits with Host.await while the looper
 * idles.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game on the board. Most tests step the game loop's update() themselves; the one that
 * plays a whole life cycle runs the activity's own game thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;
    private PlayView view;
    private Player player;
    /**
     * Cell size in pixels, copied in open; all positions in these tests are multiples of it.
     */
    private float c;
    /**
     * True only when open started the game loop, so tearDown pauses just those activities and
     * their loop stops.
     */
    private boolean running;

    @Before
    public void setUp() {
        Host.install();
    }

    @After
    public void tearDown() {
        if (running)
            controller.pause();
    }

    private void open(boolean loop) {
        // create alone builds the view without starting the loop, so update can be stepped by hand
        // with no thread racing the test.
        controller = Robolectric.buildActivity(PlayActivity.class).create();
        if (loop)
            controller.start().resume();
        running = loop;
        play = controller.get();
        view = Host.get(play, "playView");
        player = Host.get(view, "player");
        c = view.cellSize;
        // Both fields are reset so the player starts unprotected and enemy contact counts from the
        // first tick; the retry test resets them again after a respawn for the same reason.
        Host.set(player, "endFireDate", null);
        Host.set(player, "isProtected", false);
        // Replaces the stage's enemies with a single one 100 cells off the board, so no enemy
        // reaches the player unless a test puts it there.
        enemyAt(-100 * c, -100 * c);
    }

    /** Leaves one enemy on the board, standing still at the given place. */
    private FoeB enemyAt(float x, float y) {
        // Speed 0 keeps the enemy exactly where it is placed.
        FoeB enemy = new FoeB(view, new PointF(x, y), c, "walkdown");
        Host.set(enemy, "speed", 0f);
        List<FoeB> enemies = Host.get(view, "enemies");
        // The list is swapped while its monitor is held, for the test in which the game thread
        // runs at the same time.
        synchronized (enemies) {
            enemies.clear();
            enemies.add(enemy);
        }
        return enemy;
    }

    /**
     * Each poll runs one update on the test thread and then checks, so the condition is tested
     * after every frame; Host.await fails the test after 20 s.
     */
    private void tickUntil(BooleanSupplier condition) {
        Host.await(() -> {
            Host.call(view, "update");
            return condition.getAsBoolean();
        });
    }

    /** Positions are sums of cell sizes, so they may differ from a product in the last bit. */
    private static boolean near(float a, float b) {
        return Math.abs(a - b) < 0.01f;
    }

    private void walk(int code, float column, float row) {
        Host.press(play, code);
        // The wait needs both the target cell and isPlayerMove false, so it does not end while the
        // player is still partway through a step.
        tickUntil(() -> near(player.getX(), column * c) && near(player.getY(), row * c) && !player.isPlayerMove());
    }

    private void touch(UIControl control) {
        android.graphics.Rect rect = Host.get(control, "rectPanel");
        // A single ACTION_DOWN at the centre of the control's rectPanel, with time 0 and no meta
        // state.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
    }

    private LandB land(int column, int row) {
        // Asks for the block at the cell's top-left corner; the tests treat null as an open cell.
        return view.getLand(new TargetPoint(new PointF(column * c, row * c), 0));
    }

    private List<Boom> booms() {
        return Host.get(view, "booms");
    }

    @Test
    public void savedStageIsTheStageLoadedAndIsSavedAgain() {
        open(false);
        BoomHandler db = new BoomHandler(play);
        // The table is cleared first so only the two rows added here exist; loadGame is expected
        // to take the first (5) and keep only that row, so the 7 is dropped.
        db.clearStageTbl();
        db.addStageTbl(new StageTbl(5));
        db.addStageTbl(new StageTbl(7));
        view.loadGame();
        assertEquals(5, (int) Host.get(view, "stage"));
        assertEquals("Level 5", Host.get(view, "levelName"));
        // The enemy count in integer arithmetic: 5 * 4 * 48 = 960, and 960 / 100 = 9 enemies for
        // stage 5.
        assertEquals(5 * 4 * 48 / 100, ((List<?>) Host.get(view, "enemies")).size());
        List<StageTbl> rows = db.getAllStageTbl();
        assertEquals(1, rows.size());
        assertEquals(5, rows.get(0).getStage());
    }

    @Test
    public void heldKeyWalksCellByCellUntilACrateOrWallStopsIt() {
        open(false);
        List<LandB> lands = Host.get(view, "lands");
        // Removing the block at column 3 of row 1 lets the walk go past it; stop then grows from 2
        // while the next cell is empty, so it ends on the last free column before a crate or wall.
        lands.remove(land(3, 1));
        int stop = 2;
        while (land(stop + 1, 1) == null)
            stop++;
        // onKeyDown without onKeyUp holds the key down, so the player keeps walking; the extra 30
        // updates check that the player stays at end instead of entering the block.
        play.onKeyDown(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
        final float end = stop * c;
        tickUntil(() -> near(player.getX(), end));
        for (int i = 0; i < 30; i++)
            Host.call(view, "update");
        assertEquals(end, player.getX(), 0.01);
        play.onKeyUp(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D));
        // After the release, one W press is sent; y must still equal one cell afterwards, so the
        // move upward from row 1 is blocked.
        Host.press(play, KeyEvent.KEYCODE_W);
        for (int i = 0; i < 30; i++)
            Host.call(view, "update");
        assertEquals(c, player.getY(), 0);
    }

    @Test
    public void bombGoesOffBreaksTheCrateAndKillsTheEnemyInTheBlast() {
        open(false);
        // The player stops on (2, 1), next to the crate at (3, 1), and the bomb is placed there.
        walk(KeyEvent.KEYCODE_D, 2, 1);
        LandB crate = land(3, 1);
        assertTrue(crate.getCanCrash());
        Host.press(play, KeyEvent.KEYCODE_SPACE);
        Host.call(view, "update");
        assertEquals(1, booms().size());
        ((PointF) Host.get(player, "point")).set(-100 * c, -100 * c);
        FoeB enemy = enemyAt(c, c);
        List<LandB> lands = Host.get(view, "lands");
        tickUntil(() -> enemy.getIsDead() && !lands.contains(crate));
        // Once a bomb has gone off, it is removed from booms.
        assertTrue(booms().isEmpty());
    }

    @Test
    public void pickupsAddTimeBombsAndTurnBIntoBarrelBombs() {
        open(false);
        List<PlayIcon> icons = Host.get(view, "playIcons");
        // The Time pickup on (2, 1) is walked over first; the Barrel pickup on (1, 2) is then
        // reached by going back to (1, 1) and down.
        icons.add(new PlayIcon(view, PlayIcon.Time, new PointF(2 * c, c), c));
        icons.add(new PlayIcon(view, PlayIcon.Barrel, new PointF(c, 2 * c), c));
        walk(KeyEvent.KEYCODE_D, 2, 1);
        assertEquals(1, player.getTimeBombCount());
        assertFalse(view.isBarrel());
        walk(KeyEvent.KEYCODE_A, 1, 1);
        walk(KeyEvent.KEYCODE_S, 1, 2);
        assertTrue(view.isBarrel());
        assertTrue(icons.isEmpty());
        List<UIControl> controls = Host.get(view, "controls");
        // controls.get(1) is touched and two updates run; the bomb placed by them is expected to
        // be a BarrelBomb.
        touch(controls.get(1));
        Host.call(view, "update");
        Host.call(view, "update");
        assertEquals(Boom.BarrelBomb, booms().get(0).getBombType());
    }

    @Test
    public void timeBombsNeedStockAndGoOffTogetherOnX() {
        open(false);
        // With one time bomb in stock, the first R places it and the second finds none. After 60
        // updates the count is 0 and exactly one bomb is still waiting in booms.
        player.setTimeBombCount(1);
        Host.press(play, KeyEvent.KEYCODE_R);
        Host.call(view, "update");
        Host.press(play, KeyEvent.KEYCODE_R);
        for (int i = 0; i < 60; i++)
            Host.call(view, "update");
        assertEquals(0, player.getTimeBombCount());
        assertEquals(1, booms().size());
        assertEquals(Boom.TimeBomb, booms().get(0).getBombType());
        UIButton buttonX = Host.get(view, "uiButtonX");
        assertFalse(buttonX.isCollapsed());
        ((PointF) Host.get(player, "point")).set(-100 * c, -100 * c);
        Host.press(play, KeyEvent.KEYCODE_X);
        Host.call(view, "update");
        Host.call(view, "update");
        assertTrue(booms().isEmpty());
        assertFalse(((List<?>) Host.get(view, "fires")).isEmpty());
    }

    @Test
    public void enemyContactKillsThePlayerAndTakesAHeart() {
        open(false);
        // A fresh game starts with one heart, and a single update with the enemy on the player
        // both kills the player and takes that heart.
        assertEquals(1, view.getHeartCount());
        enemyAt(player.getX(), player.getY());
        Host.call(view, "update");
        assertTrue(player.isDead());
        assertEquals(0, view.getHeartCount());
    }

    @Test
    public void playerComesBackWhileHeartsLastThenTheGameEndsAndRetryRestartsTheStage() {
        open(true);
        // onRewarded adds a heart, giving two lives, so the first death leads to a respawn rather
        // than the end of the game.
        view.onRewarded();
        walkOnLoop(KeyEvent.KEYCODE_D, 2);
        enemyAt(player.getX(), player.getY());
        Host.await(() -> player.isDead());
        assertEquals(1, view.getHeartCount());
        // The enemy is moved away before the respawn so it cannot kill the returning player at
        // once.
        enemyAt(-100 * c, -100 * c);
        Host.await(() -> !player.isDead());
        // The player comes back on column 1 (x = c) with protection on.
        assertEquals(c, player.getX(), 0);
        assertTrue(player.isProtected());

        // Protection is cleared again so the second contact kills; with no hearts left, the retry
        // button becomes visible and playing is false.
        Host.set(player, "endFireDate", null);
        Host.set(player, "isProtected", false);
        enemyAt(player.getX(), player.getY());
        View retry = play.findViewById(R.id.btRefresh);
        Host.await(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(view.playing);
        assertEquals(0, view.getHeartCount());

        // Retry is expected to restart with one heart, a new living player read again through the
        // field, and the stage stored in the database.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(view.playing);
        assertEquals(1, view.getHeartCount());
        assertFalse(((Player) Host.get(view, "player")).isDead());
        assertEquals(new BoomHandler(play).getAllStageTbl().get(0).getStage(), (int) Host.get(view, "stage"));
    }

    /**
     * The loop runs on its own thread here, so this helper only waits for the position instead of
     * stepping update; the row is not checked because a D walk keeps it.
     */
    private void walkOnLoop(int code, float column) {
        Host.press(play, code);
        Host.await(() -> near(player.getX(), column * c) && !player.isPlayerMove());
    }

    @Test
    public void clearingEveryEnemyBuildsAndSavesTheNextStage() {
        open(false);
        for (FoeB enemy : new ArrayList<FoeB>(Host.get(view, "enemies"))) {
            enemy.setIsDead(true);
            enemy.setRealDead(true);
        }
        // One update with every enemy really dead moves to stage 2, builds 2 * 4 * 48 / 100 = 384
        // / 100 = 3 enemies, and saves 2 as the stored stage.
        Host.call(view, "update");
        assertEquals(2, (int) Host.get(view, "stage"));
        assertEquals(2 * 4 * 48 / 100, ((List<?>) Host.get(view, "enemies")).size());
        assertEquals(2, new BoomHandler(play).getAllStageTbl().get(0).getStage());
        assertNotNull(Host.get(view, "player"));
    }
}
