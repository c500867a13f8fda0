package com.music.bomberman;

import java.util.Random;

/**
 * A background star at a random place on the screen that drifts left and comes back in at the
 * right edge.
 */
public class Star {
    private Random random = new Random();
    private int maxX;
    private int maxY;
    private int x;
    private int y;
    private float starWidth;

    public Star(int screenX, int screenY) {
        maxX = screenX;
        maxY = screenY;
        // screenX and screenY must be positive, because nextInt throws on zero or less.
        x = random.nextInt(maxX);
        y = random.nextInt(maxY);
        // Widths run from 1 to 4.
        starWidth = 1 + random.nextInt(4);
    }

    public void update(int speed) {
        x -= speed;
        // Once past the left edge, the star comes back at x = maxX with a new row and width.
        if (x < 0) {
            x = maxX;
            y = random.nextInt(maxY);
            starWidth = 1 + random.nextInt(4);
        }
    }

    public float getStarWidth() {
        return starWidth;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
