/*
 * One numbered revision of an application blueprint version, holding its artifact list and a link
 * back to the version that owns it.
 */
package com.tortara.fusioncloud.release.application.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;

public class ApplicationBlueprintRevision extends EntityBase {

    private static final long serialVersionUID = -6236433995960372135L;
    private Integer revisionNumber;
    /**
     * Jackson skips this back-link, so a serialized revision carries no version. A deserialized
     * one has a null version until setAbpVersion is called.
     */
    @JsonIgnore
    private ApplicationBlueprintVersion abpVersion;
    private List<Artifact> artifacts;

    public Integer getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(Integer revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<Artifact> artifacts) {
        this.artifacts = artifacts;
    }

    public ApplicationBlueprintVersion getAbpVersion() {
        return abpVersion;
    }

    public void setAbpVersion(ApplicationBlueprintVersion abpVersion) {
        this.abpVersion = abpVersion;
    }
}
