/*
 * Describes one pending cell move: the cell's top-left PointF, the direction that led there, and a
 * bomb type to drop on arrival. Player creates one per step and reads it on every update.
 */
package com.music.bomberman;

import android.graphics.PointF;

public class TargetPoint {
    private PointF targetPoint;
    private int joyStatus;
    private int bombType = -1; // -1 Not Bomb

    public TargetPoint(PointF targetPoint, int joyStatus) {
        this.targetPoint = targetPoint;
        this.joyStatus = joyStatus;
    }

    public PointF getTargetPoint() {
        return targetPoint;
    }

    public void setTargetPoint(PointF targetPoint) {
        this.targetPoint = targetPoint;
    }

    public int getJoyStatus() {
        return joyStatus;
    }

    public void setJoyStatus(int joyStatus) {
        this.joyStatus = joyStatus;
    }

    public int getBombType() {
        return bombType;
    }

    public void setBombType(int bombType) {
        this.bombType = bombType;
    }
}
