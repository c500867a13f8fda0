package com.music.bomberman;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One life, drawn as the heart icon at its screen position. PlayView loads the shared bitmap.
 */
public class Heart {
    /**
     * Shared by every Heart and set outside this class. getBitmap() returns null until it is set.
     */
    public static Bitmap bitmap;
    private int x;
    private int y;

    public Heart(Context context) {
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
