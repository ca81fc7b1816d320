package com.tortara.fusioncloud.platform.persistence;

/**
 * Whether a logged conversation record is the input or the output of a transformation.
 */
public enum TransformationDirection {

    INPUT, OUTPUT

}
