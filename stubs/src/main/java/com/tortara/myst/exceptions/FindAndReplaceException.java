/*
 * Stand-in for the engine's FindAndReplaceException (com.tortara.myst.exceptions), raised when
 * placeholders in a file cannot be replaced. The engine is not part of this build.
 */
package com.tortara.myst.exceptions;

/**
 * The placeholders of a file could not be replaced.
 */
public class FindAndReplaceException extends Exception {

    private static final long serialVersionUID = 1L;

    public FindAndReplaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
