/*
 * Declares business operations for artifact builds: registering a build reported by a CI server
 * for a project and URI, registering a third-party build under an artifact version, storing and
 * reading string metadata keyed by artifact, version and build number, and registering a set of
 * property names.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;

import java.util.Map;
import java.util.Set;

public interface ArtifactBuildService extends BusinessService{
	public ArtifactBuild registerCIServerArtifactBuild(String projectId, String uri, String email, ArtifactBuild newArtifactBuild);
	public void registerThirdPartyArtifactBuild(Artifact artifact, ArtifactVersion parent);
	public boolean upsertMetadata(ArtifactVersion artifactVersion, Map<String, String> metadata, Integer buildNumber);
	public Map<String, String> fetchMetadata(String artifactId, String version, Integer buildNumber);
	public void registerArtifactProperties(Set<String> properties);
}
