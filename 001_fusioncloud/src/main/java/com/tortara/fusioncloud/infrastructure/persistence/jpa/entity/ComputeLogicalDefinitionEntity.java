/*
 * Maps one COMPUTE_LOGICAL_DEFINITION row as a JPA entity whose fields are plain values with
 * direct getters and setters and no references to other entities. VMImageEntity points at it
 * through a lazy, nullable many-to-one join on COMPUTE_LOGICAL_DEFINITION_ID.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A logical compute definition (operating system type, distribution, version and architecture)
 * that hosts and VM images refer to.
 */
@Entity
@Table(name = "COMPUTE_LOGICAL_DEFINITION", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ComputeLogicalDefinitionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // Required and unique over the whole table, unlike the external ids of images and key pairs,
    // which are unique only within their region.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // The four OS columns are free text, and nothing here checks their values or how they combine.
    @Column(name = "OS_TYPE")
    private String osType;

    @Column(name = "OS_DISTRIBUTION")
    private String osDistribution;

    @Column(name = "OS_VERSION")
    private String osVersion;

    @Column(name = "OS_ARCH")
    private String osArch;

    // EnumType.STRING stores the constant's name, so reordering EntityState constants is harmless
    // but renaming one leaves existing rows unreadable.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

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

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsDistribution() {
        return osDistribution;
    }

    public void setOsDistribution(String osDistribution) {
        this.osDistribution = osDistribution;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }
}
