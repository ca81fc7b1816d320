/*
 * Pairs an Artifact with the build number and user version given for it inside a blueprint
 * version. Both values are kept as strings.
 */
package com.tortara.fusioncloud.release.application.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.Model;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

public class ApplicationBlueprintVersionArtifact implements Model {

    private static final long serialVersionUID = 7487015129665464418L;

    /**
     * The artifact's own JSON properties are written at the top level beside buildNumber and
     * userVersion, not in a nested object.
     */
    @JsonUnwrapped
    private Artifact artifact;

    private String buildNumber;

    private String userVersion;

    public Artifact getArtifact() {
        return artifact;
    }

    public void setArtifact(Artifact artifact) {
        this.artifact = artifact;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public void setUserVersion(String userVersion) {
        this.userVersion = userVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

}
