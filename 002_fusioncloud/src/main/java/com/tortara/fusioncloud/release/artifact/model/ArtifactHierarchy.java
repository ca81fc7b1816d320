/*
 * Groups artifacts by id and builds by build sequence in two maps, each created lazily on its
 * first add; the class is marked deprecated.
 */
package com.tortara.fusioncloud.release.artifact.model;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ArtifactHierarchy {

    private Map<String, Artifact> artifacts;
    private Map<String, ArtifactBuild> builds;

    public Map<String, Artifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(Map<String, Artifact> artifacts) {
        this.artifacts = artifacts;
    }

    public Map<String, ArtifactBuild> getBuilds() {
        return builds;
    }

    public void setBuilds(Map<String, ArtifactBuild> builds) {
        this.builds = builds;
    }

    public void addArtifact(Artifact artifact) {
        if (artifacts == null) {
            artifacts = new HashMap<>();
        }
        // Keyed by getId, so adding a second artifact with the same id replaces the first.
        artifacts.put(artifact.getId(), artifact);
    }

    public void addBuild(ArtifactBuild build) {
        if (builds == null) {
            builds = new HashMap<>();
        }
        // The key is the sequence as text, so a null sequence is stored under the key "null" and
        // builds with equal sequences overwrite each other.
        builds.put(String.valueOf(build.getBuildSequence()), build);
    }

    /**
     * Returns false rather than failing when no artifact has been added yet.
     */
    public boolean hasArtifact(String artifactId) {
        return artifacts != null && artifacts.containsKey(artifactId);
    }
}
