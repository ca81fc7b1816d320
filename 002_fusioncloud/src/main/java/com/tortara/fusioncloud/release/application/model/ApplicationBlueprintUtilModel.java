/*
 * Groups one blueprint version with two artifact lists, one of entries to delete and one of
 * entries to update, so they travel as a single object. The setters only store the given
 * references. Nothing here checks that an artifact sits in just one list, and either list stays
 * null until it is set.
 */
package com.tortara.fusioncloud.release.application.model;

import java.util.List;

public class ApplicationBlueprintUtilModel {

    private ApplicationBlueprintVersion applicationBlueprintVersion;
    private List<ApplicationBlueprintVersionArtifact> artifactsToDelete;
    private List<ApplicationBlueprintVersionArtifact> artifactsToUpdate;

    public ApplicationBlueprintVersion getApplicationBlueprintVersion() {
        return applicationBlueprintVersion;
    }

    public void setApplicationBlueprintVersion(ApplicationBlueprintVersion applicationBlueprintVersion) {
        this.applicationBlueprintVersion = applicationBlueprintVersion;
    }

    public List<ApplicationBlueprintVersionArtifact> getArtifactsToDelete() {
        return artifactsToDelete;
    }

    public void setArtifactsToDelete(List<ApplicationBlueprintVersionArtifact> artifactsToDelete) {
        this.artifactsToDelete = artifactsToDelete;
    }

    public List<ApplicationBlueprintVersionArtifact> getArtifactsToUpdate() {
        return artifactsToUpdate;
    }

    public void setArtifactsToUpdate(List<ApplicationBlueprintVersionArtifact> artifactsToUpdate) {
        this.artifactsToUpdate = artifactsToUpdate;
    }

}
