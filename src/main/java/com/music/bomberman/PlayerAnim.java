/*
 * Slices one row of a sprite sheet into equal frames and steps through them on a fixed count of
 * update calls. Walk animations loop, while "dead" plays once and then calls its Player back to
 * finish the death and respawn. Each instance adds itself to its Player's map when constructed. It
 * draws into a rect one cell wide whose height follows the frame's aspect ratio.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class PlayerAnim {
    private int rowCount;
    private int rowIndex;
    private int columnCount;
    private Bitmap bitmap;
    private Rect[] rectFS;
    private int displayIndex = -1;
    private int delayIndex = 0;
    private int delayIndexCount = 2;
    private Rect currentRectFs;
    private RectF currentRect;
    private Player player;
    private String animName;

    public PlayerAnim(String animName, Player player, int rowCount, int rowIndex, int columnCount, PointF point, Bitmap bitmap) {
        if ("dead".equals(animName))
            this.delayIndexCount = 4;
        this.animName = animName;
        this.player = player;
        this.bitmap = bitmap;
        this.rowCount = rowCount;
        this.rowIndex = rowIndex;
        this.columnCount = columnCount;
        rectFS = new Rect[columnCount];
        float height = bitmap.getHeight() / rowCount;
        float width = bitmap.getWidth() / columnCount;
        float top = height * (rowIndex - 1);
        for (int a = 0; a < columnCount; a++) {
            float left = width * a;
            rectFS[a] = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        }
        player.getHashPlayerAnim().put(animName, this);
        update(point);
    }

    public void update(PointF point) {
        // A frame lasts delayIndexCount + 1 updates. With 2, the constructor's update shows frame
        // 0, the next two updates only count, and the third moves to frame 1. "dead" uses 4, so it
        // waits five updates per frame.
        if (delayIndex == delayIndexCount) {
            delayIndex = 0;
            displayIndex++;
            if ("dead".equals(this.animName)) {
                // Once the sixth "dead" frame has been shown, the Player is marked really dead and
                // respawned, and the index is held on the last frame so the array is never
                // overrun.
                if (displayIndex == rectFS.length) {
                    player.setRealDead(true);
                    player.moveFirstPoint();
                    displayIndex = rectFS.length-1;
                }
            } else {
                displayIndex = displayIndex % rectFS.length;
            }
        } else {
            if (displayIndex == -1)
                displayIndex = 0;
            delayIndex++;
        }
        currentRectFs = rectFS[displayIndex];
        currentRect = getCurrentRect(point);
    }

    public void draw(Canvas canvas, Paint paint) {
        Paint pen = new Paint();
        // While protected, each draw picks an alpha from 100 to 199, which makes the sprite
        // flicker.
        if (player.isProtected()) {
            Random r = new Random();
            int alpha = 100 + r.nextInt(100);
            pen.setAlpha(alpha);
        }
        canvas.drawBitmap(bitmap, currentRectFs, currentRect, pen);
    }

    public void clear(PointF point) {
        displayIndex = 0;
        delayIndex = 0;
        currentRectFs = rectFS[displayIndex];
        currentRect = getCurrentRect(point);
    }

    RectF getCurrentRect(PointF point) {
        float width = currentRectFs.width();
        float height = currentRectFs.height();
        // The width is one cell, and the height keeps the frame's aspect ratio. A 64x96 frame with
        // cellSize 80 draws 80 wide and 120 tall.
        return new RectF(point.x, point.y, point.x + player.getCellSize(), point.y + (height / width) * player.getCellSize());
    }
}
