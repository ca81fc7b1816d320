/*
 * Application blueprint resource that holds its versions, the current version and a version count.
 * The count is set on its own and is not derived from the list, so the two can disagree.
 */
package com.tortara.fusioncloud.release.application.model;

import com.tortara.fusioncloud.model.Resource;

import java.util.List;

public class ApplicationBlueprint extends Resource {

    private static final long serialVersionUID = -100956455073026714L;

    private List<ApplicationBlueprintVersion> versions;

    private ApplicationBlueprintVersion currentVersion;
    private Integer versionsCount;

    /**
     * Tags every instance with the fixed type "APPLICATION_BLUEPRINT" through the Resource
     * constructor.
     */
    public ApplicationBlueprint() {
        super("APPLICATION_BLUEPRINT");
    }

    public ApplicationBlueprintVersion getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(ApplicationBlueprintVersion currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Writes the same field as setCurrentVersion, so either call replaces the current version.
     */
    public void setInitialVersion(ApplicationBlueprintVersion currentVersion) {
        this.currentVersion = currentVersion;
    }

    public List<ApplicationBlueprintVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<ApplicationBlueprintVersion> versions) {
        this.versions = versions;
    }

    public Integer getVersionsCount() {
        return versionsCount;
    }

    public void setVersionsCount(Integer versionsCount) {
        this.versionsCount = versionsCount;
    }

    /**
     * Returns the first version in list order whose version string equals the argument. It returns
     * null for a null list or when nothing matches. Every stored version needs a non-null version
     * string, because equals is called on it.
     */
    public ApplicationBlueprintVersion getVersion(String versionNumber) {
        if (versions == null) {
            return null;
        }

        for (ApplicationBlueprintVersion version : versions) {
            if (version.getVersion().equals(versionNumber)) {
                return version;
            }
        }

        return null;
    }

}
