/*
 * Declares five no-argument callbacks: start, left, close, reward and fail.
 */
package com.music.bomberman;

public  interface  IReward  {

    void start();
    void left();
    void close();
    void reward();
    void fail();

}
