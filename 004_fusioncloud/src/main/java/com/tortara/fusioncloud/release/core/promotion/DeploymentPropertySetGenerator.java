/*
 * Builds the sorted property set that describes how one artifact is deployed, with every key
 * prefixed by "core.deployment[" plus the artifact id and "]". The Maven coordinates come from the
 * artifact's model, and the deployment type comes from the metadata catalog entry for its
 * component type. Type-specific parameters and packaging overrides are applied next. Each artifact
 * metadata entry is then copied in as a param, with its key renamed through the catalog's metadata
 * map where a mapping exists.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.myst.PropertySetGenerator;
import com.tortara.fusioncloud.myst.PropertySetGeneratorContext;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;
import com.tortara.fusioncloud.release.artifact.model.ComponentType;
import com.tortara.fusioncloud.release.core.ArtifactMetadataCatalogService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeploymentPropertySetGenerator implements PropertySetGenerator {

    @Autowired
    ArtifactMetadataCatalogService artifactMetadataCatalogService;

    @Override
    public SortedProperties generate(final PropertySetGeneratorContext context) {

        final SortedProperties sortedProperties = new SortedProperties();
        final Artifact artifact = context.getArtifact();
        final String groupId = artifact.getMavenModel().getGroupId();
        final String artifactId = artifact.getMavenModel().getArtifactId();
        final String artifactExternalId = artifact.getId();
        final String version = artifact.getInfo().getBinaryVersion();
        final boolean retired = artifact.getInfo().isRetired();

        // The catalog entry is dereferenced here for the type and again later for its metadata
        // map, so the artifact's component type key is expected to have an entry.
        final ArtifactMetadata artifactMetadataConfig = artifactMetadataCatalogService.getComponentTypes().get(artifact.getComponentType());

        sortedProperties.put("core.deployment[" + artifactExternalId + "].artifact.repository.artifactId", artifactId);
        sortedProperties.put("core.deployment[" + artifactExternalId + "].artifact.repository.groupId", groupId);
        sortedProperties.put("core.deployment[" + artifactExternalId + "].artifact.repository.version", version);
        sortedProperties.put("core.deployment[" + artifactExternalId + "].type", artifactMetadataConfig.getDeploymentType());

        // Only retired artifacts get a present flag, set to "false"; for all others the key is
        // left out.
        if (retired) {
        	sortedProperties.put("core.deployment[" + artifactExternalId + "].present", "false");
        }

        final Map<String, String> artifactMetadata = context.getArtifactMetadata();
        String packaging = artifact.getMavenModel().getPackaging();

        // An unknown component type key gives null here. That skips every type-specific tweak and
        // keeps the packaging exactly as the Maven model declares it.
        final ComponentType componentType = ComponentType.findByComponentTypeKey(artifact.getComponentType());

        //Additional Properties are added here based on ComponentType
        if (componentType != null) {
            switch (componentType) {
                case OFMW_MDS:
                    sortedProperties.put("core.deployment[" + artifactExternalId + "].param[is-shared-metadata]", "true");
                    break;

                case OFMW_COMPOSITE:
                    // Composites always publish "jar" packaging, whatever the model declares.
                    packaging = "jar";
                    break;

                case OFMW_OSB:
                    // On platform versions beginning with "11.1.1", OSB packaging is cleared, so
                    // the repository type key below is not written. The platform version must be
                    // non-null for this check.
                    if (context.getPlatformVersion().startsWith("11.1.1")) {
                        packaging = null;
                    }
                    break;
                case J2EE_WAR:
                    sortedProperties.put("core.deployment[" + artifactExternalId + "].param[redeploy]", "true");
                    break;
                case J2EE_EAR:
                    sortedProperties.put("core.deployment[" + artifactExternalId + "].param[redeploy]", "true");
                    break;
                case WLS_ADF:
                    sortedProperties.put("core.deployment[" + artifactExternalId + "].param[redeploy]", "true");
                    break;
                default:
                    break;
            }
        }

        // Default the config plan apply flag to true only when a plan location is given and no
        // explicit apply value exists; an explicit value is written as a param by the loop below
        // instead.
        if (artifactMetadata != null
                && artifactMetadata.get("myst-config-plan-location") != null
                && artifactMetadata.get("myst-config-plan-apply") == null) {
            sortedProperties.put("core.deployment[" + artifactExternalId + "].param[myst-config-plan-apply]", "true");
        }

        // A null packaging, from the model or from the OSB rule, means the repository type is left
        // out altogether.
        if (packaging != null) {
            sortedProperties.put("core.deployment[" + artifactExternalId + "].artifact.repository.type", packaging);
        }

        if (artifact.getMavenModel().getClassifier() != null) {
            sortedProperties.put("core.deployment[" + artifactExternalId + "].artifact.repository.classifier",
                    artifact.getMavenModel().getClassifier());
        }

        final Map<String, ArtifactMetadata.Metadata> metadataConfig = artifactMetadataConfig.getMetadataMap();

        if (null != artifactMetadata) {
	        for (final Map.Entry<String, String> pomKeyValueEntry : artifactMetadata.entrySet()) {
	            final String pomKey = pomKeyValueEntry.getKey();
	            // Keys with a catalog entry use that entry's CLI property name, and others pass
	            // through as they are. For example, metadata key "x" mapped to CLI name "y"
	            // becomes param[y], while an unmapped key "z" stays param[z].
	            final String mystCliPropertyName = (metadataConfig.get(pomKey) != null) ? metadataConfig.get(pomKey).getMystCLIPropertyName() : pomKey;
	            final String propertyValue = pomKeyValueEntry.getValue();
	            sortedProperties.put("core.deployment[" + artifactExternalId + "].param[" + mystCliPropertyName + "]", propertyValue);
	        }
        }

        return sortedProperties;
    }

}
