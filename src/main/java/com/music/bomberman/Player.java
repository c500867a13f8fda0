/*
 * Moves a character across a grid one whole cell at a time. onTouchEvent records the direction and
 * press state, and when the player is idle it asks PlayView.canPlayerGo for the neighbouring cell.
 * update, run once per frame, steps the position toward that cell, snaps onto it, then either
 * chains to the next cell while the key is held or stops once it is released. A bomb queued on the
 * target is dropped through addDirectBomb on arrival. A death switches to the "dead" animation,
 * whose last frame calls back setRealDead and moveFirstPoint to respawn with three seconds of
 * protection. moveLockObj keeps input and frame updates from interleaving.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Date;
import java.util.HashMap;

public class Player {
    /**
     * The 30 here is replaced in the constructor by cellSize / 7.
     */
    private float speed = 30f;
    private final int MIN_SPEED = 1;
    private final int MAX_SPEED = 20;
    private String firstAnimName;
    private String currentAnimName = "walkright";
    private float cellSize;
    private RectF detectCollision;
    /**
     * Static, so the sheet is loaded once and shared by every Player instance.
     */
    private static Bitmap bitmap;
    private HashMap<String, PlayerAnim> hashPlayerAnim = new HashMap<String, PlayerAnim>();
    private PointF firstPoint;
    /**
     * Holds the caller's PointF object itself. Moves change it in place, and every PlayerAnim
     * receives the same object.
     */
    private PointF point;
    /**
     * Last press state. update keeps chaining cell moves until this becomes ACTION_UP.
     */
    private int motionActionEvent = MotionEvent.ACTION_UP;
    // Direction values: 0 none, 1 left, 2 up, 3 right, 4 down
    private int joyStatus = UIControl.JoyDefault;
    private Object moveLockObj = new Object();
    private PlayView playView;
    /**
     * Null when idle and non-null during a move, which is what isPlayerMove reports.
     */
    private TargetPoint targetPoint;
    private boolean isDead;
    /**
     * isDead is set on the hit. isRealDead is set only when the death animation has played to its
     * end.
     */
    private boolean isRealDead;
    private int timeBombCount;
    private static Bitmap bitmapDead;
    /**
     * Start of the protection window; set to null once the window expires.
     */
    Date endFireDate = new Date();
    private boolean isProtected = true;

    public Player(PlayView playView, PointF point, float cellSize, String animName) {
        firstPoint = new PointF(point.x, point.y);
        this.playView = playView;
        this.cellSize = cellSize;
        firstAnimName = animName;
        currentAnimName = animName;
        this.point = point;
        // A step is a seventh of a cell. With cellSize 70 the player moves 10 px per update and
        // reaches the next cell after 7 updates, and the snap in update absorbs any overshoot when
        // the cell size is not a multiple of 7.
        speed = this.cellSize / 7f;
        if (bitmap == null)
            bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "mage/baldricwalk.png");

        if (bitmapDead == null)
            bitmapDead = MainActivity.getBitmapFromAsset(playView.getContext(), "mage/baldricfall.png");

        // Each PlayerAnim registers itself in hashPlayerAnim under its name, so these must run
        // before the lookup below. The walk sheet is 4 rows by 9 columns and the death sheet 1 row
        // by 6.
        new PlayerAnim("walkup", this, 4, 1, 9, point, bitmap);
        new PlayerAnim("walkleft", this, 4, 2, 9, point, bitmap);
        new PlayerAnim("walkdown", this, 4, 3, 9, point, bitmap);
        new PlayerAnim("walkright", this, 4, 4, 9, point, bitmap);
        new PlayerAnim("dead", this, 1, 1, 6, point, bitmapDead);
        detectCollision = hashPlayerAnim.get(currentAnimName).getCurrentRect(point);
    }

    /**
     * Input is ignored while dead or when isIntersect is false.
     */
    public void onTouchEvent(int joyStatus, PointF movePoint, int motionActionEvent, boolean isIntersect) {
        synchronized (moveLockObj) {
            if (!isDead) {
                if (isIntersect) {
                    this.motionActionEvent = motionActionEvent;
                    if (this.joyStatus != joyStatus) {
                        if (joyStatus == UIControl.JoyRight) {
                            this.currentAnimName = "walkright";
                        } else if (joyStatus == UIControl.JoyLeft) {
                            this.currentAnimName = "walkleft";
                        } else if (joyStatus == UIControl.JoyTop) {
                            this.currentAnimName = "walkup";
                        } else if (joyStatus == UIControl.JoyBottom) {
                            this.currentAnimName = "walkdown";
                        }
                        // A new direction restarts the walk animation at frame 0. A status outside
                        // the four directions keeps the old name but still restarts it.
                        PlayerAnim playerAnim = this.hashPlayerAnim.get(this.currentAnimName);
                        playerAnim.clear(point);
                        detectCollision = playerAnim.getCurrentRect(point);
                    }
                    this.joyStatus = joyStatus;

                    // A move already under way is not redirected here. The new joyStatus takes
                    // effect when update reaches the current target and calls setTarget.
                    if (targetPoint == null) {
                        setTarget(joyStatus, isIntersect);
                    }
                }
            }
        }
    }

    /**
     * The target is the cell one cellSize away in the pressed direction. Any bomb type pending on
     * the old target is copied over, so a queued bomb survives chaining. If canPlayerGo refuses,
     * targetPoint is left as it was, so a held key against a wall keeps snapping the player back
     * onto the same cell.
     */
    private void setTarget(int joyStatus, boolean isIntersect) {
        if (isIntersect) {

            int bombType = -1;
            if (this.targetPoint != null)
                bombType = this.targetPoint.getBombType();
            if (joyStatus == UIControl.JoyLeft) {
                TargetPoint targetPoint = new TargetPoint(new PointF(point.x - cellSize, point.y), joyStatus);
                targetPoint.setBombType(bombType);
                if (playView.canPlayerGo(targetPoint,false))
                    this.targetPoint = targetPoint;
            } else if (joyStatus == UIControl.JoyRight) {
                TargetPoint targetPoint = new TargetPoint(new PointF(point.x + cellSize, point.y), joyStatus);
                targetPoint.setBombType(bombType);
                if (playView.canPlayerGo(targetPoint,false))
                    this.targetPoint = targetPoint;
            } else if (joyStatus == UIControl.JoyBottom) {
                TargetPoint targetPoint = new TargetPoint(new PointF(point.x, point.y + cellSize), joyStatus);
                targetPoint.setBombType(bombType);
                if (playView.canPlayerGo( targetPoint,false))
                    this.targetPoint = targetPoint;
            } else if (joyStatus == UIControl.JoyTop) {
                TargetPoint targetPoint = new TargetPoint(new PointF(point.x, point.y - cellSize), joyStatus);
                targetPoint.setBombType(bombType);
                if (playView.canPlayerGo(targetPoint,false))
                    this.targetPoint = targetPoint;
            }
        }
    }

    /**
     * Only takes effect during a move; the bomb is dropped when the target cell is reached.
     */
    public void AddTargetBomb(int bombType) {
        if (targetPoint != null)
            targetPoint.setBombType(bombType);
    }

    public boolean isPlayerMove() {
        return targetPoint != null;
    }

    /**
     * Respawns only while the heart count is not zero. Otherwise isRealDead stays true and the
     * death animation stays on its last frame. The call to update comes before isDead is cleared,
     * so no movement happens in it. It is reached from inside update under moveLockObj, which
     * works because Java monitors are reentrant.
     */
    public void moveFirstPoint() {
        if (playView.getHeartCount() != 0) {
            endFireDate = new Date();
            isProtected = true;
            point.x = firstPoint.x;
            point.y = firstPoint.y;
            currentAnimName = firstAnimName;
            targetPoint = null;
            update();
            isDead = false;
            isRealDead = false;
        }
    }

    public void update() {
        synchronized (moveLockObj) {
            // The frame on which three seconds have passed only ends protection; movement,
            // animation and pickup checks skip that one frame.
            if (isProtected && endFireDate != null && (new Date().getTime() - endFireDate.getTime() >= 3000)) {
                endFireDate = null;
                isProtected = false;
            } else {
                if (isDead == false) {
                    if (targetPoint != null) {
                        if (targetPoint.getJoyStatus() == UIControl.JoyRight) {
                            point.x += speed;
                            if (point.x >= targetPoint.getTargetPoint().x) {
                                point.x = targetPoint.getTargetPoint().x;
                                // After setTarget the bomb type sits on whichever target is now
                                // current, and controlTargetBomb drops it at the cell just
                                // reached. On release, controlTargetBomb must run before
                                // targetPoint is cleared, because it dereferences it.
                                if (motionActionEvent != MotionEvent.ACTION_UP) {
                                    setTarget(joyStatus, true);
                                    controlTargetBomb();
                                } else {
                                    controlTargetBomb();
                                    targetPoint = null;
                                }
                            }
                        } else if (targetPoint.getJoyStatus() == UIControl.JoyLeft) {
                            point.x -= speed;
                            if (point.x <= targetPoint.getTargetPoint().x) {
                                point.x = targetPoint.getTargetPoint().x;
                                if (motionActionEvent != MotionEvent.ACTION_UP) {
                                    setTarget(joyStatus, true);
                                    controlTargetBomb();
                                } else {
                                    controlTargetBomb();
                                    targetPoint = null;
                                }
                            }
                        } else if (targetPoint.getJoyStatus() == UIControl.JoyBottom) {
                            point.y += speed;
                            if (point.y >= targetPoint.getTargetPoint().y) {
                                point.y = targetPoint.getTargetPoint().y;
                                if (motionActionEvent != MotionEvent.ACTION_UP) {
                                    setTarget(joyStatus, true);
                                    controlTargetBomb();
                                } else {
                                    controlTargetBomb();
                                    targetPoint = null;
                                }
                            }
                        } else if (targetPoint.getJoyStatus() == UIControl.JoyTop) {
                            point.y -= speed;
                            if (point.y <= targetPoint.getTargetPoint().y) {
                                point.y = targetPoint.getTargetPoint().y;
                                if (motionActionEvent != MotionEvent.ACTION_UP) {
                                    setTarget(joyStatus, true);
                                    controlTargetBomb();
                                } else {
                                    controlTargetBomb();
                                    targetPoint = null;
                                }
                            }
                        }
                    }
                }
                PlayerAnim playerAnim = hashPlayerAnim.get(currentAnimName);
                playerAnim.update(point);
                detectCollision = playerAnim.getCurrentRect(point);
                // Pickups are checked against the collision rect just recomputed for this frame.
                playView.controlGameIcon(this);
            }
        }
    }

    /**
     * A bomb type of -1 means none. Resetting to -1 after the drop keeps the bomb from being
     * placed again on later frames.
     */
    public void controlTargetBomb() {
        if (targetPoint.getBombType() != -1) {
            playView.addDirectBomb(targetPoint.getBombType());
            targetPoint.setBombType(-1);
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        PlayerAnim playerAnim = hashPlayerAnim.get(currentAnimName);
        playerAnim.draw(canvas, paint);
    }

    /**
     * Marks the target cell with magenta at alpha 1 of 255, which is almost invisible.
     */
    public void draw2(Canvas canvas, Paint paint) {
        if (targetPoint != null) {
            Paint paintRect = new Paint();
            paintRect.setColor(Color.MAGENTA);
            paintRect.setAlpha(1);
            RectF rect = new RectF(targetPoint.getTargetPoint().x, targetPoint.getTargetPoint().y, targetPoint.getTargetPoint().x + cellSize, targetPoint.getTargetPoint().y + cellSize);
            canvas.drawRect(rect, paintRect);
        }
    }

    public RectF getDetectCollision() {
        return this.detectCollision;
    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public float getSpeed() {
        return speed;
    }

    public HashMap<String, PlayerAnim> getHashPlayerAnim() {
        return hashPlayerAnim;
    }

    public float getCellSize() {
        return cellSize;
    }

    public boolean isDead() {
        return isDead;
    }

    /**
     * Entering death restarts the "dead" animation at frame 0 and runs one update before dropping
     * the target. isDead is already true by then, so that update moves nothing. Passing false only
     * flips the flag.
     */
    public void setDead(boolean dead) {
        isDead = dead;
        if (isDead == true) {
            currentAnimName = "dead";
            PlayerAnim playerAnim = hashPlayerAnim.get(currentAnimName);
            playerAnim.clear(point);
            this.update();
            targetPoint = null;
        }
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean isRealDead() {
        return isRealDead;
    }

    public void setRealDead(boolean realDead) {
        isRealDead = realDead;
    }

    public int getTimeBombCount() {
        return timeBombCount;
    }

    public void setTimeBombCount(int timeBombCount) {
        this.timeBombCount = timeBombCount;
    }
}
