/*
 * Maps one VM_IMAGE row as a JPA entity with two lazy many-to-one links: a required one to its
 * RegionEntity and an optional one to a ComputeLogicalDefinitionEntity. REGION_ID with EXTERNAL_ID
 * is the unique key, while the compute definition may be left null.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A VM image of a region. Its externalId is unique only within the region, and it is the key of
 * RegionEntity.vmImages.
 */
@Entity
@Table(name = "VM_IMAGE", uniqueConstraints = @UniqueConstraint(columnNames = {"REGION_ID", "EXTERNAL_ID"}))
public class VMImageEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // Free text; nothing here ties it to the OS fields of the linked compute definition.
    @Column(name = "PLATFORM")
    private String platform;

    // Without nullable=false an image may have no compute definition; the link has no cascade, so
    // the definition must already be persisted when the image is saved.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COMPUTE_LOGICAL_DEFINITION_ID")
    private ComputeLogicalDefinitionEntity computeLogicalDefinition;

    // Required, and loaded lazily, so reading region fields outside an open persistence context
    // can fail.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "REGION_ID", nullable = false)
    private RegionEntity region;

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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public ComputeLogicalDefinitionEntity getComputeLogicalDefinition() {
        return computeLogicalDefinition;
    }

    public void setComputeLogicalDefinition(ComputeLogicalDefinitionEntity computeLogicalDefinition) {
        this.computeLogicalDefinition = computeLogicalDefinition;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public void setRegion(RegionEntity region) {
        this.region = region;
    }
}
