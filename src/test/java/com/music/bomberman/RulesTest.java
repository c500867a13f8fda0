/*
 * Checks the game's rules on a PlayView taken from a PlayActivity built under Robolectric: what
 * blocks movement, how far blasts spread, the random level layout, joystick zones, button hits and
 * icon sizing. Positions are pixel multiples of the cell size c, so cell (column, row) is
 * (column*c, row*c). Private state such as booms, fires and addBombType is read or filled through
 * Host by name. Bombs put into booms take part in the view's own checks.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The rules that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private PlayView view;
    private float c;

    @Before
    public void setUp() {
        Host.install();
        view = Host.get(Robolectric.buildActivity(PlayActivity.class).create().get(), "playView");
        c = view.cellSize;
    }

    private TargetPoint at(int column, int row) {
        return new TargetPoint(new PointF(column * c, row * c), 0);
    }

    private Boom bomb(int column, int row, int type) {
        Boom boom = new Boom(view, new PointF(column * c, row * c), c, type);
        List<Boom> booms = Host.get(view, "booms");
        booms.add(boom);
        return boom;
    }

    @Test
    public void wallsCratesAndOldBombsBlockANewBombBlocksOnlyEnemies() {
        // (1,2) is open, (2,2) is an inner wall because both indices are even, (0,1) is the border
        // and (3,1) holds a crate.
        assertTrue(view.canPlayerGo(at(1, 2), false));
        assertFalse(view.canPlayerGo(at(2, 2), false));
        assertFalse(view.canPlayerGo(at(0, 1), false));
        assertFalse(view.canPlayerGo(at(3, 1), false));
        Boom boom = bomb(2, 1, Boom.NormalBomb);
        // A fresh bomb lets the player (false) onto its cell but blocks an enemy (true).
        assertTrue(view.canPlayerGo(at(2, 1), false));
        assertFalse(view.canPlayerGo(at(2, 1), true));
        // Ten updates age the bomb until it blocks the player too.
        for (int i = 0; i < 10; i++)
            boom.update();
        assertFalse(view.canPlayerGo(at(2, 1), false));
    }

    /** Cells on fire, as "column,row", once every spread has landed. */
    private Set<String> blast(Boom boom) throws InterruptedException {
        List<Fire> fires = Host.get(view, "fires");
        List<Fire> firesAdd = Host.get(view, "firesAdd");
        fires.clear();
        firesAdd.clear();
        view.addFire(boom);
        // The wait lets the spreads land in fires or firesAdd before both lists are read.
        Thread.sleep(800);
        Set<String> cells = new TreeSet<>();
        List<Fire> all = new ArrayList<>(fires);
        all.addAll(firesAdd);
        for (Fire f : all)
            cells.add(Math.round(f.getX() / c) + "," + Math.round(f.getY() / c));
        return cells;
    }

    @Test
    public void blastStopsAtWallsBreaksCratesAndBarrelsReachPastAnEmptyCell() throws Exception {
        LandB crate13 = view.getLand(at(3, 1));
        LandB crate31 = view.getLand(at(1, 3));
        // A normal bomb reaches one cell each way: (2,1) and (1,2) burn, and the walls at (0,1)
        // and (1,0) stop it.
        assertEquals(new TreeSet<>(List.of("1,1", "2,1", "1,2")), blast(bomb(1, 1, Boom.NormalBomb)));
        // A barrel passes the empty (2,1) and (1,2) to reach the crates at (3,1) and (1,3), which
        // then sit in landsRemove.
        assertEquals(new TreeSet<>(List.of("1,1", "2,1", "3,1", "1,2", "1,3")), blast(bomb(1, 1, Boom.BarrelBomb)));
        List<LandB> landsRemove = Host.get(view, "landsRemove");
        assertTrue(landsRemove.contains(crate13) && landsRemove.contains(crate31));
        // From (2,1) the walls at (2,0) and (2,2) allow no vertical spread, and the fire ends at
        // the crate on (3,1) without reaching (4,1).
        assertEquals(new TreeSet<>(List.of("1,1", "2,1", "3,1")), blast(bomb(2, 1, Boom.BarrelBomb)));

        Boom next = bomb(1, 2, Boom.TimeBomb);
        blast(bomb(1, 1, Boom.NormalBomb));
        // Fire reaching (1,2) sets the time bomb there to life count 0.
        assertEquals(0, next.getLifeCount());
    }

    @Test
    public void randomScenarioKeepsItsFixedCellsAndCountsForTheStage() {
        // Stage 1 is under both caps and stage 30 is over them, so both sides of each Math.min are
        // checked.
        for (int stage : new int[]{1, 30}) {
            char[][] s = Host.call(view, "createScenarioRandom", stage);
            int enemies = 0, crates = 0;
            for (int m = 0; m < 7; m++) {
                for (int n = 0; n < 15; n++) {
                    boolean wall = m == 0 || m == 6 || n == 0 || n == 14 || (m % 2 == 0 && n % 2 == 0);
                    assertEquals(wall, s[m][n] == '#');
                    enemies += s[m][n] == '!' ? 1 : 0;
                    crates += s[m][n] == '*' ? 1 : 0;
                }
            }
            assertEquals('→', s[1][1]);
            assertEquals(' ', s[1][2]);
            assertEquals(' ', s[2][1]);
            assertEquals('*', s[1][3]);
            assertEquals('*', s[3][1]);
            // 48 is the number of free cells: 65 inner cells, minus 12 even-even walls, minus the
            // five fixed cells. Stage 1 gives 4*48/100 = 1 enemy, and stage 30 is capped at 80,
            // giving 38.
            int expectEnemies = Math.min(stage * 4, 80) * 48 / 100;
            assertEquals(expectEnemies, enemies);
            // The 2 counts the fixed crates. Stage 1 gives 2 + 24*47/100 = 13, and stage 30 gives
            // 2 + 100*10/100 = 12.
            assertEquals(2 + Math.min(stage * 4 + 20, 100) * (48 - expectEnemies) / 100, crates);
        }
    }

    @Test
    public void joystickZones() {
        Rect r = new Rect(100, 100, 190, 190);
        // The square's centre is (145,145), so 5 pixels off is idle. At (189,101), which is 44
        // right and 44 up, getJoystick picks Right.
        assertEquals(UIControl.JoyDefault, UIControl.getJoystick(r, new PointF(150, 145)));
        assertEquals(UIControl.JoyTop, UIControl.getJoystick(r, new PointF(150, 101)));
        assertEquals(UIControl.JoyBottom, UIControl.getJoystick(r, new PointF(140, 189)));
        assertEquals(UIControl.JoyLeft, UIControl.getJoystick(r, new PointF(101, 150)));
        assertEquals(UIControl.JoyRight, UIControl.getJoystick(r, new PointF(189, 101)));

        // getJoystickX gives a direction only near an axis: (110,110), which is 35 off on both
        // axes, stays JoyDefault, as does the centre.
        assertEquals(UIControl.JoyLeft, UIControl.getJoystickX(r, new PointF(110, 145)));
        assertEquals(UIControl.JoyTop, UIControl.getJoystickX(r, new PointF(145, 110)));
        assertEquals(UIControl.JoyRight, UIControl.getJoystickX(r, new PointF(180, 145)));
        assertEquals(UIControl.JoyBottom, UIControl.getJoystickX(r, new PointF(145, 180)));
        assertEquals(UIControl.JoyDefault, UIControl.getJoystickX(r, new PointF(110, 110)));
        assertEquals(UIControl.JoyDefault, UIControl.getJoystickX(r, new PointF(145, 145)));
    }

    @Test
    public void buttonsClickInsideTheirCircleAndNotWhenCollapsed() {
        List<UIControl> controls = Host.get(view, "controls");
        Rect b = Host.get(controls.get(1), "rectPanel");
        // The panel's corner lies outside the button's circle, and a release at the centre does
        // not click either.
        controls.get(1).onTouchEvent(new PointF(b.left + 1, b.top + 1), MotionEvent.ACTION_DOWN);
        assertNull(Host.get(view, "addBombType"));
        controls.get(1).onTouchEvent(new PointF(b.centerX(), b.centerY()), MotionEvent.ACTION_UP);
        assertNull(Host.get(view, "addBombType"));
        controls.get(1).onTouchEvent(new PointF(b.centerX(), b.centerY()), MotionEvent.ACTION_DOWN);
        assertEquals(0, (int) Host.get(view, "addBombType"));

        UIButton buttonR = Host.get(view, "uiButtonR");
        Rect r = Host.get(buttonR, "rectPanel");
        // While collapsed, uiButtonR ignores the press, so addBombType keeps the 0 from the first
        // button.
        buttonR.onTouchEvent(new PointF(r.centerX(), r.centerY()), MotionEvent.ACTION_DOWN);
        assertEquals(0, (int) Host.get(view, "addBombType"));
        buttonR.setCollapsed(false);
        buttonR.onTouchEvent(new PointF(r.centerX(), r.centerY()), MotionEvent.ACTION_DOWN);
        assertEquals(3, (int) Host.get(view, "addBombType"));

        Rect joystick = Host.get(controls.get(0), "rectPanel");
        controls.get(0).onTouchEvent(new PointF(joystick.right - 1, joystick.centerY()), MotionEvent.ACTION_DOWN);
        assertTrue(((Player) Host.get(view, "player")).isPlayerMove());
    }

    @Test
    public void topButtonKeepsTheProportionsOfAWideIcon() {
        Bitmap wide = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        UIButton button = new UIButton(view, "V", wide, 255);
        button.setBitmapOn(wide);
        // A 128 by 64 icon at size 64 keeps its 2:1 ratio: the panel is 64 by 32, and the top
        // image is a centred 32 by 16 inset 16 and 8.
        button.SetTopCenter(0, 0, 64);
        assertEquals(new Rect(384, 16, 448, 48), Host.get(button, "rectPanel"));
        assertEquals(new Rect(400, 24, 432, 40), Host.get(button, "rectPanelTop"));
    }
}
