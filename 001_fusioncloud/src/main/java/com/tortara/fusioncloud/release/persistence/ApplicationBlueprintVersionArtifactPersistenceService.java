package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;

import java.util.List;

/**
 * Lookups on the artifacts that application blueprint versions refer to.
 */
public interface ApplicationBlueprintVersionArtifactPersistenceService {

    boolean isRevisionCreationNeeded(String applicationBlueprintId, String version, List<ApplicationBlueprintVersionArtifact> existingArtifacts);

    boolean isReferredByABPV(String artifactId, String version);

}
