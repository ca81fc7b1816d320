/*
 * Records one build of an artifact: the artifact it built, its binary version, build number and
 * numeric sequence, SCM state, start and end times, status, custom properties and free-form
 * metadata. Jackson writes and reads the two time fields as strings in DEFAULT_DATE_FORMAT, so
 * JSON producers and consumers must use that exact pattern. Apart from that, the class only stores
 * values through plain accessors.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.tortara.fusioncloud.model.EntityBase;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ArtifactBuild extends EntityBase {

    private static final long serialVersionUID = 1L;
    /**
     * Renders as year.month.day, the literal word "at", hour:minute:second and a time-zone
     * abbreviation; the single quotes make "at" literal text rather than pattern letters.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy.MM.dd 'at' HH:mm:ss z";
    private Set<String> customProperties;
    private Artifact component;
    private String binaryVersion;
    private String buildNumber;
    /**
     * Numeric sequence kept separate from the textual buildNumber; ArtifactHierarchy uses this
     * value, as text, as the key for builds.
     */
    private Integer buildSequence;
    private ScmState scmState;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = DEFAULT_DATE_FORMAT)
    private Date startTime;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = DEFAULT_DATE_FORMAT)
    private Date endTime;
    private BuildStatus status;
    private Map<String, String> metadata;

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public Artifact getComponent() {
        return component;
    }

    public String getBinaryVersion() {
        return binaryVersion;
    }

    public Integer getBuildSequence() {
        return buildSequence;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public BuildStatus getStatus() {
        return status;
    }

    /**
     * The parameter named buildDetail is the artifact this build belongs to, stored as component.
     */
    public void setComponent(Artifact buildDetail) {
        this.component = buildDetail;
    }

    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    public void setBuildSequence(Integer buildSequence) {
        this.buildSequence = buildSequence;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(BuildStatus status) {
        this.status = status;
    }

    public ScmState getScmState() {
        return scmState;
    }

    public void setScmState(ScmState scmState) {
        this.scmState = scmState;
    }

    public Set<String> getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(Set<String> customProperties) {
        this.customProperties = customProperties;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }
}
