/*
 * Places one square tile on the grid, using a whole image per tile name instead of a tileset
 * region. The first LandB built loads two images into a static name table, each with its canCrash
 * flag. Every instance copies its image and flag and stretches the image to a cellSize square at
 * its point.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;

public class LandB {

    private static HashMap<String, LandAnimB> landAnimHashMap = new HashMap<>();


    private PointF point;
    private RectF currentRect;
    private Bitmap bitmap;

    private static boolean isLoad;
    private boolean canCrash;


    public LandB(PlayView playView, String landAnimName, PointF point, float cellSize) {

        if (!isLoad) {
            isLoad = true;
            landAnimHashMap.put("hardw1",  new LandAnimB(  MainActivity.getBitmapFromAsset(playView.getContext(), "tileset/box.jpg"),true));
            landAnimHashMap.put("graywall", new LandAnimB(  MainActivity.getBitmapFromAsset(playView.getContext(), "tileset/metalwall.jpg"),false));
        }

        this.point = point;
        // Only "hardw1" and "graywall" are in this table; any other name yields null.
        LandAnimB landAnim = landAnimHashMap.get(landAnimName);
        this.bitmap = landAnim.getBitmap();
        this.canCrash = landAnim.getCanCrash();
        float ScaleFactorSw = cellSize / bitmap.getWidth();
        float ScaleFactorSh = cellSize / bitmap.getHeight();

        // Width times cellSize/width equals cellSize, so a 200x100 image still fills a cellSize
        // square, stretched rather than cropped.
        currentRect = new RectF(point.x, point.y, point.x + (bitmap.getWidth() * ScaleFactorSw), point.y + (bitmap.getHeight() * ScaleFactorSh));


    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public void draw(Canvas canvas, Paint paint) {
        // A null source rectangle draws the whole bitmap into the destination.
        canvas.drawBitmap(bitmap, null, getCurrentRect(), paint);
    }

    public RectF getCurrentRect() {
        return currentRect;
    }


    public boolean getCanCrash() {
        return canCrash;
    }
}
