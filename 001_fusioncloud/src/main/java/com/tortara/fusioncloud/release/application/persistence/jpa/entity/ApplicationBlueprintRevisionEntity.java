/*
 * Maps a numbered revision of a blueprint version and owns that revision's artifact-build rows.
 * The unique constraint allows one revision per number within a version. addArtifact keeps both
 * sides of the artifact link in step. equals and hashCode compare the version, the artifact set
 * and the revision number, not a database id. toString walks through the version to print the
 * blueprint name.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.persistence.jpa.EntityLoggingListener;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "APP_BLUEPRINT_REVISION", uniqueConstraints = @UniqueConstraint(
        columnNames = {"APP_BLUEPRINT_VERSION_ID", "REVISION_NUMBER"}))
@EntityListeners ( EntityLoggingListener.class )
public class ApplicationBlueprintRevisionEntity extends EntityBase {

        private static final long serialVersionUID = -6890347611702021584L;

        @Column(name = "REVISION_NUMBER", nullable = false)
        private Integer revisionNumber;

        // Loaded eagerly and required, so each revision row must point at an existing blueprint
        // version.
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "APP_BLUEPRINT_VERSION_ID", nullable = false)
        private ApplicationBlueprintVersionEntity applicationBlueprintVersion;

        // With cascade ALL, saving or removing the revision does the same to its artifact rows.
        // orphanRemoval deletes any row taken out of this set. The rows are ordered by sequence
        // when loaded, but a set created in addArtifact keeps no order.
        @OneToMany(fetch = FetchType.EAGER, mappedBy = "applicationBlueprintRevision",
                cascade = CascadeType.ALL, orphanRemoval = true)
        @OrderBy("sequence ASC")
        private Set<ApplicationBlueprintRevisionArtifactEntity> artifacts;

        public Integer getRevisionNumber() {
                return revisionNumber;
        }

        public void setRevisionNumber(Integer revisionNumber) {
                this.revisionNumber = revisionNumber;
        }

        public ApplicationBlueprintVersionEntity getApplicationBlueprintVersion() {
                return applicationBlueprintVersion;
        }

        public void setApplicationBlueprintVersion(
                        ApplicationBlueprintVersionEntity applicationBlueprintVersion) {
                this.applicationBlueprintVersion = applicationBlueprintVersion;
        }

        public Set<ApplicationBlueprintRevisionArtifactEntity> getArtifacts() {
                return artifacts;
        }

        public void setArtifacts(Set<ApplicationBlueprintRevisionArtifactEntity> artifacts) {
                this.artifacts = artifacts;
        }

        // Creates the set on first use. It sets the back-reference because the child entity owns
        // the non-null APP_BLUEPRINT_REVISION_ID join column, and leaving it unset would leave
        // that column empty on save.
        public void addArtifact(ApplicationBlueprintRevisionArtifactEntity revisionArtifactEntity) {
                if (this.artifacts == null) {
                        this.artifacts = new HashSet<ApplicationBlueprintRevisionArtifactEntity>();
                }

                revisionArtifactEntity.setApplicationBlueprintRevision(this);
                this.artifacts.add(revisionArtifactEntity);
        }

        // Combines the version, the artifact set and the revision number with the usual multiplier
        // of 31. Because the artifact set is part of the hash, adding an artifact changes the
        // result, so a revision must not be changed while it sits in a hash-based collection.
        @Override
        public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime
                                * result
                                + ((applicationBlueprintVersion == null) ? 0 : applicationBlueprintVersion
                                                .hashCode());
                result = prime * result + ((artifacts == null) ? 0 : artifacts.hashCode());
                result = prime * result + ((revisionNumber == null) ? 0 : revisionNumber.hashCode());
                return result;
        }

        // Same concrete class plus null-safe equality of version, artifacts and revision number.
        // Inherited fields such as the id are not compared, so two unsaved revisions with the same
        // content are equal.
        @Override
        public boolean equals(Object obj) {
                if (this == obj)
                        return true;
                if (obj == null)
                        return false;
                if (getClass() != obj.getClass())
                        return false;
                ApplicationBlueprintRevisionEntity other = (ApplicationBlueprintRevisionEntity) obj;
                if (applicationBlueprintVersion == null) {
                        if (other.applicationBlueprintVersion != null)
                                return false;
                } else if (!applicationBlueprintVersion.equals(other.applicationBlueprintVersion))
                        return false;
                if (artifacts == null) {
                        if (other.artifacts != null)
                                return false;
                } else if (!artifacts.equals(other.artifacts))
                        return false;
                if (revisionNumber == null) {
                        if (other.revisionNumber != null)
                                return false;
                } else if (!revisionNumber.equals(other.revisionNumber))
                        return false;
                return true;
        }

        // Each step through the version is null-guarded. With no version set, revision 3 prints as
        // "Application Blueprint Revision [applicationBlueprint=null, version=null,
        // revisionNumber=3]".
        @Override
        public String toString() {

                ApplicationBlueprintEntity appBlueprint = (this.applicationBlueprintVersion != null)?
                        this.applicationBlueprintVersion.getApplicationBlueprint():null;
                String appBlueprintName = (appBlueprint != null)?appBlueprint.getName():null;

                String version = (this.applicationBlueprintVersion != null)?
                        this.applicationBlueprintVersion.getVersion():null;

                return "Application Blueprint Revision [applicationBlueprint=" + appBlueprintName
                                + ", version=" + version + ", revisionNumber=" + revisionNumber + "]";
        }

}
