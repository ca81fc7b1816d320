package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;
import java.util.Map;

/**
 * Decides which artifacts of a blueprint revision must be deployed to a platform instance,
 * compared with what that instance last received.
 */
public interface ArtifactInclusionStrategy {
    /**
     * Determines the list of artifacts that should be part of blueprint based on the revision changes and
     * the previous successful blueprint of an ABP Stage Instance.
     *
     * @param platformInstanceArtifactProperties runtime properties of the platform instance
     * @param revision                           Pending ABP revision for processing
     * @param platformInstanceArtifacts          current artifacts against the platform instance.
     * @param runtimeProperties                  Current runtime properties of the pending revision. These should
     *                                           be changed depending on whether they have been modified or not.
     * @return the list of artifacts that should be part of the blueprint. This is never null.
     */

    List<Artifact> shouldInclude(Map<String, Map<String, Property>> platformInstanceArtifactProperties, ApplicationBlueprintRevision revision,
                                 List<Artifact> platformInstanceArtifacts, Map<String, Property> runtimeProperties);

    /**
     * When markModifiedProperties is true, every artifact is examined in full and each new or
     * changed runtime property is flagged as modified, instead of stopping at the first change.
     */
    List<Artifact> shouldInclude(Map<String, Map<String, Property>> platformInstanceArtifactProperties, ApplicationBlueprintRevision revision,
                                 List<Artifact> platformInstanceArtifacts, Map<String, Property> runtimeProperties, boolean markModifiedProperties);
}
