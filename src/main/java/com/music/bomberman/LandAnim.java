/*
 * Stores a tile's 1-based row and column in the tileset grid together with its canCrash flag,
 * which Land reads to cut and classify tiles.
 */
package com.music.bomberman;

public class LandAnim {

    private int row;
    private int column;
    private boolean canCrash;

    public LandAnim(int row, int col,boolean canCrash) {

        this.row = row;
        this.column = col;
        this.canCrash=canCrash;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }


    public boolean getCanCrash() {
        return canCrash;
    }
}
