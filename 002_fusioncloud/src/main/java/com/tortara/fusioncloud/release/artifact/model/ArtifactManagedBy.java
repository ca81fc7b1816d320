/*
 * Lists the three possible managers of an artifact.
 */
package com.tortara.fusioncloud.release.artifact.model;

public enum ArtifactManagedBy {
    MYST_STUDIO,
    CI_SERVER,
    THIRD_PARTY
}
