/*
 * Maps the APP_BLUEPRINT table. It holds a description, a pointer to the latest version, the list
 * of all versions and an embedded post-CI job definition. getVersions reorders the versions with
 * VersionUtility instead of returning the database order as it stands.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.ci.persistence.jpa.entity.CIJobDefinition;
import com.tortara.fusioncloud.common.VersionUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;

import java.util.List;
import java.util.Map;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "APP_BLUEPRINT")
public class ApplicationBlueprintEntity extends ResourceEntityBase {

        private static final long serialVersionUID = 2848344301248271464L;

        @Column(name = "DESCRIPTION", nullable = true)
        private String description;

        /**
         * This side owns the LATEST_VERSION_ID join column. Persist and merge cascade, so saving
         * the blueprint also saves a new latest version, but removal does not cascade through this
         * field.
         */
        @OneToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
        @JoinColumn(name = "LATEST_VERSION_ID", nullable = true)
        private ApplicationBlueprintVersionEntity latestVersion;

        @OneToMany(fetch = FetchType.LAZY, mappedBy = "applicationBlueprint",
                cascade = javax.persistence.CascadeType.REMOVE, orphanRemoval = true)
        @OrderBy("version DESC")
        private List<ApplicationBlueprintVersionEntity> versions;

        @Embedded
        @AttributeOverrides({@AttributeOverride(name = "jobName", column = @Column(name = "POST_CI_JOB_NAME")),
                        @AttributeOverride(name = "jobParams", column = @Column(name = "POST_CI_JOB_PARAMS"))})
        private CIJobDefinition postCIJobDef;

        public String getDescription() {
                return description;
        }

        public void setDescription(String description) {
                this.description = description;
        }

        public ApplicationBlueprintVersionEntity getLatestVersion() {
                return latestVersion;
        }

        public void setLatestVersion(ApplicationBlueprintVersionEntity latestVersion) {
                this.latestVersion = latestVersion;
        }

        /**
         * Returns null when no list is set. Otherwise it indexes the versions by their version
         * string and returns the result of VersionUtility.sortVersionDesc. Maps.uniqueIndex throws
         * IllegalArgumentException when two versions share the same string, and
         * NullPointerException when a version string is null.
         */
        public List<ApplicationBlueprintVersionEntity> getVersions() {

                if(versions != null) {
                        Map<String,ApplicationBlueprintVersionEntity> versionsMap = Maps.uniqueIndex(versions, new Function<ApplicationBlueprintVersionEntity, String>() {
                                @Override
                                public String apply(ApplicationBlueprintVersionEntity from) {
                                        return from.getVersion();
                                }
                        });

                        return VersionUtility.sortVersionDesc(versionsMap);

                }

                return versions;
        }

        public void setVersions(List<ApplicationBlueprintVersionEntity> versions) {
                this.versions = versions;
        }

        public CIJobDefinition getPostCIJobDef() {
                return postCIJobDef;
        }

        public void setPostCIJobDef(CIJobDefinition postCIJobDef) {
                this.postCIJobDef = postCIJobDef;
        }

}
