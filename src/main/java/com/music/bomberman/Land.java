/*
 * Places one square tile, cut from a shared tileset image, on the grid. The first Land built loads
 * the sheet and a static table that maps tile names to a 1-based row, a column and a canCrash
 * flag. Each instance then cuts its 32-pixel source square from the sheet and scales it to a
 * cellSize square at its point.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

public class Land {

    private static HashMap<String, LandAnim> landAnimHashMap = new HashMap<>();


    private PointF point;
    private RectF currentRect;
    private static Bitmap bitmap;
    private Rect currentRectFs;
    private static boolean isLoad;
    private boolean canCrash;


    public Land(PlayView playView, String landAnimName, PointF point, float cellSize) {

        // isLoad is static, so the sheet and the table are filled once for all tiles.
        if (!isLoad) {
            isLoad = true;
            bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "tileset/breakout.png");
            landAnimHashMap.put("redw", new LandAnim(1, 1, false));
            landAnimHashMap.put("hardw1", new LandAnim(1, 10,true));
            landAnimHashMap.put("graywall", new LandAnim(3, 9,false));
        }

        this.point = point;
        // landAnimName must be "redw", "hardw1" or "graywall"; any other name gives null here.
        LandAnim landAnim = landAnimHashMap.get(landAnimName);
        this.canCrash=landAnim.getCanCrash();
        // Tiles sit on a 40-pixel pitch and each image is 32 pixels wide. For example, "hardw1"
        // (row 1, column 10) gives the source rectangle 360,0 to 392,32.
        currentRectFs = new Rect((landAnim.getColumn() - 1) * 40, (landAnim.getRow() - 1) * 40, ((landAnim.getColumn() - 1) * 40) + 32, ((landAnim.getRow() - 1) * 40) + 32);
        // Scaling 32 by cellSize/32 makes the destination exactly cellSize on each side.
        float ScaleFactorSw = cellSize / currentRectFs.width();
        float ScaleFactorSh = cellSize / currentRectFs.height();

        currentRect = new RectF(point.x, point.y, point.x + (currentRectFs.width() * ScaleFactorSw), point.y + (currentRectFs.height() * ScaleFactorSh));


    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, currentRectFs, getCurrentRect(), paint);
    }

    public RectF getCurrentRect() {
        return currentRect;
    }


    public boolean getCanCrash() {
        return canCrash;
    }
}
