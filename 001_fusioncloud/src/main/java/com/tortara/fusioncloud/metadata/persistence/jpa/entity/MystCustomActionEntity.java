/*
 * Maps a custom action in MYST_CUSTOM_ACTION together with its version history. The versions own
 * the foreign key back to the action through their mystCustomAction field, and the action row
 * holds LATEST_VERSION_ID pointing at one of them. Callers must keep both links in step, because
 * the setters only assign fields. Saving or merging the action cascades to the version list and to
 * the latest version.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A custom action with its versions. The latest version is also linked directly.
 */
@Entity
@Table(name = "MYST_CUSTOM_ACTION", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class MystCustomActionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the table, so a duplicate fails when the row is
    // written.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // The type is stored by constant name, so renaming a CustomActionType constant stops existing
    // rows from mapping.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private CustomActionType type;

    @Column(name = "RELATIVE_PATH")
    private String relativePath;

    // The status is stored by EntityState name and is kept apart from the status of any version.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    // Only merge and persist cascade through this link; removal goes through the versions list.
    @OneToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "LATEST_VERSION_ID", nullable = true)
    private MystCustomActionVersionEntity latestVersion;

    // Newest version first, so after the first element comes the one that becomes latest when the
    // first is deleted. Starts empty, because the transformer reads its size right after a create.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "mystCustomAction", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("version DESC")
    private List<MystCustomActionVersionEntity> versions = new ArrayList<>();

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomActionType getType() {
        return type;
    }

    public void setType(CustomActionType type) {
        this.type = type;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public MystCustomActionVersionEntity getLatestVersion() {
        return latestVersion;
    }

    // Assigns the pointer only. It does not add the version to versions or set the version's back
    // reference to this action.
    public void setLatestVersion(MystCustomActionVersionEntity latestVersion) {
        this.latestVersion = latestVersion;
    }

    // The collection is lazy, so reading it outside an open persistence context can fail to
    // initialise it. The version-descending order is applied when the collection is loaded, not
    // after elements are added in memory.
    public List<MystCustomActionVersionEntity> getVersions() {
        return versions;
    }

    // On a managed entity, change the contents of the list returned by getVersions rather than
    // passing a new list. Hibernate tracks orphan removal on the collection instance it loaded.
    public void setVersions(List<MystCustomActionVersionEntity> versions) {
        this.versions = versions;
    }
}
