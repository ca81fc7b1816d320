/*
 * Holds an artifact's group id, artifact id, classifier and packaging as strings. No version is
 * among them, so a version has to be supplied separately wherever a full coordinate is needed.
 */
package com.tortara.fusioncloud.release.artifact.model;

import java.io.Serializable;

/**
 * The Maven coordinates of an artifact, without its version.
 */
public class MavenModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String artifactId;
    /**
     * The classifier is optional in Maven coordinates and may be left null; packaging names the
     * file type, such as jar.
     */
    private String classifier;
    private String packaging;

    public MavenModel() {
    }

    /**
     * Takes the arguments in Maven coordinate order, minus the version; null is accepted for any
     * of them.
     */
    public MavenModel(String groupId, String artifactId, String classifier, String packaging) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.classifier = classifier;
        this.packaging = packaging;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public String getClassifier() {
        return classifier;
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }
}
