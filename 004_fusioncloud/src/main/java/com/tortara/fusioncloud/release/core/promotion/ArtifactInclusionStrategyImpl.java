package com.tortara.fusioncloud.release.core.promotion;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.pipeline.core.StreamService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArtifactInclusionStrategyImpl implements ArtifactInclusionStrategy {
    @Autowired
    private Provider<StreamService> streamService;

    @Override
    public List<Artifact> shouldInclude(Map<String, Map<String, Property>> platformInstanceArtifactProperties, ApplicationBlueprintRevision revision, List<Artifact> platformInstanceArtifacts, Map<String, Property> runtimeProperties) {
        return shouldInclude(platformInstanceArtifactProperties, revision, platformInstanceArtifacts, runtimeProperties, false);
    }

    @Override
    public List<Artifact> shouldInclude(Map<String, Map<String, Property>> platformInstanceArtifactProperties, ApplicationBlueprintRevision revision, List<Artifact> platformInstanceArtifacts, Map<String, Property> runtimeProperties, boolean markModifiedProperties) {
        Set<Artifact> artifactsToBeIncluded = new HashSet<>();
        // The key joins id, binary version and build sequence, e.g. id "a1", version "1.0" and
        // sequence 3 give "a11.0-3". uniqueIndex throws IllegalArgumentException if two instance
        // artifacts share a key.
        Map<String, Artifact> instanceArtifactsMap = Maps.uniqueIndex(platformInstanceArtifacts,
                new Function<Artifact, String>() {
                    @Override
                    public String apply(Artifact from) {
                        return from.getId() + from.getInfo().getBinaryVersion() + "-"
                                + from.getInfo().getBuildSequence();
                    }
                });

        // Iterate the revision artifacts
        for (Artifact revisionArtifact : revision.getArtifacts()) {

            // A different version or build of the same artifact misses the map and counts as not
            // present on the instance.
            Artifact instanceArtifact = instanceArtifactsMap.get(revisionArtifact.getId()
                    + revisionArtifact.getInfo().getBinaryVersion() + "-"
                    + revisionArtifact.getInfo().getBuildSequence());

            // If the revision artifact is not present on the instance or the revision artifact has been retired,
            // then this artifact has to be included anyways, we don't need to examine any artifact props. We only need to ensure that
            // all runtime properties are marked modified.
            if (instanceArtifact == null || revisionArtifact.getInfo().isRetired()) {
                artifactsToBeIncluded.add(revisionArtifact);

                // Without marking, a new or retired artifact needs no property checks. With
                // marking, the loop below still runs so its properties get flagged.
                if (!markModifiedProperties) {
                    continue;
                }

            }

            // These identify this exact revision, so the artifact-level properties are looked up
            // for it alone.
            String abpId = revision.getAbpVersion().getParent().getId();
            String abpVersion = revision.getAbpVersion().getVersion();
            Integer abpRevisionNumber = revision.getRevisionNumber();
            String artifactId = revisionArtifact.getId();

            // Find out the properties defined at the artifact level
            Set<Property> artifactLevelProperties = streamService.get()
                    .getArtifactLevelProperties(abpId, abpVersion, abpRevisionNumber, artifactId);

            // Get artifact runtime properties defined during last successful deployment against this platform instance
            Map<String, Property> artifactProperties = platformInstanceArtifactProperties.get(artifactId);

            // Iterate the runtime properties defined for this artifact
            for (Property artifactLevelProperty : artifactLevelProperties) {
                Property property = runtimeProperties.get(artifactLevelProperty.getName());

                // When there is no previous successfully deployed artifact against the instance
                if (instanceArtifact == null) {
                    // Nothing was deployed before, so every property counts as modified.
                    property.setIsModified(true);

                } else {
                    String resolvedValue = property.getResolvedValue();
                    Property platformInstanceArtifactProperty = artifactProperties.get(property.getName());

                    // If the value is the same from last successful deployment, we don't need to consider this artifact
                    if (platformInstanceArtifactProperty != null && StringUtils.equals(platformInstanceArtifactProperty.getResolvedValue(), resolvedValue)) {
                        continue;
                    }
                    // Artifact runtime property has changed from last successful deployment
                    // need not examine other properties. Artifact should be included in the final list of artifacts
                    artifactsToBeIncluded.add(revisionArtifact);

                    // The set keeps this artifact once even if several properties differ. Without
                    // marking, one differing property is enough and the rest are skipped.
                    if (!markModifiedProperties) {
                        break;
                    }
                    property.setIsModified(true);
                }
            }


        }


        // The order follows the HashSet, not the order of the revision's artifacts.
        return new ArrayList<>(artifactsToBeIncluded);
    }
}
