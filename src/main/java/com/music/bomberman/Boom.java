/*
 * Animates and times one bomb on a grid cell for PlayView. Frame bitmaps for three bomb types are
 * decoded once into a static map that every instance shares. The constructor runs update once, so
 * a frame and a draw rectangle exist before draw is called. Each later update advances the
 * animation and counts down the bomb's life, then plays the blast sound and passes the bomb to
 * PlayView.addFire once life is 75 or lower.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

public class Boom {

    /**
     * Frame lists keyed by bomb type; only types 0, 1 and 3 get entries, seven frames each.
     */
    private static HashMap<Integer, ArrayList<Bitmap>> hashBitmap = new HashMap<Integer, ArrayList<Bitmap>>();
    /**
     * Static, so the asset loading below runs only for the first Boom created in the process.
     */
    private static boolean isLoad;
    private PointF point;
    private float cellSize;
    private RectF currentRect;
    private PlayView playView;
    private int delayIndex = 0;
    /**
     * The frame changes on every third update: delayIndex counts 0, 1, 2 and resets when it equals
     * this value.
     */
    private int delayIndexCount = 2;
    public static final int NormalBomb = 0;
    public static final int BarrelBomb = 1;
    public static final int TimeBomb = 3;
    private int bombType;
    private int lifeCount = 110;
    private int currentLifeCount = 110;

    public Boom(final PlayView playView, PointF point, float cellsize, int type) {
        this.playView = playView;
        this.cellSize = cellsize;
        this.point = point;
        this.bombType = type;
        // A barrel bomb starts at 120 ticks instead of 110, so it takes ten more updates to reach
        // the firing threshold of 75.
        if (this.bombType == BarrelBomb) {
            this.lifeCount = 120;
            this.currentLifeCount = lifeCount;
        }
        if (!isLoad) {
            isLoad = true;
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

            for (int i = 0; i < 7; i++) {
                Bitmap bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "bombs/bomb1/obj_bomb1_00" + (i + 1) + ".png");
                bitmaps.add(bitmap);
            }

            hashBitmap.put(NormalBomb, bitmaps);

            ArrayList<Bitmap> bitmaps1 = new ArrayList<Bitmap>();
            for (int i = 0; i < 7; i++) {
                Bitmap bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "bombs/bomb3/obj_bomb3_00" + (i + 1) + ".png");
                bitmaps1.add(bitmap);
            }
            hashBitmap.put(TimeBomb, bitmaps1);

            ArrayList<Bitmap> bitmaps2 = new ArrayList<Bitmap>();
            for (int i = 0; i < 7; i++) {
                Bitmap bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "bombs/bomb2/obj_bomb2_00" + (i + 1) + ".png");
                bitmaps2.add(bitmap);
            }
            hashBitmap.put(BarrelBomb, bitmaps2);
        }

        update();
    }

    private int displayIndex = -1;

    public void update() {
        //update frame
        if (delayIndex == delayIndexCount) {
            delayIndex = 0;
            displayIndex++;
            displayIndex %= hashBitmap.get(getBombType()).size();
        } else {
            // The first call moves from the -1 sentinel to frame 0 so calcCurrentRect can index
            // the frame list.
            if (displayIndex == -1) {
                displayIndex = 0;
            }
            delayIndex++;
        }
        currentRect = calcCurrentRect();
        // A time bomb never counts down; it fires only after fireBomb sets its life to 0.
        if (getBombType() != TimeBomb) {
            lifeCount = getLifeCount() - 1;
        }
        // For a normal bomb, the constructor's update takes life from 110 to 109, and 34 further
        // updates bring it to 75, which triggers the blast.
        if (getLifeCount() <= 75) {
            PlayView.Play(R.raw.bomb, 0.1f, false, playView.getContext());
            playView.addFire(this);
        }
    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = hashBitmap.get(getBombType()).get(displayIndex);
        canvas.drawBitmap(bitmap, null, currentRect, paint);
    }

    private RectF calcCurrentRect() {
        ArrayList<Bitmap> bitmaps = hashBitmap.get(bombType);
        Bitmap bitmap = bitmaps.get(displayIndex);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        //scale to cell width, keeping the image's aspect ratio
        return new RectF(point.x, point.y, point.x + cellSize, point.y + height / width * cellSize);
    }

    public RectF getCurrentRect() {
        return currentRect;
    }

    public int getBombType() {
        return bombType;
    }

    public void fireBomb() {
        lifeCount = 0;
    }

    public int getLifeCount() {
        return lifeCount;
    }

    public boolean isBombNew() {
        // True until more than ten ticks have been counted down; a time bomb's life never drops on
        // its own, so it stays new until fireBomb is called.
        return (currentLifeCount - lifeCount) <= 10;
    }
}
