/*
 * Declares the deprecated retrieval of an artifact hierarchy, addressed by root artifact id and
 * user version.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.release.artifact.model.ArtifactHierarchy;

/**
 * Service to retrieve Artifact Hierarchy
 *
 */
@Deprecated
public interface ArtifactHierarchyService extends BusinessService {
    ArtifactHierarchy retrieveHierarchy(String rootArtifactId, String userVersion);
}
