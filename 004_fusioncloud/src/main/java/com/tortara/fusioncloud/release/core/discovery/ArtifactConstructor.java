/*
 * Builds an Artifact from a resource of the generic type, using expressions supplied through
 * setExpressionStore.
 */
package com.tortara.fusioncloud.release.core.discovery;

import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.Map;

public interface ArtifactConstructor<Resource> {
	Artifact constructArtifactFrom(Resource resource);

	void setExpressionStore(Map<String, String> expressionStore);
}
