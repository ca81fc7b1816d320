/*
 * Two-value flag telling whether an artifact has been built.
 */
package com.tortara.fusioncloud.release.artifact.model;

public enum ArtifactBuildStatus {
    BUILT,
    NOT_BUILT
}
