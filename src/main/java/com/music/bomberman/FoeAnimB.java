/*
 * Loads the numbered frame images of one named foe animation into the shared PlayView.mMemoryCache
 * and steps through them. It registers itself in its foe's animation map so that FoeB can pick it
 * by name. update advances one frame every third call: walk animations loop, while the "dead"
 * animation plays once, holds its last frame and marks both itself and the foe as real dead. clear
 * rewinds to frame 0, and both update and clear recompute the drawing rectangle at the given
 * point.
 */
package com.music.bomberman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class FoeAnimB {

    private FoeB enemy;
    private String animName;
    private int rowCount;
    private int displayIndex = -1;
    private String keyHeader;
    private Bitmap currentBitmap;
    private int delayIndex = 0;
    /**
     * With this value of 2, a frame lasts three update calls: two calls raise delayIndex to 2, and
     * the third resets it and advances the frame.
     */
    private int delayIndexCount = 2;
    private int bitmapslength;
    private boolean isRealDead;
    private RectF currentRect;


    public FoeAnimB(Context context, String animName, FoeB enemy, int count, String folder, PointF point) {
        this.animName = animName;
        this.enemy = enemy;
        this.rowCount = count;
        this.bitmapslength = count;
        this.keyHeader = folder + "/" + animName;
        // Asset files are numbered from 1 while cache keys use index - 1, so cache frame 0 is file
        // "(1)". Frames already cached by an earlier foe with the same folder and name are reused
        // instead of being decoded again.
        for (int index = 1; index < count + 1; index++) {
            Bitmap bt = PlayView.mMemoryCache.get(keyHeader + (index - 1));
            if (bt == null) {
                bt = MainActivity.getBitmapFromAsset(context, "orcs/" + keyHeader + " (" + index + ").png");
                PlayView.mMemoryCache.put(keyHeader + (index - 1), bt);
            }
        }
        enemy.getHashEnemyAnim().put(animName, this);

        update(point);
    }

    public void update(PointF point) {
        if (!isRealDead) {
            if (delayIndex == delayIndexCount) {
                delayIndex = 0;
                displayIndex++;

                // The dead animation stops instead of wrapping. Reaching bitmapslength (4 for
                // FoeB's dead set) marks it finished, tells the foe once, and pins the index to
                // the last frame.
                if ("dead".equals(animName)) {
                    if (displayIndex == bitmapslength) {
                        isRealDead = true;
                        if (!enemy.isRealDead()) {
                            enemy.setRealDead(true);
                        }
                        displayIndex = bitmapslength - 1;
                    }
                } else {
                    displayIndex = displayIndex % bitmapslength;
                }

            } else {

                if (displayIndex == -1) {
                    displayIndex = 0;
                }
                delayIndex++;
            }
        }

        displayIndex = displayIndex % (bitmapslength);

        Bitmap bt = PlayView.mMemoryCache.get(keyHeader + displayIndex);
        if (bt != null) {
            currentBitmap = bt;
        }

        currentRect = getCurrentRect(point);
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(currentBitmap, null, currentRect, paint);
    }

    public void clear(PointF point) {
        displayIndex = 0;
        delayIndex = 0;
        currentBitmap = PlayView.mMemoryCache.get(keyHeader + displayIndex);
        currentRect = getCurrentRect(point);
    }

    RectF getCurrentRect(PointF point) {
        // Height is always one cell and width keeps the frame's aspect ratio: a 64x32 frame with
        // cellSize 48 gives a 96 by 48 rectangle.
        return new RectF(point.x, point.y, point.x + (currentBitmap.getWidth() * enemy.getCellSize()) / currentBitmap.getHeight(), point.y + enemy.getCellSize());
    }


    public float getHeight() {

        return PlayView.mMemoryCache.get(keyHeader + displayIndex).getHeight();
    }
}
