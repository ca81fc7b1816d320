package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.release.artifact.model.ArtifactHierarchy;

/**
 * Reads the hierarchy of artifacts below a root artifact.
 */
public interface ArtifactHierarchyPersistenceService {

    ArtifactHierarchy retrieveHierarchy(String rootArtifactId, String userVersion);

}
