package com.tortara.fusioncloud.myst;

import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.Map;

/**
 * What a {@link PropertySetGenerator} generates from: the artifact, its metadata and the version
 * of the platform it is deployed to.
 */
public class PropertySetGeneratorContext {

    private Artifact artifact;
    private Map<String, String> artifactMetadata;
    private String platformVersion;

    public Artifact getArtifact() {
        return artifact;
    }

    public void setArtifact(Artifact artifact) {
        this.artifact = artifact;
    }

    public Map<String, String> getArtifactMetadata() {
        return artifactMetadata;
    }

    public void setArtifactMetadata(Map<String, String> artifactMetadata) {
        this.artifactMetadata = artifactMetadata;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }
}
