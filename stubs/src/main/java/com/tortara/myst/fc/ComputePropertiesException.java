/*
 * Stand-in for the engine's ComputePropertiesException (com.tortara.myst.fc), raised when a model's
 * properties fail validation. The engine is not part of this build.
 */
package com.tortara.myst.fc;

/**
 * The properties of a model could not be computed.
 */
public class ComputePropertiesException extends Exception {

    private static final long serialVersionUID = 1L;
}
