/*
 * Maps one artifact version's membership in a blueprint version, with a build number, a deployment
 * sequence and a retired flag. The unique constraint allows one row per artifact version within
 * each blueprint version. These are the rows that isRevisionCreationNeeded compares against a
 * caller's artifact list.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "APP_BLUEPRINT_VERSION_ARTIFACT", uniqueConstraints = @UniqueConstraint(
        columnNames = {"ARTIFACT_VERSION_ID", "APP_BLUEPRINT_VERSION_ID"}))
public class ApplicationBlueprintVersionArtifactEntity extends EntityBase {

        private static final long serialVersionUID = 1916473850100102573L;

        // Both associations are eager and required, so the artifact version and its artifact can
        // be reached without another load, as the revision check does.
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "APP_BLUEPRINT_VERSION_ID", nullable = false)
        private ApplicationBlueprintVersionEntity applicationBlueprintVersion;

        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "ARTIFACT_VERSION_ID", nullable = false)
        private ArtifactVersionEntity artifactVersion;

        // The build number is optional. The revision check compares it with StringUtils.equals, so
        // a null here matches a null on the other side.
        @Column(name = "BUILD_NUMBER", nullable = true)
        private String buildNumber;

        // A nullable Integer that the revision check compares with the artifact's deployment
        // sequence.
        @Column(name = "SEQUENCE")
        private Integer sequence;

        // The column rejects nulls, and the primitive field defaults to false when never set.
        @Column(name = "RETIRED", nullable = false)
        private boolean retired;

        public ApplicationBlueprintVersionEntity getApplicationBlueprintVersion() {
                return this.applicationBlueprintVersion;
        }

        public void setApplicationBlueprintVersion(
                        ApplicationBlueprintVersionEntity applicationBlueprintVersionEntity) {
                this.applicationBlueprintVersion = applicationBlueprintVersionEntity;
        }

        public ArtifactVersionEntity getArtifactVersion() {
                return artifactVersion;
        }

        public void setArtifactVersion(ArtifactVersionEntity artifactVersion) {
                this.artifactVersion = artifactVersion;
        }

        public String getBuildNumber() {
                return buildNumber;
        }

        public void setBuildNumber(String buildNumber) {
                this.buildNumber = buildNumber;
        }

        public Integer getSequence() {
                return sequence;
        }

        public void setSequence(Integer sequence) {
                this.sequence = sequence;
        }

        public boolean isRetired() {
                return retired;
        }

        public void setRetired(boolean retired) {
                this.retired = retired;
        }
}
