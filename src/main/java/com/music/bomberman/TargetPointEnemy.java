/*
 * Holds a target point and a joystick direction code for a Foe. The point and direction can be
 * read and replaced through accessors, while the foe and bomb flag stay private with no accessor.
 */
package com.music.bomberman;

import android.graphics.PointF;

public class TargetPointEnemy {
    public PointF getTargetPoint() {
        return targetPoint;
    }

    public void setTargetPoint(PointF targetPoint) {
        this.targetPoint = targetPoint;
    }
    private PointF targetPoint;

    public int getJoyStatus() {
        return joyStatus;
    }

    public void setJoyStatus(int joyStatus) {
        this.joyStatus = joyStatus;
    }

    private int joyStatus;
    private boolean isAddBomb;
    private Foe foe;

    public TargetPointEnemy(Foe foe, PointF targetPoint, int joyStatus) {
        this.targetPoint = targetPoint;
        this.joyStatus = joyStatus;
        this.foe = foe;
    }
}
