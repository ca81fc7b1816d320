/*
 * Stand-in for the engine's ConfigurationException (com.tortara.myst.exceptions), raised when a
 * configuration plan cannot be applied. The engine is not part of this build.
 */
package com.tortara.myst.exceptions;

/**
 * A configuration plan could not be applied.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;
}
