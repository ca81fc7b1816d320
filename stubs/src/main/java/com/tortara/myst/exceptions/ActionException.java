/*
 * Stand-in for the engine's ActionException (com.tortara.myst.exceptions), raised when an action
 * script fails. The engine is not part of this build.
 */
package com.tortara.myst.exceptions;

/**
 * An action script failed. The message names the script file.
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionException(String message, String file) {
        super(message + " (" + file + ")");
    }
}
