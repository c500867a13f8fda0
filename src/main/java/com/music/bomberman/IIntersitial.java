/*
 * Declares two no-argument callbacks that implementers supply, for start and leave.
 */
package com.music.bomberman;

public interface IIntersitial
{
    void startIntersitial();

    void leftIntersitial();
}
