/*
 * Pairs a whole tile image with its canCrash flag, forming one entry of LandB's static name table.
 */
package com.music.bomberman;

import android.graphics.Bitmap;

public class LandAnimB {

    private Bitmap bitmap;
    private boolean canCrash;

    public LandAnimB(Bitmap bitmap, boolean canCrash) {

        this.bitmap=bitmap;
        this.canCrash = canCrash;
    }
    public boolean getCanCrash() {
        return canCrash;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
