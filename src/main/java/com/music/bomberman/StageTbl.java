/*
 * Holds a stage number with a row id, as a plain value object. The single-argument constructor
 * leaves _id at 0.
 */
package com.music.bomberman;

public class StageTbl {
    private int _id;
    private int stage;

    public StageTbl() {

    }

    public StageTbl(int _id, int stage) {
        this.set_id(_id);
        this.setStage(stage);
    }

    public StageTbl(int stage) {

        this.setStage(stage);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
