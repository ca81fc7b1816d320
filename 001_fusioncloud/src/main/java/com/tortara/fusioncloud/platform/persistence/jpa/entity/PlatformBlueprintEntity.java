/*
 * Maps a platform blueprint row in PLATFORM_BLUEPRINT, with a description, a flavour stored by
 * enum name, and a lazily loaded list of PlatformBlueprintVersionEntity children. The version side
 * holds the foreign key, so links are written through addVersion, which sets both ends.
 * getVersions reorders the list on every call through VersionUtility rather than relying on
 * database order.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.VersionUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A platform blueprint resource with its versions.
 */
@Entity
@Table(name = "PLATFORM_BLUEPRINT", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class PlatformBlueprintEntity extends ResourceEntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "DESCRIPTION")
    private String description;

    @Column(name = "FLAVOUR")
    @Enumerated(EnumType.STRING)
    private PlatformFlavour flavour;

    // Versions are saved on their own; removing the blueprint removes them. The getter returns
    // them newest first.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "blueprint", cascade = CascadeType.REMOVE, orphanRemoval = true)
    private List<PlatformBlueprintVersionEntity> versions;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PlatformFlavour getFlavour() {
        return flavour;
    }

    public void setFlavour(PlatformFlavour flavour) {
        this.flavour = flavour;
    }

    // Reading this touches the lazy collection, so a loaded entity needs an open persistence
    // context. A null field, as on a new entity before addVersion, is returned as null. A version
    // whose number is null also fails here, because uniqueIndex rejects null keys.
    public List<PlatformBlueprintVersionEntity> getVersions() {
        if (versions != null) {
            // Ordered newest first by version number; two versions with the same number make
            // uniqueIndex throw.
            Map<String, PlatformBlueprintVersionEntity> versionsMap = Maps.uniqueIndex(versions,
                    new Function<PlatformBlueprintVersionEntity, String>() {
                        @Override
                        public String apply(PlatformBlueprintVersionEntity from) {
                            return from.getVersionNumber();
                        }
                    });
            return VersionUtility.sortVersionDesc(versionsMap);
        }
        return versions;
    }

    public void setVersions(List<PlatformBlueprintVersionEntity> versions) {
        this.versions = versions;
    }

    // Sets the back reference, which is the side that stores the link.
    public void addVersion(PlatformBlueprintVersionEntity versionEntity) {
        // The list is created on the first add, so a new entity can take versions without
        // setVersions being called first.
        if (versions == null) {
            versions = new ArrayList<>();
        }
        // Without this, PLATFORM_BLUEPRINT_ID stays null and the insert breaks the column's
        // not-null rule.
        versionEntity.setBlueprint(this);
        versions.add(versionEntity);
    }
}
