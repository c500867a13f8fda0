/*
 * Runs a grid-based bomb game on a SurfaceView. A background thread started by resume loops
 * through update, draw and a 17 ms sleep while the volatile playing flag is set, and pause clears
 * the flag and joins that thread. newGame builds a 7×15 char grid and turns each symbol into
 * walls, crates, the player, enemies or a civilian. Touches reach the UIControl list, whose clicks
 * record a pending bomb type for update to apply, and bombs call addFire, which spreads fire
 * through TimerTask callbacks. Objects created outside the loop go into Add/Remove staging lists
 * that update merges into the live lists under their locks, and sounds play on the main looper
 * through two static MediaPlayer maps.
 */
package com.music.bomberman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayView extends SurfaceView implements Runnable {

    /**
     * Volatile so that a false written by pause or close on another thread is seen by the game
     * thread's while check, which then ends the loop after its current iteration.
     */
    volatile boolean playing;
    private Thread gameThread = null;
    private SurfaceHolder surfaceHolder;
    private Paint paint;
    private Canvas canvas;
    private int screenX;
    private int screenY;
    private Player player;
    private Civil civil;
    /**
     * Starts at 64 but the constructor replaces it with a size that fits the whole 15-column,
     * 7-row grid on screen; every grid position is a column or row index multiplied by this value.
     */
    float cellSize = 64.0F;
    /**
     * Read and cleared by update under lockThouchData, so a touch stored here is applied to the
     * player at most once, on the game thread.
     */
    private ThouchData thouchData;
    /**
     * Pending bomb request: click sets it on the touch path, and update applies it through addBomb
     * at the end of a frame and resets it to null, which means no request.
     */
    private Integer addBombType;
    private int enemyCount = 3;
    /**
     * One cached MediaPlayer per raw resource id, shared by all PlayView instances because it is
     * static; Play reuses the entry instead of creating a new player each time.
     */
    private static HashMap<Integer, MediaPlayer> mHash = new HashMap<Integer, MediaPlayer>();
    /**
     * MediaPlayers keyed by the object that owns the sound (a Fire in this class), so removeFire
     * can stop exactly that fire's sound; every access holds this map's own monitor.
     */
    private static HashMap<Object, MediaPlayer> mHashByObject = new HashMap<Object, MediaPlayer>();
    private ArrayList<Heart> hearts = new ArrayList<Heart>();
    private ArrayList<Star> stars = new ArrayList<Star>();
    private ArrayList<UIControl> controls = new ArrayList<UIControl>();
    private ArrayList<LandB> lands = new ArrayList<LandB>();
    private ArrayList<Boom> booms = new ArrayList<Boom>();
    /**
     * The Add and Remove lists stage changes made by callbacks, timers and touches; update copies
     * them into the live lists once per frame, so draw and update never iterate a live list while
     * another thread changes it.
     */
    private ArrayList<Boom> bombsAdd = new ArrayList<Boom>();
    private ArrayList<Boom> bombsRemove = new ArrayList<Boom>();
    private ArrayList<Fire> fires = new ArrayList<Fire>();
    private ArrayList<Fire> firesAdd = new ArrayList<Fire>();
    private ArrayList<Fire> firesRemove = new ArrayList<Fire>();
    private ArrayList<LandB> landsRemove = new ArrayList<LandB>();
    private ArrayList<FoeB> enemies = new ArrayList<FoeB>();
    private ArrayList<FoeB> enemiesAdd = new ArrayList<FoeB>();
    private ArrayList<FoeB> enemiesRemove = new ArrayList<FoeB>();
    private ArrayList<PlayIcon> playIcons = new ArrayList<PlayIcon>();
    private ArrayList<PlayIcon> playIconsAdd = new ArrayList<PlayIcon>();
    private ArrayList<PlayIcon> playIconsRemove = new ArrayList<PlayIcon>();
    /**
     * Monitor that guards thouchData between the thread that stores a touch and update, which
     * consumes it.
     */
    private Object lockThouchData = new Object();
    private UIButton uiButtonR, uiButtonX, uiButtonV;
    private int stage;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PlayActivity playActivity;
    private Date dtLevelName;
    private String levelName;
    /**
     * Per-level rewarded-video state, reset by newGame: isReward records that a heart was granted,
     * and isCloseVideoButton hides the V button while a video runs or after a reward.
     */
    boolean isReward, isCloseVideoButton;
    private boolean isBarrel;
    private boolean isHide;
    /**
     * Bitmap cache sized in kilobytes; it is static and is recreated by each PlayView constructor.
     */
    public static LruCache<String, Bitmap> mMemoryCache;
    public static Bitmap bitmapBtB, bitmapBtR, bitmapBtX, bitmapBtV, bitmapGameIconTime, bitmapGameIconBarrel;
    /**
     * Builds the view for a screen of x by y pixels: sizes the grid cell, loads shared bitmaps,
     * places the joystick and the B, R, X and V buttons, then starts the stored level through
     * loadGame. The game thread does not run until resume is called.
     */
    public PlayView(PlayActivity context, int x, int y) {
        super(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        screenX = x;
        screenY = y;
        playActivity = context;
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        // Static bitmaps load only while they are null, so later PlayView instances reuse those
        // already decoded.
        if(bitmapGameIconTime==null)
            bitmapGameIconTime = MainActivity.getBitmapFromAsset(getContext(), "bombs/bomb3/obj_bomb3_007.png");
        if(bitmapGameIconBarrel==null)
            bitmapGameIconBarrel = MainActivity.getBitmapFromAsset(getContext(), "bombs/bomb2/obj_bomb2_007.png");

        if(Heart.bitmap==null) {
            Heart.bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.heart);
        }

        // The cell is the smaller of the two fits so that both 15 columns and 7 rows stay on
        // screen; on 1920×1080, height/7 is about 154.3 and width/15 is 128, so cellSize is 128
        // and the grid is 1920×896.
        float cellByHeight = y / 7f;
        float cellByWidth = x / 15f;

        if(cellByWidth<cellByHeight)
        {
            cellSize = cellByWidth;
        }
        else
        {
            cellSize = cellByHeight;
        }

        surfaceHolder = getHolder();
        paint = new Paint();
        // With starNums at 0 the loop adds no stars, so the star loops in update and draw run over
        // an empty list.
        int starNums = 0;
        for (int i = 0; i < starNums; i++) {
            Star s = new Star(x, y);
            stars.add(s);
        }

        UIJoystick uiJoystick = new UIJoystick(this);
        uiJoystick.SetBottomLeft(x, y);
        controls.add(uiJoystick);

        if(bitmapBtB==null)
            bitmapBtB = MainActivity.getBitmapFromAsset(getContext(), "flat_dark/b.png");
        UIButton uiButtonB = new UIButton(this, "B", bitmapBtB, 125);
        uiButtonB.SetBottomRight(x, y);
        controls.add(uiButtonB);

        if(bitmapBtR==null)
            bitmapBtR = MainActivity.getBitmapFromAsset(getContext(), "flat_dark/r.png");
        uiButtonR = new UIButton(this, "R", bitmapBtR, 125);
        // R and X start collapsed; update expands R while the player holds time bombs and X while
        // any time bomb is on the board.
        uiButtonR.setCollapsed(true);
        uiButtonR.SetBottomRight2(x, y);
        controls.add(uiButtonR);

        if(bitmapBtX==null)
            bitmapBtX = MainActivity.getBitmapFromAsset(getContext(), "flat_dark/x.png");
        uiButtonX = new UIButton(this, "X", bitmapBtX, 125);
        uiButtonX.setCollapsed(true);
        uiButtonX.SetBottomRight4(x, y);
        controls.add(uiButtonX);

        if(bitmapBtV==null)
            bitmapBtV = MainActivity.getBitmapFromAsset(getContext(), "buttons/video.png");
        // The V button offers a heart ("+ 1") for watching a video; onRewarded adds the heart and
        // hides the button.
        uiButtonV = new UIButton(this, "V", bitmapBtV, 255);
        uiButtonV.setRightText("+ 1");
        uiButtonV.setCollapsed(false);
        uiButtonV.setBitmapOn(Heart.bitmap);
        uiButtonV.SetTopCenter(x, y, (int) cellSize);
        controls.add(uiButtonV);
		
        // Must run after cellSize is set, because newGame places every wall, crate and character
        // at multiples of cellSize.
        loadGame();

        Bundle params = new Bundle();
        params.putString("ActivityId", "ActivityId");
        mFirebaseAnalytics.logEvent("ActivityLoad", params);
    }

    /**
     * Resumes at the stage stored in the first StageTbl row, or at stage 1 when the table is
     * empty.
     */
    public void loadGame() {
        isHide = false;
        BoomHandler db = new BoomHandler(getContext());
        List<StageTbl> allStageTbl = db.getAllStageTbl();
        if (allStageTbl.size() > 0) {
            StageTbl stageTbl = allStageTbl.get(0);
            newGame(stageTbl.getStage());

        } else {
            newGame(1);
        }
    }

    /**
     * Starts a level: the stage is saved first, so loadGame resumes here next time; then old
     * sounds stop, every live and staged list is emptied, one heart is placed and the new grid is
     * turned into game objects.
     */
    private void newGame(final int stage) {
        isReward = false;
        isCloseVideoButton = false;
        isBarrel = false;
        dtLevelName = new Date();
        levelName = "Level " + stage;
        BoomHandler db = new BoomHandler(getContext());
        StageTbl stageTbl = new StageTbl();
        stageTbl.setStage(stage);
        db.clearStageTbl();
        db.addStageTbl(stageTbl);
        // Stops and releases fire sounds left over from the previous level before its objects are
        // dropped.
        clearMedia();
        synchronized (hearts) {
            hearts.clear();
        }
        synchronized (lands) {
            lands.clear();
        }
        synchronized (booms) {
            booms.clear();
        }
        synchronized (bombsAdd) {
            bombsAdd.clear();
        }
        synchronized (bombsRemove) {
            bombsRemove.clear();
        }
        synchronized (fires) {
            fires.clear();
        }
        synchronized (firesAdd) {
            firesAdd.clear();
        }
        synchronized (firesRemove) {
            firesRemove.clear();
        }
        synchronized (landsRemove) {
            landsRemove.clear();
        }
        synchronized (enemies) {
            enemies.clear();
        }
        synchronized (enemiesAdd) {
            enemiesAdd.clear();
        }
        synchronized (enemiesRemove) {
            enemiesRemove.clear();
        }
        synchronized (playIcons) {
            playIcons.clear();
        }
        synchronized (playIconsAdd) {
            playIconsAdd.clear();
        }
        synchronized (playIconsRemove) {
            playIconsRemove.clear();
        }

        // Runs once, so each level starts with exactly one heart; with screenX 1920 and a heart 50
        // px wide it sits at x = 1920 − 50 − 10 = 1860, and onRewarded places further hearts to
        // its left.
        for (int i = 0; i < 1; i++) {
            Heart heart = new Heart(playActivity);

            heart.setX(screenX - heart.getBitmap().getWidth() * (i + 1) - 10);
            heart.setY(10);
            hearts.add(heart);
        }

        // createScenarioRandom also stores stage in this.stage. Row j maps to y = j × cellSize and
        // column i to x = i × cellSize, so with cellSize 64 cell (1,1) is at (64,64); spaces and
        // other unlisted characters create nothing.
        char[][] scenario = createScenarioRandom(stage);
        for (int j = 0; j < scenario.length; j++) {
            char[] jj = scenario[j];
            for (int i = 0; i < jj.length; i++) {
                char cellScenario = jj[i];
                if (cellScenario == '#') {
                    lands.add(new LandB(this, "graywall", new PointF(i * cellSize, j * cellSize), cellSize));
                } else if (cellScenario == '*') {
                    lands.add(new LandB(this, "hardw1", new PointF(i * cellSize, j * cellSize), cellSize));
                } else if (cellScenario == '←') {
                    // Each arrow cell replaces player, so the last arrow met in row-major order
                    // decides the start position and facing.
                    player = new Player(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkleft");
                } else if (cellScenario == '→') {
                    player = new Player(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkright");
                } else if (cellScenario == '↑') {
                    player = new Player(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkup");
                } else if (cellScenario == '↓') {
                    player = new Player(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkdown");
                } else if (cellScenario == '!') {
                    FoeB enemy = new FoeB(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkdown");
                    enemies.add(enemy);
                } else if (cellScenario == '&') {
                    // createScenarioRandom never writes '&', so with that generator civil is not
                    // assigned here, and update and draw skip it while it is null.
                    civil = new Civil(this, new PointF(i * cellSize, j * cellSize), cellSize, "walkleft");
                }
            }
        }
    }

    /**
     * Called by the UI controls with their name. B and R only record a request that the game
     * thread applies in its next update, and B becomes a barrel bomb once a barrel icon has been
     * picked up; X detonates at once, and V logs the click and starts a video.
     */
    public void click(String controlName) {
        switch (controlName) {
            case "B":
                if (isBarrel) {
                    addBombType = Boom.BarrelBomb;
                } else {
                    addBombType = Boom.NormalBomb;
                }
                break;
            case "R":
                addBombType = Boom.TimeBomb;
                break;
            case "X":
                fireTimeBomb();
                break;
            case "V":
                Bundle params = new Bundle();
                params.putString("ButtonID", "VideoID1");
                mFirebaseAnalytics.logEvent("VideoClick", params);
                isCloseVideoButton = true;
                playActivity.showVideo();
                break;
        }
    }

    /**
     * Iterates the snapshot returned by getBombsByType, so the loop holds no booms lock while each
     * fireBomb runs.
     */
    public void fireTimeBomb() {
        ArrayList<Boom> bombs = getBombsByType(Boom.TimeBomb);
        for (Boom b : bombs) {
            b.fireBomb();
        }
    }

    /**
     * Does nothing while the player is dead or protected. A time bomb first spends one from the
     * player's count, and returns if the count is zero; a standing player drops the bomb on its
     * own position through bombsAdd, while a moving player gets it queued with AddTargetBomb,
     * still having spent the count.
     */
    public void addBomb(int bombType) {
        if(player.isDead() || player.isProtected())
            return;

        if (bombType == Boom.TimeBomb) {
            if (player.getTimeBombCount() > 0) {
                player.setTimeBombCount(player.getTimeBombCount() - 1);
            } else {
                return;
            }

        }
        if (!player.isPlayerMove()) {
            Boom boom = new Boom(this, new PointF(player.getX(), player.getY()), cellSize, bombType);
            Play(R.raw.incorrect, .5f, false, getContext());
            synchronized (bombsAdd) {
                bombsAdd.add(boom);
            }
        } else {
            player.AddTargetBomb(bombType);
        }

    }

    /**
     * Builds a new list under the booms lock, so callers can loop over the result while update
     * changes booms.
     */
    private ArrayList<Boom> getBombsByType(int type) {
        synchronized (booms) {
            ArrayList<Boom> bombsList = new ArrayList<Boom>();
            for (Boom boom : booms) {
                if (boom.getBombType() == type) {
                    bombsList.add(boom);
                }
            }
            return bombsList;
        }
    }

    /**
     * Unlike addBomb it checks neither the player's state nor the time-bomb count, and it always
     * places the bomb at the player's current position.
     */
    public void addDirectBomb(int bombType) {
        Play(R.raw.incorrect, .5f, false, getContext());
        Boom boom = new Boom(this, new PointF(player.getX(), player.getY()), cellSize, bombType);
        synchronized (bombsAdd) {
            bombsAdd.add(boom);
        }
    }

    /**
     * Explodes a bomb: it stages the bomb's removal, puts a fire on its cell and schedules fire in
     * each of the four neighbouring cells after 200–299 ms. A neighbour is skipped when it holds
     * land that cannot crash. A barrel bomb also reaches a second cell in a direction when the
     * first one had no land at all, after 400–499 ms.
     */
    public void addFire(Boom boom) {
        Random random = new Random();
        synchronized (bombsRemove) {
            bombsRemove.add(boom);
        }

        Fire fire = new Fire(this, new PointF(boom.getX(), boom.getY()), cellSize);

        // The bomb's own removal is only staged, so this lookup can match the exploding bomb as
        // well as another bomb on the same cell.
        Boom boomControl = getBomb(new TargetPoint(new PointF(boom.getX(), boom.getY()), UIControl.JoyDefault));
        if (boomControl != null) {
            boomControl.fireBomb();
        }
        synchronized (firesAdd) {
            firesAdd.add(fire);
        }

        // With cellSize 64 and a bomb at (128,64), the right neighbour is (192,64) and the
        // barrel's second cell is (256,64).
        TargetPoint targetPoint = new TargetPoint(new PointF(boom.getX() + cellSize, boom.getY()), UIControl.JoyDefault);
        LandB land = getLand(targetPoint);
        if (land == null || land.getCanCrash()) {
            // Each direction gets its own Timer, and the task cancels itself after running once.
            Timer timer = new Timer();
            timer.schedule(new UpdateFireTask(targetPoint, fire, land), 200 + random.nextInt(100));
        }

        // land still holds the first-neighbour result here, so the barrel reach continues only
        // through an empty cell, not through a crate it is about to break.
        if (boom.getBombType() == Boom.BarrelBomb && land == null) {
            targetPoint = new TargetPoint(new PointF(boom.getX() + cellSize * 2, boom.getY()), UIControl.JoyDefault);
            land = getLand(targetPoint);
            if (land == null || land.getCanCrash()) {
                Timer timer = new Timer();
                timer.schedule(new UpdateFireTask(targetPoint, fire, land), 400 + random.nextInt(100));
            }
        }

        targetPoint = new TargetPoint(new PointF(boom.getX() - cellSize, boom.getY()), UIControl.JoyDefault);
        land = getLand(targetPoint);
        if (land == null || land.getCanCrash()) {
            Timer timer = new Timer();
            timer.schedule(new UpdateFireTask(targetPoint, fire, land), 200 + random.nextInt(100));
        }

        if (boom.getBombType() == Boom.BarrelBomb && land == null) {
            targetPoint = new TargetPoint(new PointF(boom.getX() - cellSize * 2, boom.getY()), UIControl.JoyDefault);
            land = getLand(targetPoint);
            if (land == null || land.getCanCrash()) {
                Timer timer = new Timer();
                timer.schedule(new UpdateFireTask(targetPoint, fire, land), 400 + random.nextInt(100));
            }
        }

        targetPoint = new TargetPoint(new PointF(boom.getX(), boom.getY() + cellSize), UIControl.JoyDefault);
        land = getLand(targetPoint);
        if (land == null || land.getCanCrash()) {
            Timer timer = new Timer();
            timer.schedule(new UpdateFireTask(targetPoint, fire, land), 200 + random.nextInt(100));
        }

        if (boom.getBombType() == Boom.BarrelBomb && land == null) {
            targetPoint = new TargetPoint(new PointF(boom.getX(), boom.getY() + cellSize * 2), UIControl.JoyDefault);
            land = getLand(targetPoint);
            if (land == null || land.getCanCrash()) {
                Timer timer = new Timer();
                timer.schedule(new UpdateFireTask(targetPoint, fire, land), 400 + random.nextInt(100));
            }
        }

        targetPoint = new TargetPoint(new PointF(boom.getX(), boom.getY() - cellSize), UIControl.JoyDefault);
        land = getLand(targetPoint);
        if (land == null || land.getCanCrash()) {
            Timer timer = new Timer();
            timer.schedule(new UpdateFireTask(targetPoint, fire, land), 200 + random.nextInt(100));
        }

        if (boom.getBombType() == Boom.BarrelBomb && land == null) {
            targetPoint = new TargetPoint(new PointF(boom.getX(), boom.getY() - cellSize * 2), UIControl.JoyDefault);
            land = getLand(targetPoint);
            if (land == null || land.getCanCrash()) {
                Timer timer = new Timer();
                timer.schedule(new UpdateFireTask(targetPoint, fire, land), 400 + random.nextInt(100));
            }
        }
    }

    /**
     * Stops the sound keyed by this Fire and stages the fire for removal in the next update.
     */
    public void removeFire(Fire fire) {
        StopByObject(fire);
        firesRemove.add(fire);
    }

    /**
     * Stages the crate's removal and may drop an icon on its cell: a time icon when the first draw
     * is 9 (10%); otherwise, if no barrel is owned yet, a barrel icon on a second 10% draw, which
     * makes about 9% overall (0.9 × 0.1).
     */
    private void removeLand(LandB land) {
        synchronized (landsRemove) {
            landsRemove.add(land);
        }
        synchronized (playIconsAdd) {
            Random rnd = new Random();
            int s = rnd.nextInt(10);
            if (s >= 9) {
                playIconsAdd.add(new PlayIcon(this, PlayIcon.Time, new PointF(land.getX(), land.getY()), cellSize));
            } else if (!isBarrel() && rnd.nextInt(10) >= 9) {
                playIconsAdd.add(new PlayIcon(this, PlayIcon.Barrel, new PointF(land.getX(), land.getY()), cellSize));
            }
        }

    }

    /**
     * Game loop. Exceptions from update and draw are caught so one failed frame does not end the
     * thread; the 17 ms sleep caps the loop near 58 frames per second (1000 / 17).
     */
    @Override
    public void run() {
        while (playing) {
            try {
                update();
            } catch (Exception ex) {

            }
            try {
                draw();
            } catch (Exception ex) {

            }
            control();
        }
    }

    /**
     * One frame of logic: applies a pending touch, checks for game over, updates every object,
     * checks for a cleared level, merges the staged lists, refreshes button visibility, and
     * finally places a requested bomb.
     */
    private void update() {
        synchronized (lockThouchData) {
            if (thouchData != null) {
                player.onTouchEvent(thouchData.getJoyStatus(), thouchData.getPoint(), thouchData.getMotionActionEvent(), thouchData.isIntersect());
                thouchData = null;
            }
        }

        // Game over needs both no hearts and the player's death fully finished; close stops the
        // loop, and returning here skips the rest of this frame.
        if (hearts.size() == 0 && player.isRealDead()) {
            close();
            return;
        }

        player.update();
        if (civil != null) {
            civil.update();
        }

        for (Star star : stars)
            star.update(1);

        synchronized (controls) {
            for (UIControl uic : controls)
                uic.update();
        }
        synchronized (booms) {
            for (Boom b : booms)
                b.update();
        }

        synchronized (fires) {
            for (Fire f : fires)
                f.update();
        }

        // The level counts as cleared when every enemy reports isRealDead; with an empty list both
        // counts are 0, so the next level starts at once. Returning skips the merges, which
        // newGame has already emptied.
        synchronized (enemies) {
            int deadEnemyCount = 0;
            for (FoeB foeB : enemies) {
                if (foeB.isRealDead()) {
                    deadEnemyCount++;
                }
                foeB.update();
            }
            if (enemies.size() == deadEnemyCount) {
                stage++;
                newGame(stage);
                return;
            }
        }


        // Each merge locks the staging list first and then the live list, so the rest of the class
        // must take these two locks in the same order to avoid a deadlock.
        synchronized (bombsAdd) {
            synchronized (booms) {
                for (Boom b : bombsAdd) {
                    booms.add(b);
                }
            }
            bombsAdd.clear();
        }
        synchronized (bombsRemove) {
            synchronized (booms) {
                for (Boom b : bombsRemove) {
                    booms.remove(b);
                }
            }
            bombsRemove.clear();
        }
        synchronized (firesAdd) {
            synchronized (fires) {
                for (Fire f : firesAdd) {
                    fires.add(f);
                }
            }
            firesAdd.clear();
        }
        synchronized (firesRemove) {
            synchronized (fires) {
                for (Fire f : firesRemove) {
                    fires.remove(f);
                }
            }
            firesRemove.clear();
        }

        synchronized (enemiesAdd) {
            for (FoeB f : enemiesAdd) {
                enemies.add(f);
            }
            enemiesAdd.clear();
        }
        // A staged enemy is moved to the front of enemies rather than dropped, so it is drawn
        // first, beneath the others, and still counts toward the isRealDead check.
        synchronized (enemiesRemove) {
            synchronized (enemies) {
                for (FoeB f : enemiesRemove) {
                    enemies.remove(f);
                    enemies.add(0, f);
                }
            }
            enemiesRemove.clear();
        }
        synchronized (landsRemove) {
            synchronized (lands) {
                for (LandB f : landsRemove) {
                    lands.remove(f);
                }
            }
            landsRemove.clear();
        }

        synchronized (playIconsAdd) {
            for (PlayIcon f : playIconsAdd) {
                playIcons.add(f);
            }
            playIconsAdd.clear();
        }
        synchronized (playIconsRemove) {
            for (PlayIcon f : playIconsRemove) {
                playIcons.remove(f);
            }
            playIconsRemove.clear();
        }

        // Button visibility follows the state after this frame's merges: R while time bombs are
        // held, X while a time bomb is on the board, V until it is closed.
        if (player.getTimeBombCount() > 0) {
            uiButtonR.setCollapsed(false);
        } else {
            uiButtonR.setCollapsed(true);
        }

        if (getBombsByType(Boom.TimeBomb).size() > 0) {
            uiButtonX.setCollapsed(false);
        } else {
            uiButtonX.setCollapsed(true);
        }

        if(isCloseVideoButton)
        {
            uiButtonV.setCollapsed(true);
        }
        else
        {
            uiButtonV.setCollapsed(false);
        }

        // Applied after the merges, so the new bomb waits in bombsAdd and joins booms only in the
        // next frame.
        if (addBombType != null) {
            addBomb(addBombType);
            addBombType = null;
        }

    }

    public void closeVideoButton() {
        isCloseVideoButton = true;
    }

    /**
     * Draws nothing while the surface is invalid. Later calls paint over earlier ones, so lands
     * and bombs cover characters, and hearts, controls and text sit on top.
     */
    private void draw() {
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();
            try {
                canvas.drawColor(Color.parseColor("#b3cbcb"));
                paint.setColor(Color.WHITE);
                for (Star s : stars) {
                    paint.setStrokeWidth(s.getStarWidth());
                    canvas.drawPoint(s.getX(), s.getY(), paint);
                }

                synchronized (enemies) {
                    for (FoeB foeB : enemies) {
                        foeB.draw(canvas, paint);
                    }
                }
                player.draw(canvas, paint);
                if (civil != null) {
                    civil.draw(canvas, paint);
                }

                synchronized (lands) {
                    for (LandB l : lands) {
                        l.draw(canvas, paint);
                    }
                }
                synchronized (playIcons) {
                    for (PlayIcon playIcon : playIcons) {
                        playIcon.draw(canvas, paint);
                    }
                }
                synchronized (booms) {
                    for (Boom b : booms) {
                        b.draw(canvas, paint);
                    }
                }
                synchronized (fires) {
                    for (Fire f : fires) {
                        f.draw(canvas, paint);
                    }
                }
                synchronized (hearts) {
                    for (Heart h : hearts) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(0, h.getBitmap().getWidth() / 2, h.getBitmap().getHeight() / 2);
                        matrix.postTranslate(h.getX(), h.getY());
                        canvas.drawBitmap(h.getBitmap(), matrix, paint);
                    }
                }

                synchronized (controls) {
                    for (UIControl uic : controls)
                        uic.draw(canvas, paint);
                }

                Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
                pen.setShadowLayer(1f, 1f, 1f, Color.GRAY);
                pen.setColor(Color.WHITE);

                // The label's size is half a cell and its baseline is 4/3 of that size; with
                // cellSize 128 the text is 64 px high with its baseline at y ≈ 85.3.
                pen.setTextSize(cellSize / 2f);
                float measureWidth = pen.measureText("Level "+ stage);
                canvas.drawText("Level " +  stage, 5, pen.getTextSize() * 4f / 3f, pen);

                // The icon is half a cell wide, its height keeps the bitmap's aspect ratio, and it
                // is centred in the top cell row; for a 100×120 bitmap and cellSize 128, f = 1.2,
                // fh = 76.8, diffy = 25.6, and it starts a quarter cell (32 px) after the level
                // label.
                if (player.getTimeBombCount() > 0) {
                    float w = bitmapGameIconTime.getWidth();
                    float h = bitmapGameIconTime.getHeight();
                    float f = h / w;
                    float fh = f * (cellSize / 2f);
                    float diffy = (cellSize - fh) / 2f;
                    float fDime=cellSize/4f;
                    RectF rectFGameIcon = new RectF(5 + measureWidth + fDime, 0 + diffy, 5 + measureWidth + cellSize/2f + fDime, 0 + fh + diffy);
                    canvas.drawBitmap(bitmapGameIconTime, null, rectFGameIcon, paint);

                    canvas.drawText("x " + player.getTimeBombCount(), 5 + rectFGameIcon.right, pen.getTextSize()* 4f / 3f, pen);
                }

                // The large translucent level banner shows for 2500 ms after newGame sets
                // dtLevelName, and both fields are then cleared so the banner stops.
                if (levelName != null) {
                    Date dtNow = new Date();
                    if (dtNow.getTime() - dtLevelName.getTime() >= 2500) {
                        levelName = null;
                        dtLevelName = null;
                    } else {
                        pen.setColor(Color.BLUE);
                        pen.setTextSize(screenY / 4);
                        pen.setAlpha(120);
                        measureWidth = pen.measureText(levelName);
                        canvas.drawText(levelName, (screenX - measureWidth) / 2.0f, (screenY - paint.getTextSize()) / 2.0f, pen);
                    }
                }
                // Set by close, so the final frames drawn after game over are dimmed by a
                // translucent black layer.
                if (isHide) {
                    Paint p = new Paint();
                    p.setColor(Color.BLACK);
                    p.setAlpha(100);
                    canvas.drawRect(new RectF(0, 0, screenX, screenY), p);
                }
            } finally {
                // Runs even when a drawing call throws, because a canvas left locked would block
                // every later lockCanvas call.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void control() {
        try {
            // Pause between frames that sets the loop rate.
            Thread.sleep(17L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the game thread, so when this returns no update or draw is running; it must be called
     * from a thread other than the game thread.
     */
    public void pause() {
        playing = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Called from update on the game thread. It stops the loop and sounds and dims the screen; the
     * ad and refresh are posted to the main looper because refresh calls pause, and a thread
     * joining itself would wait forever.
     */
    public void close() {
        Handler handler = new Handler(Looper.getMainLooper());
        playing = false;
        clearMedia();
        isHide = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getGameActivity().showIntersitial();
                refresh();
            }
        });
    }

    /**
     * Waits for the game thread to end before the activity rebuilds the game at the current stage.
     */
    private void refresh() {
        pause();
        playActivity.refresh(stage);
    }

    /**
     * Copies and clears the map under its lock, then stops each player outside the lock;
     * StopMediaByObject does the actual release later on the main looper.
     */
    private void clearMedia() {
        List<MediaPlayer> list = new ArrayList<MediaPlayer>();
        synchronized (mHashByObject) {
            for (Map.Entry<Object, MediaPlayer> entry : mHashByObject.entrySet()) {
                MediaPlayer value = entry.getValue();
                list.add(value);
            }
            mHashByObject.clear();
        }
        for (MediaPlayer mp : list) {
            StopMediaByObject(mp);
        }
    }

    /**
     * Tests the centre point of the fire's rectangle against each enemy still alive; a hit marks
     * the enemy dead, plays its cry and stages it in enemiesRemove.
     */
    public void controlEnemy(Fire fire) {
        PointF pF = new PointF(fire.getX() + fire.getCurrentRect().width() / 2.0f, fire.getY() + fire.getCurrentRect().height() / 2.0f);

        for (FoeB foeB : enemies) {
            if (foeB.getIsDead()) {
                continue;
            }

            if (MainActivity.intersects(foeB.getDetectCollision(), pF)) {
                Play(R.raw.enemyah, 1, false, getContext());
                foeB.setIsDead(true);
                synchronized (enemiesRemove) {
                    enemiesRemove.add(foeB);
                }
            }
        }
    }

    /**
     * Fire at the player's centre costs the last heart and kills the player, but only while a
     * heart remains; with zero hearts this fire leaves the player alive.
     */
    public void controlPlayer(Fire fire) {
        if(player.isDead() || player.isProtected())
            return;
        PointF pF = new PointF(fire.getX() + fire.getCurrentRect().width() / 2.0f, fire.getY() + fire.getCurrentRect().height() / 2.0f);
        if (MainActivity.intersects(player.getDetectCollision(), pF)) {
            synchronized (hearts) {
                if (hearts.size() > 0) {
                    hearts.remove(hearts.size() - 1);
                    player.setDead(true);
                    Play(R.raw.ah, 1, false, getContext());
                }
            }
        }
    }

    /**
     * An enemy whose centre falls inside the player's box always kills the player and is staged in
     * enemiesRemove; a heart is removed only if one is left.
     */
    public void controlPlayer(FoeB enemy) {
        if(player.isDead() || player.isProtected())
            return;
        PointF pF = new PointF(enemy.getX() + enemy.getDetectCollision().width() / 2.0f, enemy.getY() + enemy.getDetectCollision().height() / 2.0f);

        if (MainActivity.intersects(player.getDetectCollision(), pF)) {
            player.setDead(true);
            synchronized (enemiesRemove) {
                enemiesRemove.add(enemy);
            }
            if (hearts.size() > 0) {
                hearts.remove(hearts.size() - 1);
                Play(R.raw.ah, 1, false, getContext());
            }
        }
    }

    /**
     * Picks up every icon overlapping the player: a time icon adds one time bomb and a barrel icon
     * turns later B bombs into barrel bombs. Removal is staged, so an icon is collected again if
     * it still overlaps before update merges playIconsRemove.
     */
    public void controlGameIcon(Player player) {
        synchronized (playIcons) {
            for (PlayIcon playIcon : playIcons) {
                if (player.getDetectCollision().intersect(playIcon.getDetectCollision())) {
                    synchronized (playIconsRemove) {
                        Play(R.raw.good, .5f, false, getContext());
                        if (playIcon.getIconType() == PlayIcon.Time) {
                            player.setTimeBombCount(player.getTimeBombCount() + 1);
                        } else if (playIcon.getIconType() == PlayIcon.Barrel) {
                            isBarrel = true;
                        }
                        playIconsRemove.add(playIcon);
                    }
                }

            }
        }
    }

    /**
     * Returns one of three fixed 7×15 layouts, chosen by nextInt(3) + 1, which yields only 1, 2 or
     * 3, so no value reaches the null branch.
     */
    private char[][] createScenario() {
        char wallCell = '#';
        char playerMoveLeft = '←';
        char playerMoveRight = '→';
        char wallCell2 = '*';
        char spaceCell = ' ';
        char enemy = '!';

        int scenarioR = new Random().nextInt(3) + 1;
        if (scenarioR == 1) {
            //scenario1
            return new char[][]{
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell},
                    {wallCell, enemy, spaceCell, spaceCell, wallCell2, wallCell2, wallCell2, wallCell2, wallCell2, wallCell2, spaceCell, spaceCell, spaceCell, playerMoveLeft, wallCell},
                    {wallCell, wallCell, wallCell, spaceCell, wallCell, wallCell, wallCell, wallCell2, wallCell, wallCell2, wallCell, spaceCell, wallCell, wallCell2, wallCell},
                    {wallCell, enemy, wallCell, spaceCell, spaceCell, wallCell, wallCell, wallCell2, wallCell, wallCell2, wallCell2, spaceCell, enemy, wallCell2, wallCell},
                    {wallCell, spaceCell, wallCell, wallCell, spaceCell, wallCell, wallCell, wallCell2, wallCell, wallCell, wallCell2, wallCell, wallCell2, wallCell, wallCell},
                    {wallCell, spaceCell, wallCell2, wallCell2, enemy, spaceCell, spaceCell, spaceCell, wallCell2, spaceCell, spaceCell, spaceCell, enemy, wallCell, wallCell},
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell}};
        } else if (scenarioR == 2) {
            //scenario2
            return new char[][]{
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell},
                    {wallCell, enemy, spaceCell, spaceCell, wallCell2, wallCell, wallCell, wallCell, wallCell2, wallCell2, spaceCell, spaceCell, spaceCell, spaceCell, wallCell},
                    {wallCell, wallCell2, wallCell, spaceCell, wallCell2, wallCell2, wallCell2, wallCell2, wallCell, wallCell2, wallCell, spaceCell, wallCell, wallCell2, wallCell},
                    {wallCell, enemy, wallCell, spaceCell, spaceCell, wallCell, wallCell, wallCell2, wallCell, wallCell2, wallCell2, spaceCell, enemy, wallCell2, wallCell},
                    {wallCell, spaceCell, wallCell, wallCell, spaceCell, wallCell2, wallCell2, wallCell2, wallCell, wallCell, wallCell2, wallCell, wallCell, wallCell, wallCell},
                    {wallCell, spaceCell, playerMoveLeft, wallCell2, enemy, spaceCell, spaceCell, spaceCell, wallCell2, spaceCell, spaceCell, spaceCell, enemy, wallCell, wallCell},
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell}

            };
        } else if (scenarioR == 3) {
            //scenario3
            return new char[][]{
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell},
                    {wallCell, playerMoveRight, spaceCell, spaceCell, spaceCell, spaceCell, wallCell2, wallCell2, wallCell2, wallCell2, spaceCell, spaceCell, spaceCell, spaceCell, wallCell},
                    {wallCell, wallCell, wallCell, spaceCell, spaceCell, wallCell, wallCell, wallCell2, spaceCell, wallCell2, wallCell, spaceCell, wallCell, wallCell2, wallCell},
                    {wallCell, enemy, wallCell, enemy, spaceCell, wallCell, wallCell, wallCell2, spaceCell, wallCell2, wallCell2, spaceCell, enemy, wallCell2, wallCell},
                    {wallCell, spaceCell, wallCell, wallCell, spaceCell, wallCell, wallCell, wallCell2, wallCell, wallCell, wallCell2, wallCell, wallCell2, wallCell, wallCell},
                    {wallCell, spaceCell, wallCell2, wallCell2, spaceCell, spaceCell, spaceCell, spaceCell, wallCell2, spaceCell, spaceCell, spaceCell, enemy, wallCell, wallCell},
                    {wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell, wallCell}
            };
        } else {
            return null;
        }

    }

    /**
     * Builds a 7×15 grid: a wall border and inner pillars, the player at (1,1) facing right, then
     * enemies and crates placed at random free cells in numbers that grow with the stage. It also
     * stores stage in this.stage.
     */
    private char[][] createScenarioRandom(int stage) {
        this.stage = stage;
        char wallCell = '#';
        char playerMove = '→';
        char wallCell2 = '*';
        char spaceCell = ' ';
        char enemy = '!';

        // j is the row count and i the column count; map holds every cell still free for enemies
        // or crates, keyed "row_col" and mapped to Point(column, row).
        int j = 7, i = 15;
        char[][] scenario = new char[j][i];
        HashMap<String, Point> map = new HashMap<>();
        for (int m = 0; m < j; m++) {
            for (int n = 0; n < i; n++) {
                scenario[m][n] = spaceCell;
                map.put(m + "_" + n, new Point(n, m));
            }
        }
        // left border
        for (int m = 0; m < j; m++) {
            int n = 0;
            scenario[m][n] = wallCell;
            map.remove(m + "_" + n);
        }

        // right border
        for (int m = 0; m < j; m++) {
            int n = i - 1;
            scenario[m][n] = wallCell;
            map.remove(m + "_" + n);
        }

        // top border
        for (int n = 0; n < i; n++) {
            int m = 0;
            scenario[m][n] = wallCell;
            map.remove(m + "_" + n);
        }

        // bottom border
        for (int n = 0; n < i; n++) {
            int m = j - 1;
            scenario[m][n] = wallCell;
            map.remove(m + "_" + n);
        }
        // Pillars stand at every even row and column inside the border: rows 2 and 4 times columns
        // 2 to 12 give 12 pillars.
        for (int m = 2; m < j - 1; m += 2) {
            for (int n = 2; n < i - 1; n += 2) {
                scenario[m][n] = wallCell;
                map.remove(m + "_" + n);
            }
        }


        // (1,2) and (2,1) stay empty but leave the free map, so no enemy or crate is placed next
        // to the start; (1,3) and (3,1) always get crates.
        scenario[1][1] = playerMove;
        map.remove(1 + "_" + 1);
        map.remove(1 + "_" + 2);
        map.remove(2 + "_" + 1);

        scenario[1][3] = wallCell2;
        scenario[3][1] = wallCell2;
        map.remove(1 + "_" + 3);
        map.remove(3 + "_" + 1);

        Random r = new Random();
        // The stage's share is 4% per stage, capped at 80% from stage 21 on. After the border
        // (40), pillars (12) and start cells (5), 48 of 105 cells are free, so stage 1 gives 4 ×
        // 48 / 100 = 1 enemy, using integer division.
        int enemyCount = (stage * 4) > 80 ? 80 : (stage * 4);
        enemyCount = enemyCount * map.size() / 100;
        for (int k = 0; k < enemyCount; k++) {
            // Each pick rebuilds the list from the map and removes the chosen cell, so no cell
            // receives two objects.
            ArrayList<Point> pointArrayList = new ArrayList<Point>(map.values());
            int index = r.nextInt(pointArrayList.size());
            Point pt = pointArrayList.get(index);
            scenario[pt.y][pt.x] = enemy;
            map.remove(pt.y + "_" + pt.x);
        }

        // Crates take 20% plus 4% per stage of the cells still free, capped at 100% from stage 20
        // on; at stage 1 that is 24 × 47 / 100 = 11 crates.
        int crateCount = (stage * 4) + 20 > 100 ? 100 : (stage * 4) + 20;
        crateCount = crateCount * map.size() / 100;
        for (int k = 0; k < crateCount; k++) {
            ArrayList<Point> pointArrayList = new ArrayList<Point>(map.values());
            int index = r.nextInt(pointArrayList.size());
            Point pt = pointArrayList.get(index);
            scenario[pt.y][pt.x] = wallCell2;
            map.remove(pt.y + "_" + pt.x);
        }

        return scenario;
    }

    /**
     * Forwards a touch straight to the player; the null check covers the time before a scenario
     * has created one.
     */
    public void onTouchEvent(int joyStatus, PointF point, int motionActionEvent, boolean isIntersect) {
        if (player != null)
            player.onTouchEvent(joyStatus, point, motionActionEvent, isIntersect);
    }

    /**
     * Creates a fresh thread on each call, so it should follow a pause that has joined the
     * previous thread.
     */
    public void resume() {
        playing = true;
        gameThread = new Thread(this);
        gameThread.start();

    }

    /**
     * Touches are sent to every control, with their MotionEvent action, and each control decides
     * whether it was hit. Moves report only the first pointer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK removes the pointer-index bits, so a second finger's ACTION_POINTER_DOWN is
        // recognised instead of falling through the switch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                for (UIControl uic : controls) {
                    uic.onTouchEvent(new PointF(event.getX(), event.getY()), MotionEvent.ACTION_DOWN);
                }
                break;
            }
            // Uses the coordinates of the pointer that went down, so the joystick and a button can
            // be held at the same time.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final float x = MotionEventCompat.getX(event, pointerIndex);
                final float y = MotionEventCompat.getY(event, pointerIndex);
                for (UIControl uic : controls) {
                    uic.onTouchEvent(new PointF(x, y), MotionEvent.ACTION_POINTER_DOWN);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                for (UIControl uic : controls) {
                    uic.onTouchEvent(new PointF(event.getX(), event.getY()), MotionEvent.ACTION_UP);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                for (UIControl uic : controls) {
                    uic.onTouchEvent(new PointF(event.getX(), event.getY()), MotionEvent.ACTION_MOVE);
                }
                break;
            }
        }
        // Returning true claims the gesture, so the view keeps receiving its later move and up
        // events.
        return true;
    }

    /**
     * Checks whether a cell-sized box at the target is clear: it tests the box's centre (target
     * plus half the obstacle's size) against every land and every bomb. A target of (192,64) with
     * 64 px lands tests (224,96). It returns false on any hit, and also when an exception is
     * caught, and true only after both loops finish.
     */
    public boolean canPlayerGo(TargetPoint targetPoint, boolean isEnemy) {
        boolean rtn = false;

        try {
            synchronized (lands) {
                for (LandB l : lands) {
                    RectF landRect = l.getCurrentRect();


                    PointF pointFTarget = targetPoint.getTargetPoint();
                    PointF pF = new PointF(pointFTarget.x + landRect.width() / 2.0f, pointFTarget.y + landRect.height() / 2.0f);
                    if (MainActivity.intersects(landRect, pF)) {
                        rtn = false;
                        return rtn;
                    }

                }
            }

            synchronized (booms) {
                for (Boom b : booms) {
                    // a freshly placed bomb does not block the player standing on it
                    if (isEnemy || !b.isBombNew()) {

                        RectF bombRect = b.getCurrentRect();
                        PointF pointFTarget = targetPoint.getTargetPoint();
                        PointF pF = new PointF(pointFTarget.x + bombRect.width() / 2.0f, pointFTarget.y + bombRect.height() / 2.0f);
                        if (MainActivity.intersects(bombRect, pF)) {
                            rtn = false;
                            return rtn;
                        }
                    }

                }

                rtn = true;
            }
        } catch (Exception ex) {

        }

        return rtn;
    }

    /**
     * Returns the first bomb whose rectangle contains the centre of the target cell, or null; it
     * uses the same centre test as canPlayerGo.
     */
    public Boom getBomb(TargetPoint targetPoint) {
        Boom rtn = null;
        synchronized (booms) {
            for (Boom b : booms) {
                RectF bombRect = b.getCurrentRect();
                PointF pointFTarget = targetPoint.getTargetPoint();
                PointF pF = new PointF(pointFTarget.x + bombRect.width() / 2.0f, pointFTarget.y + bombRect.height() / 2.0f);

                if (MainActivity.intersects(bombRect, pF)) {
                    rtn = b;
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * Returns the first land containing the centre of the target cell, or null when the cell has
     * no land; addFire relies on null meaning an empty cell.
     */
    public LandB getLand(TargetPoint targetPoint) {
        LandB rtn = null;

        synchronized (lands) {
            for (LandB l : lands) {
                RectF landRect = l.getCurrentRect();
                PointF pF = new PointF(targetPoint.getTargetPoint().x + landRect.width() / 2.0f, targetPoint.getTargetPoint().y + landRect.height() / 2.0f);
                if (MainActivity.intersects(landRect, pF)) {
                    rtn = l;
                    break;
                }
            }
        }
        return rtn;
    }

    public int getHeartCount() {
        synchronized (hearts) {
            return hearts.size();
        }
    }

    /**
     * Adds a heart to the left of those shown: with one 50 px heart on a 1920 px screen the new
     * one goes to 1920 − 100 − 10 = 1810. Setting both flags keeps the video button hidden for the
     * rest of the level.
     */
    public void onRewarded() {
        synchronized (hearts) {
            Heart heart = new Heart(playActivity);

            heart.setX(screenX - heart.getBitmap().getWidth() * (hearts.size() + 1) - 10);
            heart.setY(10);
            hearts.add(heart);
        }
        isReward=true;
        isCloseVideoButton=true;
    }

    /**
     * The video button comes back after a closed or failed video, unless a reward has already been
     * given.
     */
    public void onClose() {
        if(!isReward)
            isCloseVideoButton=false;
    }

    public void onFail() {
        if(!isReward)
            isCloseVideoButton=false;
    }

    /**
     * The game loop is paused while the video shows and resumed by onLeft when it ends; the
     * interstitial pair below does the same.
     */
    public void onStart() {
        pause();
    }

    public void onLeft() {
        resume();
    }

    public void onLeftIntersitial() {
        resume();
    }

    public void onStartIntersitial() {
        pause();
    }

    public PlayActivity getGameActivity() {
        return playActivity;
    }

    public boolean isBarrel() {
        return isBarrel;
    }

    /**
     * Timer task that spreads fire into one cell: it runs on the Timer's own thread, adds a new
     * Fire straight into fires under its lock, breaks the land captured when it was scheduled, and
     * detonates any bomb on that cell, which chains explosions.
     */
    class UpdateFireTask extends TimerTask {
        private LandB land;
        private TargetPoint targetPoint;
        private Fire fire;

        public UpdateFireTask(TargetPoint targetPoint, Fire fire, LandB land) {
            this.land = land;
            this.targetPoint = targetPoint;
            this.fire = fire;
        }

        @Override
        public void run() {
            fire = new Fire(PlayView.this, targetPoint.getTargetPoint(), cellSize);

            // Keyed by this new Fire, so removeFire on that fire stops its sound.
            PlayByObject(R.raw.fire, fire, .3f, getContext());
            synchronized (fires) {
                fires.add(fire);
            }
            if (land != null) {

                removeLand(land);
            }
            Boom boomControl = getBomb(targetPoint);
            if (boomControl != null) {
                boomControl.fireBomb();
            }
            cancel();
        }
    }

    /**
     * Snapshot of one touch for the player: joystick state, point, MotionEvent action and whether
     * it hit a control.
     */
    class ThouchData {
        private int joyStatus;
        private PointF point;
        private int motionActionEvent;
        private boolean isIntersect;

        public ThouchData(int joyStatus, PointF point, int motionActionEvent, boolean isIntersect) {
            this.joyStatus = joyStatus;
            this.point = point;
            this.motionActionEvent = motionActionEvent;
            this.isIntersect = isIntersect;
        }

        public int getJoyStatus() {
            return joyStatus;
        }

        public PointF getPoint() {
            return point;
        }

        public int getMotionActionEvent() {
            return motionActionEvent;
        }

        public boolean isIntersect() {
            return isIntersect;
        }
    }

    ////Sound///
    public static void Play(final int id, final float volume, final boolean isLoop, final Context context)
    {
        // Posts to the main looper, where MediaPlayer is created and controlled. A resource id
        // gets one cached player, so a repeat restarts it from the start rather than overlapping;
        // volume and looping are fixed when the player is first created, and later calls' values
        // are ignored.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHash.containsKey(id)) {
                    if (mHash.get(id).isPlaying()) {
                        mHash.get(id).seekTo(0);
                    } else {
                        mHash.get(id).seekTo(0);
                        mHash.get(id).start();
                    }
                } else {
                    MediaPlayer ring = MediaPlayer.create(context, id);
                    ring.setLooping(isLoop);
                    ring.setVolume(volume, volume);
                    ring.start();
                    mHash.put(id, ring);
                }
            }
        });

    }

    /**
     * Pauses the cached player but keeps it in mHash, so a later Play for the same id restarts it.
     */
    public static void Stop(final int id)
    {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHash.containsKey(id)) {
                    if (mHash.get(id).isPlaying()) {
                        mHash.get(id).pause();
                    }
                }
            }
        });
    }

    /**
     * Like Play, but keyed by an owner object, with the lookup and insert done under the map's
     * lock on the main thread.
     */
    public static void PlayByObject(final int id, final Object key,final float volume,final Context context)
    {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mHashByObject) {
                    if (mHashByObject.containsKey(key)) {
                        if (mHashByObject.get(key).isPlaying()) {
                            mHashByObject.get(key).seekTo(0);
                        } else {

                            mHashByObject.get(key).seekTo(0);

                            mHashByObject.get(key).start();
                        }
                    } else {
                        MediaPlayer ring = MediaPlayer.create(context, id);
                        ring.setVolume(volume, volume);
                        ring.start();
                        mHashByObject.put(key, ring);
                    }
                }
            }
        });

    }

    /**
     * Removes the key at once, on the caller's thread, so later lookups miss it, and leaves the
     * stop and release to StopMediaByObject on the main looper.
     */
    public static void StopByObject(final Object mp) {
        synchronized (mHashByObject) {
            if (mHashByObject.containsKey(mp)) {
                StopMediaByObject(mHashByObject.get(mp));
                mHashByObject.remove(mp);
            }
        }
    }

    /**
     * pause and stop are each wrapped so that an exception from either still lets release run; a
     * released player cannot be used again, which is why callers drop it from the maps first.
     */
    public static void StopMediaByObject(final MediaPlayer mp) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mp.pause();
                } catch (Exception ex) {

                }
                try {
                    mp.stop();

                } catch (Exception ex) {

                }
                mp.release();
            }
        });

    }
}
