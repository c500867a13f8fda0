/*
 * Steps a Foe and a Civil by hand on a PlayView from a Robolectric-built PlayActivity. The foe
 * must move exactly one cell and then finish dying. The civil must move one cell on a joystick
 * event and, after dying, return to its start cell protected.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The classes that cut their frames from one sprite sheet. */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

    @Test
    public void foeWalksACellAndDiesCivilWalksDiesAndComesBackAtItsStart() {
        Host.install();
        PlayView view = Host.get(Robolectric.buildActivity(PlayActivity.class).create().get(), "playView");
        float c = view.cellSize;

        Foe foe = new Foe(view, new PointF(-100 * c, -100 * c), c, "walkdown");
        foe.update();
        for (int i = 0; i < 30 && foe.isPlayerMove(); i++)
            foe.update();
        // The offsets from the start are summed, so whichever way the foe went, the total must be
        // one cell c.
        float moved = Math.abs(foe.getX() + 100 * c) + Math.abs(foe.getY() + 100 * c);
        assertEquals(c, moved, 0.01f);
        foe.setIsDead(true);
        for (int i = 0; i < 30 && !foe.isRealDead(); i++)
            foe.update();
        assertTrue(foe.isRealDead());

        Civil civil = new Civil(view, new PointF(c, c), c, "walkleft");
        // After JoyRight with ACTION_UP, ten updates carry it from c to 2c.
        civil.onTouchEvent(UIControl.JoyRight, null, MotionEvent.ACTION_UP, true);
        for (int i = 0; i < 10; i++)
            civil.update();
        assertEquals(2 * c, civil.getX(), 0);
        civil.setDead(true);
        for (int i = 0; i < 40 && civil.isDead(); i++)
            civil.update();
        assertFalse(civil.isDead());
        assertEquals(c, civil.getX(), 0);
        assertTrue(civil.isProtected());
    }
}
