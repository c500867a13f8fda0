/*
 * Checked exception that also stores its message and cause in its own fields.
 */
package com.music.bomberman;

public class UserException extends Exception {

    String message;
    Throwable cause;
    public UserException(){super();}
    public UserException(String message, Throwable cause) {
        super(message, cause);
        this.cause = cause;
        this.message = message;
    }
}
