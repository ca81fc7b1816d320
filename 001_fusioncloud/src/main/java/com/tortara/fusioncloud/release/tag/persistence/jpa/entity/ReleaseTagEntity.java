/*
 * Maps RELEASE_TAG as a JPA entity that records what a stream stage deployment ran with. It links
 * to the platform blueprint and blueprint version rows, keeps the revision numbers and the
 * platform model's values as plain columns, and holds a set of application blueprint child rows.
 * The children own the foreign key through their releaseTag field, so addApplicationBlueprint is
 * how one gets attached: it sets that back reference and adds the child to the set. Saving or
 * deleting the tag then cascades to every child in the set.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A release tag: the platform blueprint and model versions and revisions, and the application
 * blueprints, that a stream stage deployment used.
 */
@Entity
@Table(name = "RELEASE_TAG", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ReleaseTagEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This column is required and is the table's unique key, so writing a duplicate fails.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // Many tags can share one blueprint row. The join column is nullable, so a tag may be stored
    // with no blueprint link.
    @ManyToOne
    @JoinColumn(name = "PLATFORM_BLUEPRINT_ID")
    private PlatformBlueprintEntity platformBlueprint;

    @ManyToOne
    @JoinColumn(name = "PLATFORM_BLUEPRINT_VERSION_ID")
    private PlatformBlueprintVersionEntity platformBlueprintVersion;

    // This is a nullable Integer, so a revision that is not set is stored as null rather than 0.
    @Column(name = "PLATFORM_BLUEPRINT_REVISION_NO")
    private Integer platformBlueprintRevisionNumber;

    // The platform model is kept as its external id, version number and revision number only.
    @Column(name = "PLATFORM_MODEL_ID")
    private String platformModelId;

    @Column(name = "PLATFORM_MODEL_VERSION")
    private String platformModelVersion;

    @Column(name = "PLATFORM_MODEL_REVISION_NO")
    private Integer platformModelRevisionNumber;

    // This is a plain string rather than a foreign key, so the database does not check that the
    // deployment exists, and the mapping does not make it unique.
    @Column(name = "STREAM_STAGE_DEPLOYMENT_ID")
    private String streamStageDeploymentId;

    // The child side owns the foreign key, so a child whose releaseTag is unset is written without
    // a link. Because of cascade ALL with orphan removal, saving or deleting the tag does the same
    // to its children. Removing a child from the set deletes that child's row.
    @OneToMany(mappedBy = "releaseTag", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<ReleaseTagApplicationBlueprintEntity> applicationBlueprints;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PlatformBlueprintEntity getPlatformBlueprint() {
        return platformBlueprint;
    }

    public void setPlatformBlueprint(PlatformBlueprintEntity platformBlueprint) {
        this.platformBlueprint = platformBlueprint;
    }

    public PlatformBlueprintVersionEntity getPlatformBlueprintVersion() {
        return platformBlueprintVersion;
    }

    public void setPlatformBlueprintVersion(PlatformBlueprintVersionEntity platformBlueprintVersion) {
        this.platformBlueprintVersion = platformBlueprintVersion;
    }

    public Integer getPlatformBlueprintRevisionNumber() {
        return platformBlueprintRevisionNumber;
    }

    public void setPlatformBlueprintRevisionNumber(Integer platformBlueprintRevisionNumber) {
        this.platformBlueprintRevisionNumber = platformBlueprintRevisionNumber;
    }

    public String getPlatformModelId() {
        return platformModelId;
    }

    public void setPlatformModelId(String platformModelId) {
        this.platformModelId = platformModelId;
    }

    public String getPlatformModelVersion() {
        return platformModelVersion;
    }

    public void setPlatformModelVersion(String platformModelVersion) {
        this.platformModelVersion = platformModelVersion;
    }

    public Integer getPlatformModelRevisionNumber() {
        return platformModelRevisionNumber;
    }

    public void setPlatformModelRevisionNumber(Integer platformModelRevisionNumber) {
        this.platformModelRevisionNumber = platformModelRevisionNumber;
    }

    public String getStreamStageDeploymentId() {
        return streamStageDeploymentId;
    }

    public void setStreamStageDeploymentId(String streamStageDeploymentId) {
        this.streamStageDeploymentId = streamStageDeploymentId;
    }

    public Set<ReleaseTagApplicationBlueprintEntity> getApplicationBlueprints() {
        return applicationBlueprints;
    }

    // This replaces the set as it is and does not set each element's releaseTag, so every element
    // must already point at this tag.
    public void setApplicationBlueprints(Set<ReleaseTagApplicationBlueprintEntity> applicationBlueprints) {
        this.applicationBlueprints = applicationBlueprints;
    }

    // The set is created on first use, so this works on a new entity whose field is still null.
    // The back reference is set before the child is added, which gives the child's REALM-style
    // foreign key column its value. Because the set is a HashSet, a child that is already present
    // by its equals and hashCode is not added twice.
    public void addApplicationBlueprint(ReleaseTagApplicationBlueprintEntity releaseTagApplicationBlueprint) {
        if (applicationBlueprints == null) {
            applicationBlueprints = new HashSet<>();
        }
        releaseTagApplicationBlueprint.setReleaseTag(this);
        applicationBlueprints.add(releaseTagApplicationBlueprint);
    }
}
