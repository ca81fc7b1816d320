/*
 * Carries the per-context details of an artifact, which Artifact flattens into its own JSON. These
 * are the build and deployment sequences, a build-sequence range, versions, branch, commit, build
 * status and a retirement flag. addBuildSequence is the one method with logic; it grows the list
 * that is serialized under the name "builds". The deleted-in-new-revision flag lives only in
 * memory and is excluded from JSON.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ArtifactContextualInfo {
    private Long abpcount;
    @JsonIgnore
    private Boolean isDeletedInNewRevision;
    private Integer startingFromBuildSequence;
    private Integer endingAtBuildSequence;
    private Integer buildSequence;
    private String buildNumber;
    private String userVersion;
    private String binaryVersion;
    private String branch;
    private String commit;
    private ArtifactBuildStatus buildStatus;
    /**
     * Serialized and read under the name "builds" instead of the field name.
     */
    @JsonProperty("builds")
    private List<Integer> allBuildSequences;

    private Integer deploymentSequence;

    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the Boolean flag
     * above.
     */
    private boolean retired;

    public Integer getBuildSequence() {
        return buildSequence;
    }

    public void setBuildSequence(Integer buildSequence) {
        this.buildSequence = buildSequence;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public void setUserVersion(String userVersion) {
        this.userVersion = userVersion;
    }

    public String getBinaryVersion() {
        return binaryVersion;
    }

    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    public ArtifactBuildStatus getBuildStatus() {
        return buildStatus;
    }

    public void setBuildStatus(ArtifactBuildStatus buildStatus) {
        this.buildStatus = buildStatus;
    }

    public List<Integer> getAllBuildSequences() {
        return allBuildSequences;
    }

    public void setAllBuildSequences(List<Integer> allBuildSequences) {
        this.allBuildSequences = allBuildSequences;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCommit() {
        return commit;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }

    public Integer getStartingFromBuildSequence() {
        return startingFromBuildSequence;
    }

    public void setStartingFromBuildSequence(Integer startingFromBuildSequence) {
        this.startingFromBuildSequence = startingFromBuildSequence;
    }

    public Integer getEndingAtBuildSequence() {
        return endingAtBuildSequence;
    }

    public void setEndingAtBuildSequence(Integer endingAtBuildSequence) {
        this.endingAtBuildSequence = endingAtBuildSequence;
    }

    public Long getAbpcount() {
        return abpcount;
    }

    public void setAbpcount(Long abpcount) {
        this.abpcount = abpcount;
    }

    public Boolean getIsDeletedInNewRevision() {
        return isDeletedInNewRevision;
    }

    public void setIsDeletedInNewRevision(Boolean isDeletedInNewRevision) {
        this.isDeletedInNewRevision = isDeletedInNewRevision;
    }

    public Integer getDeploymentSequence() {
        return deploymentSequence;
    }

    public void setDeploymentSequence(Integer deploymentSequence) {
        this.deploymentSequence = deploymentSequence;
    }

    /**
     * Inserts at the front only when the new value is greater than the current first element;
     * otherwise it appends. Example: adding 3, 5, 4 to an empty list gives [3], then [5, 3] since
     * 5 > 3, then [5, 3, 4] since 4 is not greater than 5, so the list is not kept fully sorted. A
     * null argument is appended when the list is empty but throws NullPointerException on unboxing
     * otherwise.
     */
    public void addBuildSequence(Integer buildSequence) {
        if (allBuildSequences == null) {
            allBuildSequences = new ArrayList<>();
        }
        if (!allBuildSequences.isEmpty() && allBuildSequences.get(0) < buildSequence) {
            allBuildSequences.add(0, buildSequence);
        } else {
            allBuildSequences.add(buildSequence);
        }
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public boolean isRetired() {
        return retired;
    }

    public void setRetired(boolean retired) {
        this.retired = retired;
    }
}
