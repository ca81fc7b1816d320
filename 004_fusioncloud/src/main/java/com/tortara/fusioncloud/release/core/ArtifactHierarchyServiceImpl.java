/*
 * Spring component that serves hierarchy lookups by forwarding them to the artifact hierarchy
 * persistence service, without adding logic of its own.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.release.artifact.model.ArtifactHierarchy;
import com.tortara.fusioncloud.release.persistence.ArtifactHierarchyPersistenceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service class for retrieving Artifact Hierarchy
 *
 */
@Component
public class ArtifactHierarchyServiceImpl implements ArtifactHierarchyService {
    @Autowired
    private ArtifactHierarchyPersistenceService persistenceService;

    @Override
    @Deprecated
    public ArtifactHierarchy retrieveHierarchy(String rootArtifactId, String userVersion) {
        return persistenceService.retrieveHierarchy(rootArtifactId, userVersion);
    }
}
