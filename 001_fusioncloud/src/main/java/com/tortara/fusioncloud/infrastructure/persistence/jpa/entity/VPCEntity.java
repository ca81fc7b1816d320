/*
 * Maps one VPC row as a JPA entity owned by a region and owning its subnets and security groups.
 * The two child maps load eagerly, are keyed by each child's externalId, and cascade every
 * operation with orphan removal, so saving or deleting a VPC saves or deletes its children. The
 * add methods set the child's back reference before putting it in a map, because only the child
 * side writes VPC_ID.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A VPC of a region with its subnets and security groups. Its externalId is unique only within the
 * region, and it is the key of RegionEntity.vpcs.
 */
@Entity
@Table(name = "VPC", uniqueConstraints = @UniqueConstraint(columnNames = {"REGION_ID", "EXTERNAL_ID"}))
public class VPCEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "CIDR_BLOCK")
    private String cidrBlock;

    @Column(name = "TENANCY")
    private String tenancy;

    // Required and lazy; with EXTERNAL_ID it forms the unique key of the VPC table.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "REGION_ID", nullable = false)
    private RegionEntity region;

    // Both maps are keyed by the child's externalId when loaded, so the key passed to the add methods
    // should equal it. Removing an entry deletes the child.
    @OneToMany(mappedBy = "vpc", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, SubnetEntity> subnets;

    // Same cascade, orphan removal and eager loading as subnets, so loading a VPC also loads every
    // one of its security groups.
    @OneToMany(mappedBy = "vpc", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, SecurityGroupEntity> securityGroups;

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

    public String getTenancy() {
        return tenancy;
    }

    public void setTenancy(String tenancy) {
        this.tenancy = tenancy;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public void setRegion(RegionEntity region) {
        this.region = region;
    }

    public Map<String, SubnetEntity> getSubnets() {
        return subnets;
    }

    public void setSubnets(Map<String, SubnetEntity> subnets) {
        this.subnets = subnets;
    }

    public Map<String, SecurityGroupEntity> getSecurityGroups() {
        return securityGroups;
    }

    public void setSecurityGroups(Map<String, SecurityGroupEntity> securityGroups) {
        this.securityGroups = securityGroups;
    }

    public void addSubnet(String externalId, SubnetEntity subnet) {
        // The maps are null on a VPC built in code rather than loaded and not yet given a map, so
        // the first add creates a HashMap.
        if (subnets == null) {
            subnets = new HashMap<>();
        }
        // Sets the owning side first; without it the subnet has no VPC_ID and its insert fails the
        // not-null join column.
        subnet.setVpc(this);
        // A second add under the same key replaces the earlier subnet, and orphan removal then
        // deletes the replaced one if it was already persisted.
        subnets.put(externalId, subnet);
    }

    public void addSecurityGroup(String externalId, SecurityGroupEntity securityGroup) {
        if (securityGroups == null) {
            securityGroups = new HashMap<>();
        }
        // Same order as addSubnet: back reference first, then the map entry, where a repeated key
        // replaces and orphans the earlier group.
        securityGroup.setVpc(this);
        securityGroups.put(externalId, securityGroup);
    }
}
