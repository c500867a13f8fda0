/*
 * A foe that wanders a grid one cell at a time in random directions, drawn with five FoeAnimB
 * animations that it creates and keys by name. On each update without a target, it picks a random
 * direction and switches to that walk animation. It keeps a target one cell away only if
 * PlayView.canPlayerGo accepts it. It then steps speed pixels toward the target, snaps onto it on
 * arrival, advances the animation, refreshes its collision rectangle and passes itself to
 * PlayView.controlPlayer. After setIsDead(true) it stops moving and only plays the dead animation.
 * The PointF given to the constructor is moved in place.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Random;

public class FoeB {


    PlayView playView;
    private float speed = 30f;
    private final int MIN_SPEED = 1;
    private final int MAX_SPEED = 20;
    private RectF detectCollision;
    /**
     * The sprite sheet is static: the first foe loads it and every later foe shares it.
     */
    private static Bitmap bitmap;

    private boolean isDead;
    
    private PointF point;
    private float cellSize;
    private String currentAnimName = "walkright";
    /**
     * Initialized with the field, so it already exists when the constructor's FoeAnimB instances
     * register themselves in it.
     */
    private HashMap<String, FoeAnimB> hashEnemyAnim = new HashMap<>();
    private boolean isRealDead;
    private TargetPoint targetPoint;


    public FoeB(PlayView playView, PointF point, float cellSize, String currentAnimName) {
        this.playView = playView;
        this.cellSize = cellSize;
        this.currentAnimName = currentAnimName;
        this.point = point;

        // One cell takes 25 updates: a cellSize of 50 gives 2 pixels per update.
        speed = this.cellSize / 25;


        if (bitmap == null) {

            bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "orcs/lpcfemaleorc.png");
        }


        String folder = "7";
        // nextInt(3) + 1 yields 1, 2 or 3, so each of the three sprite folders is picked with
        // equal chance.
        int rn = new Random().nextInt(3) + 1;
        if (rn == 2) {
            folder = "9";
        } else if (rn == 3) {
            folder = "2";
        }

        // Each of these calls puts its animation into hashEnemyAnim under its name, so they must
        // run before the lookup below.
        new FoeAnimB(playView.getContext(), "walkup", this, 8, folder, point);
        new FoeAnimB(playView.getContext(), "walkleft", this, 8, folder, point);
        new FoeAnimB(playView.getContext(), "walkdown", this, 8, folder, point);
        new FoeAnimB(playView.getContext(), "walkright", this, 8, folder, point);
        new FoeAnimB(playView.getContext(), "dead", this, 4, folder, point);


        // currentAnimName must be one of the five names registered above; any other name makes
        // this lookup return null.
        detectCollision = hashEnemyAnim.get(currentAnimName).getCurrentRect(point);

    }


    // Joy status: 1 = left, 2 = up, 3 = right, 4 = down
    private void setTarget(int joyStatus, boolean isIntersect) {

        // The candidate cell is adjacent in the chosen direction. If canPlayerGo rejects it,
        // targetPoint stays null and the next update draws a new direction.
        if (isIntersect) {
            if (joyStatus == UIControl.JoyLeft) {

                TargetPoint tp = new TargetPoint(new PointF(point.x - cellSize, point.y), joyStatus);

                if (playView.canPlayerGo(tp, true)) {
                    this.targetPoint = tp;
                }

            } else if (joyStatus == UIControl.JoyRight) {
                TargetPoint tp = new TargetPoint(new PointF(point.x + cellSize, point.y), joyStatus);
                if (playView.canPlayerGo(tp, true)) {
                    this.targetPoint = tp;
                }
            } else if (joyStatus == UIControl.JoyBottom) {
                TargetPoint tp = new TargetPoint(new PointF(point.x, point.y + cellSize), joyStatus);
                if (playView.canPlayerGo(tp, true)) {
                    this.targetPoint = tp;
                }
            } else if (joyStatus == UIControl.JoyTop) {
                TargetPoint tp = new TargetPoint(new PointF(point.x, point.y - cellSize), joyStatus);
                if (playView.canPlayerGo(tp, true)) {
                    this.targetPoint = tp;
                }
            }
        }

    }


    public boolean isPlayerMove() {
        return targetPoint != null;
    }


    public void update() {

        // A dead foe stays where it is and skips controlPlayer; only its dead animation advances.
        if (isDead) {
            FoeAnimB currentFace = hashEnemyAnim.get(currentAnimName);
            currentFace.update(point);
            detectCollision = currentFace.getCurrentRect(point);

        } else {

            if (targetPoint == null) {

                Random r = new Random();
                // The result is 1 to 4. The animation switches even when the move is then
                // rejected, so a blocked foe turns to face the new way without moving.
                int joyStatus = r.nextInt(4) + 1;

                if (joyStatus == UIControl.JoyRight) {
                    currentAnimName = "walkright";
                } else if (joyStatus == UIControl.JoyLeft) {
                    currentAnimName = "walkleft";
                } else if (joyStatus == UIControl.JoyTop) {
                    currentAnimName = "walkup";
                } else if (joyStatus == UIControl.JoyBottom) {
                    currentAnimName = "walkdown";
                }

                FoeAnimB currentFace = hashEnemyAnim.get(currentAnimName);
                currentFace.clear(point);
                detectCollision = currentFace.getCurrentRect(point);
                setTarget(joyStatus, true);
            }


            if (targetPoint != null) {

                if (targetPoint.getJoyStatus() == UIControl.JoyRight) {
                    point.x = point.x + speed;
                    // Any step that overshoots is snapped back to the target so the foe ends
                    // exactly on the grid. Clearing targetPoint makes the next update choose a new
                    // direction. Example: x at 100 moving toward 150 at speed 2 reaches 150 after
                    // 25 updates.
                    if (point.x >= targetPoint.getTargetPoint().x) {
                        point.x = targetPoint.getTargetPoint().x;
                        targetPoint = null;
                    }

                } else if (targetPoint.getJoyStatus() == UIControl.JoyLeft) {

                    point.x = point.x - speed;
                    if (point.x <= targetPoint.getTargetPoint().x) {
                        point.x = targetPoint.getTargetPoint().x;
                        targetPoint = null;
                    }

                } else if (targetPoint.getJoyStatus() == UIControl.JoyBottom) {
                    point.y = point.y + speed;
                    if (point.y >= targetPoint.getTargetPoint().y) {
                        point.y = targetPoint.getTargetPoint().y;
                        targetPoint = null;
                    }

                } else if (targetPoint.getJoyStatus() == UIControl.JoyTop) {
                    point.y = point.y - speed;
                    if (point.y <= targetPoint.getTargetPoint().y) {
                        point.y = targetPoint.getTargetPoint().y;
                        targetPoint = null;
                    }

                }

            }


            FoeAnimB currentFace = hashEnemyAnim.get(currentAnimName);
            currentFace.update(point);


            // Recomputed after the move, so collision checks use this frame's position.
            detectCollision = currentFace.getCurrentRect(point);

            playView.controlPlayer(this);
        }

    }


    public void draw(Canvas canvas, Paint paint) {
        FoeAnimB currentFace = hashEnemyAnim.get(currentAnimName);
        currentFace.draw(canvas, paint);
    }

    public RectF getDetectCollision() {
        return detectCollision;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public float getSpeed() {
        return this.speed;
    }

    public HashMap<String, FoeAnimB> getHashEnemyAnim() {
        return hashEnemyAnim;
    }


    public float getCellSize() {
        return cellSize;
    }

    public boolean getIsDead() {
        return isDead;
    }

    public void setIsDead(boolean isDead) {
        this.isDead = isDead;
        // Switching to "dead" is one-way here: passing false clears the flag but leaves the dead
        // animation selected.
        if (isDead) {
            currentAnimName = "dead";
        }
    }

    public boolean isRealDead() {
        return isRealDead;
    }

    /**
     * Called by the dead FoeAnimB once it reaches its last frame.
     */
    public void setRealDead(boolean isRealDead) {
        this.isRealDead = isRealDead;
    }


}
