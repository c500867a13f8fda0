/*
 * Draws a pickup icon inside one grid cell, taking its bitmap from PlayView by type and exposing
 * the drawn rectangle for collision checks.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class PlayIcon {
    private Bitmap bitmap;
    private RectF rectF;
    public static final int Barrel = 2;
    public static final int Time = 3;
    private int iconType;

    /**
     * Only Barrel and Time set a bitmap; any other type leaves it null, and getWidth then throws.
     * The rect is half a cell wide, starts a quarter cell in from the left, takes its height from
     * the bitmap's aspect ratio and is centered vertically. For example, cellSize 80 with a 40x60
     * bitmap gives x 20..60 and y 10..70, relative to point.
     */
    public PlayIcon(PlayView playView, int iconType, PointF point, float cellSize) {
        this.iconType = iconType;
        if (iconType == Barrel) {
            bitmap = playView.bitmapGameIconBarrel;
        } else if (iconType == Time) {
            bitmap = playView.bitmapGameIconTime;
        }
        float widthBitmap = bitmap.getWidth();
        float heightBitmap = bitmap.getHeight();
        float height2 = (heightBitmap / widthBitmap) * (cellSize / 2f);
        float height1 = (cellSize - height2) / 2f;
        float right = cellSize / 4f;
        rectF = new RectF(point.x + right, point.y + height1, (point.x + (cellSize / 2f)) + right, point.y + height1 + height2);
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, null, rectF, paint);
    }

    public RectF getDetectCollision() {
        return this.rectF;
    }

    public int getIconType() {
        return iconType;
    }
}
