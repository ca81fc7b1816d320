package com.tortara.fusioncloud.platform.model;

/**
 * The product flavour of a platform blueprint. Stored by name, so renaming a constant breaks
 * stored rows.
 */
public enum PlatformFlavour {
    FMW,
    SOACS,
    GENERIC
}
