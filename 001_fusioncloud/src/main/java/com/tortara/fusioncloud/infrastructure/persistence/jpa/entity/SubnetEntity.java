/*
 * Maps one SUBNET row as a JPA entity owned by a VPC, holding a name, a CIDR block and an
 * availability zone as text. VPCEntity keeps these rows in an eagerly loaded map keyed by
 * externalId, with cascading and orphan removal, so the VPC's lifecycle drives the subnet's.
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
 * A subnet of a VPC. Its externalId is unique only within the VPC, and it is the key of
 * VPCEntity.subnets.
 */
@Entity
@Table(name = "SUBNET", uniqueConstraints = @UniqueConstraint(columnNames = {"VPC_ID", "EXTERNAL_ID"}))
public class SubnetEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // Kept as free text; no CIDR format is checked here.
    @Column(name = "CIDR_BLOCK")
    private String cidrBlock;

    @Column(name = "AVAILABILITY_ZONE")
    private String availabilityZone;

    // Owning side of the VPC link: VPCEntity.addSubnet sets it, and only this field writes VPC_ID,
    // so a subnet saved without it is rejected by the not-null join column.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VPC_ID", nullable = false)
    private VPCEntity vpc;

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

    public String getCidrBlock() {
        return cidrBlock;
    }

    public void setCidrBlock(String cidrBlock) {
        this.cidrBlock = cidrBlock;
    }

    public String getAvailabilityZone() {
        return availabilityZone;
    }

    public void setAvailabilityZone(String availabilityZone) {
        this.availabilityZone = availabilityZone;
    }

    public VPCEntity getVpc() {
        return vpc;
    }

    public void setVpc(VPCEntity vpc) {
        this.vpc = vpc;
    }
}
