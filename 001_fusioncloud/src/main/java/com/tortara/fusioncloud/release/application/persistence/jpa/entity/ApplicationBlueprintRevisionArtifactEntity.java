/*
 * Maps one artifact build into one blueprint revision, together with its deployment sequence and
 * retired flag. The unique constraint on revision id and build id lets a build appear at most once
 * in a given revision.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "APP_BLUEPRINT_REVISION_ARTIFACT", uniqueConstraints = @UniqueConstraint(
        columnNames = {"APP_BLUEPRINT_REVISION_ID", "ARTIFACT_BUILD_ID"}))
public class ApplicationBlueprintRevisionArtifactEntity extends EntityBase {

        private static final long serialVersionUID = 2943653300800349579L;

        // Both associations are eager and non-null, so loading a row also loads its revision and
        // its build, and neither can be left unset when the row is saved.
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "APP_BLUEPRINT_REVISION_ID", nullable = false)
        private ApplicationBlueprintRevisionEntity applicationBlueprintRevision;

        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "ARTIFACT_BUILD_ID", nullable = false)
        private ArtifactBuildEntity artifactBuild;

        // The sequence is a nullable Integer. The revision's artifact set is ordered by it,
        // ascending.
        @Column(name = "SEQUENCE")
        private Integer sequence;

        // The column rejects nulls, and the primitive field defaults to false when never set.
        @Column(name = "RETIRED", nullable = false)
        private boolean retired;

        public ApplicationBlueprintRevisionEntity getApplicationBlueprintRevision() {
                return applicationBlueprintRevision;
        }

        public void setApplicationBlueprintRevision(ApplicationBlueprintRevisionEntity applicationBlueprintRevision) {
                this.applicationBlueprintRevision = applicationBlueprintRevision;
        }

        public ArtifactBuildEntity getArtifactBuild() {
                return artifactBuild;
        }

        public void setArtifactBuild(ArtifactBuildEntity artifactBuild) {
                this.artifactBuild = artifactBuild;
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
