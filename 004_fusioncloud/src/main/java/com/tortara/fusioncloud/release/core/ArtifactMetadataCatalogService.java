/*
 * Declares a business service that returns artifact component types keyed by String, creates a
 * custom type, and deletes one by name.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;

import java.util.Map;

public interface ArtifactMetadataCatalogService extends BusinessService {

	Map<String, ArtifactMetadata> getComponentTypes();

	ArtifactMetadata createCustomComponentType(ArtifactMetadata customArtifactType);

	void deleteCustomArtifactType(String artifactTypeName);

}
