/*
 * Holds the columns shared by deployment report rows: pipeline, stream and stage external ids,
 * component coordinates, build and artifact details, platform instance, and who deployed it and
 * when. With TABLE_PER_CLASS inheritance, each concrete subclass such as ArtifactDeploymentEntity
 * reads its own table carrying all these columns, and the abstract class has no table of its own.
 * Identity rests on id alone: equals and hashCode ignore every other field.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractReportEntity {

    /**
     * The string primary key has no generator, so a value must be set before persisting.
     */
    @Id
    @Column(name = "ID", unique = true, nullable = false)
    protected String id;

    /**
     * External ids are plain string columns, not mapped relations, so nothing checks that they
     * point at existing rows.
     */
    @Column(name = "RP_EXTERNAL_ID")
    protected String releasePipelineExternalId;

    @Column(name = "STREAM_EXTERNAL_ID")
    protected String streamExternalId;

    /**
     * The field name starts with a capital letter. The setter therefore assigns it without this,
     * since its parameter differs only in case, and the Querydsl path uses the same spelling.
     */
    @Column(name = "STAGE_EXTERNAL_ID")
    protected String StageExternalId;

    @Column(name = "COMPONENT_GROUP_ID")
    protected String componentGroupId;

    @Column(name = "COMPONENT_ARTIFACT_ID")
    protected String componentArtifactId;

    @Column(name = "BINARY_VERSION")
    protected String binaryVersion;

    @Column(name = "BUILD_NUMBER")
    protected String buildNumber;

    @Column(name = "ARTIFACT_NAME")
    protected String artifactName;

    @Column(name = "PLATFORM_INSTANCE_ID")
    protected String platformInstanceId;

    @Column(name = "DEPLOYED_BY")
    protected String deployedBy;

    @Column(name = "DEPLOYMENT_DATE")
    protected Date deploymentDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComponentGroupId() {
        return componentGroupId;
    }

    public void setComponentGroupId(String componentGroupId) {
        this.componentGroupId = componentGroupId;
    }

    public String getComponentArtifactId() {
        return componentArtifactId;
    }

    public void setComponentArtifactId(String componentArtifactId) {
        this.componentArtifactId = componentArtifactId;
    }

    public String getBinaryVersion() {
        return binaryVersion;
    }

    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    public String getReleasePipelineExternalId() {
        return releasePipelineExternalId;
    }

    public void setReleasePipelineExternalId(String releasePipelineExternalId) {
        this.releasePipelineExternalId = releasePipelineExternalId;
    }

    public String getStreamExternalId() {
        return streamExternalId;
    }

    public void setStreamExternalId(String streamExternalId) {
        this.streamExternalId = streamExternalId;
    }

    public String getStageExternalId() {
        return StageExternalId;
    }

    public void setStageExternalId(String stageExternalId) {
        StageExternalId = stageExternalId;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getArtifactName() {
        return artifactName;
    }

    public void setArtifactName(String artifactName) {
        this.artifactName = artifactName;
    }

    public String getPlatformInstanceId() {
        return platformInstanceId;
    }

    public void setPlatformInstanceId(String platformInstanceId) {
        this.platformInstanceId = platformInstanceId;
    }

    public String getDeployedBy() {
        return deployedBy;
    }

    public void setDeployedBy(String deployedBy) {
        this.deployedBy = deployedBy;
    }

    public Date getDeploymentDate() {
        return deploymentDate;
    }

    public void setDeploymentDate(Date deploymentDate) {
        this.deploymentDate = deploymentDate;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes id only: a null id gives 31, and otherwise the result is 31 plus the id's hash
        // code.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the exact classes are compared, instances of two different subclasses with the
        // same id are never equal.
        if (getClass() != obj.getClass())
            return false;
        AbstractReportEntity other = (AbstractReportEntity) obj;
        // Two instances of the same class whose ids are both null compare equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
}
