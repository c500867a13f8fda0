package com.music.bomberman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One life, drawn as the heart icon at its screen position.
 */
public class Heart {
    public static Bitmap bitmap;
    private int x;
    private int y;

    public Heart(Context context) {
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.heart);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
