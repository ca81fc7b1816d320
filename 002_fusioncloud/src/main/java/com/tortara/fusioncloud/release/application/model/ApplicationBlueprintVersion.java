/*
 * One version of an application blueprint: its version string, the artifacts it includes, a link
 * to the parent blueprint, revision bookkeeping and state. The latest revision object is kept out
 * of JSON while its number is serialized, so after a JSON round trip only latestRevisionNumber is
 * left. hasArtifacts and the artifacts list are set independently and are not kept in step.
 */
package com.tortara.fusioncloud.release.application.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.Model;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

public class ApplicationBlueprintVersion implements Model {

    private static final long serialVersionUID = 7774521349715104081L;

    private String version;

    @JsonUnwrapped
    private List<ApplicationBlueprintVersionArtifact> artifacts;

    /**
     * Jackson writes the parent blueprint's properties inline in this version's JSON object
     * instead of nesting them under a "parent" key.
     */
    @JsonUnwrapped
    private ApplicationBlueprint parent;

    /**
     * Set only in memory: the revision is skipped when JSON is read or written.
     */
    @JsonIgnore
    private ApplicationBlueprintRevision latestRevision;
    private Integer latestRevisionNumber;
    private EntityState status;
    private DesignState designState;
    private Integer publishedRevisionNumber;
    private boolean hasArtifacts;
    private Integer length;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ApplicationBlueprintVersionArtifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<ApplicationBlueprintVersionArtifact> artifacts) {
        this.artifacts = artifacts;
    }

    /**
     * Returns the first entry whose artifact id equals artifactId, or null when the list is null
     * or nothing matches. Each entry must have a non-null artifact with a non-null id, since both
     * are dereferenced. For example, with entries for ids "a" and "b", getArtifact("b") returns
     * the second entry.
     */
    public ApplicationBlueprintVersionArtifact getArtifact(String artifactId) {
        if (artifacts == null) {
            return null;
        }

        for (ApplicationBlueprintVersionArtifact application : artifacts) {
            if (application.getArtifact().getId().equals(artifactId)) {
                return application;
            }
        }

        return null;
    }

    public ApplicationBlueprint getParent() {
        return parent;
    }

    public void setParent(ApplicationBlueprint parent) {
        this.parent = parent;
    }

    public ApplicationBlueprintRevision getLatestRevision() {
        return latestRevision;
    }

    public void setLatestRevision(ApplicationBlueprintRevision latestRevision) {
        this.latestRevision = latestRevision;
    }

    public Integer getLatestRevisionNumber() {
        return latestRevisionNumber;
    }

    public void setLatestRevisionNumber(Integer latestRevisionNumber) {
        this.latestRevisionNumber = latestRevisionNumber;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public DesignState getDesignState() {
        return designState;
    }

    public void setDesignState(DesignState designState) {
        this.designState = designState;
    }

    public Integer getPublishedRevisionNumber() {
        return publishedRevisionNumber;
    }

    public void setPublishedRevisionNumber(Integer publishedRevisionNumber) {
        this.publishedRevisionNumber = publishedRevisionNumber;
    }

    public boolean isHasArtifacts() {
        return hasArtifacts;
    }

    public void setHasArtifacts(boolean hasArtifacts) {
        this.hasArtifacts = hasArtifacts;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

}
