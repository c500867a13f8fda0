/*
 * Holds the package's C2D_MESSAGE permission name as a public string constant.
 */
package com.music.bomberman;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.music.bomberman.permission.C2D_MESSAGE";
    }
}
