/*
 * Declares one operation that records an ArtifactBuild under an artifact id and user version and
 * returns an ArtifactBuild.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;

/**
 * Registers builds against artifact versions.
 */
public interface ArtifactBuildPersistenceService {

    ArtifactBuild registerBuild(String artifactId, String userVersion, ArtifactBuild artifactBuild);

}
