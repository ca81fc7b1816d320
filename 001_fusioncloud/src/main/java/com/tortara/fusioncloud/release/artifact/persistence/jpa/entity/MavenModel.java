/*
 * Holds four Maven coordinate parts (group id, artifact id, packaging and classifier) as columns
 * of whichever entity embeds it. It has no identity or table of its own and no version field.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The Maven coordinates of an artifact, embedded into ARTIFACT. The COMPONENT_ column names are
 * the ones ArtifactIdMigrationUtility reads.
 */
@Embeddable
public class MavenModel {

    /**
     * None of the four fields is marked nullable = false, so any of them may be null in the row.
     */
    @Column(name = "COMPONENT_GROUP_ID")
    private String groupId;

    @Column(name = "COMPONENT_ARTIFACT_ID")
    private String artifactId;

    @Column(name = "COMPONENT_PACKAGING")
    private String packaging;

    @Column(name = "COMPONENT_CLASSIFIER")
    private String classifier;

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

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getClassifier() {
        return classifier;
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }
}
