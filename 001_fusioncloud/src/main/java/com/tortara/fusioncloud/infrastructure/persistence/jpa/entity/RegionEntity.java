/*
 * JPA entity for a cloud region that belongs to one infrastructure provider and owns the region's
 * VPCs, VM images, key pairs, SSH connection credentials and hosts. Each child collection is an
 * eagerly fetched map keyed by the child's externalId, with full cascade and orphan removal, so
 * dropping an entry from a map deletes that child once the region is flushed. The add methods
 * attach children: they create the map on first use and set the child's region back-reference, the
 * side JPA writes to the foreign key. Equality is by external id plus provider, the same pair the
 * table keeps unique.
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
 * A region's external id only has to be unique within its provider; the same external id may
 * appear under a different provider.
 */
@Entity
@Table(name = "REGION",
        uniqueConstraints = @UniqueConstraint(columnNames = {"INFRASTRUCTURE_PROVIDER_ID", "EXTERNAL_ID"}))
public class RegionEntity extends EntityBase {

    private static final long serialVersionUID = 778504620202891926L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME", nullable = false)
    private String name;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "INFRASTRUCTURE_PROVIDER_ID", nullable = false)
    private InfrastructureProviderEntity infrastructureProvider;

    // mappedBy means VPCEntity.region holds the foreign key, so putting a VPC into this map
    // without setting its region does not persist the link; addVpc does both.
    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, VPCEntity> vpcs;

    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, VMImageEntity> vmImages;

    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, KeyPairEntity> keyPairs;

    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, SSHConnectionCredentialEntity> sshConnectionCredentials;

    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "externalId")
    private Map<String, HostEntity> hosts;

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

    public InfrastructureProviderEntity getInfrastructureProvider() {
        return infrastructureProvider;
    }

    public void setInfrastructureProvider(InfrastructureProviderEntity infrastructureProvider) {
        this.infrastructureProvider = infrastructureProvider;
    }

    public Map<String, VPCEntity> getVpcs() {
        return vpcs;
    }

    public void setVpcs(Map<String, VPCEntity> vpcs) {
        this.vpcs = vpcs;
    }

    public Map<String, VMImageEntity> getVmImages() {
        return vmImages;
    }

    public void setVmImages(Map<String, VMImageEntity> vmImages) {
        this.vmImages = vmImages;
    }

    public Map<String, KeyPairEntity> getKeyPairs() {
        return keyPairs;
    }

    public void setKeyPairs(Map<String, KeyPairEntity> keyPairs) {
        this.keyPairs = keyPairs;
    }

    public Map<String, SSHConnectionCredentialEntity> getSshConnectionCredentials() {
        return sshConnectionCredentials;
    }

    public void setSshConnectionCredentials(
            Map<String, SSHConnectionCredentialEntity> sshConnectionCredentials) {
        this.sshConnectionCredentials = sshConnectionCredentials;
    }

    public Map<String, HostEntity> getHosts() {
        return hosts;
    }

    public void setHosts(Map<String, HostEntity> hosts) {
        this.hosts = hosts;
    }

    // Combines externalId and provider in the order equals compares them, with null contributing
    // 0; for example, a region with both null hashes to 31*(31*1+0)+0 = 961.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
        result = prime * result + ((infrastructureProvider == null) ? 0 : infrastructureProvider.hashCode());
        return result;
    }

    // Two regions are equal when their classes match exactly and both externalId and provider are
    // equal, with null equal only to null; the name and the children play no part.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RegionEntity other = (RegionEntity) obj;
        if (externalId == null) {
            if (other.externalId != null)
                return false;
        } else if (!externalId.equals(other.externalId))
            return false;
        if (infrastructureProvider == null) {
            if (other.infrastructureProvider != null)
                return false;
        } else if (!infrastructureProvider.equals(other.infrastructureProvider))
            return false;
        return true;
    }

    // The map is created here because the field is null on a new entity that was never given one.
    // On reload the map is keyed by each VPC's externalId attribute, so the key passed in matches
    // after reload only when it equals that attribute.
    public void addVpc(String externalId, VPCEntity vpc) {
        if (vpcs == null) {
            vpcs = new HashMap<>();
        }
        vpc.setRegion(this);
        vpcs.put(externalId, vpc);
    }

    // Same lazy-create and back-reference steps as addVpc, for VM images; an existing entry under
    // the same key is replaced in the map.
    public void addVmImage(String externalId, VMImageEntity vmImage) {
        if (vmImages == null) {
            vmImages = new HashMap<>();
        }
        vmImage.setRegion(this);
        vmImages.put(externalId, vmImage);
    }

    public void addKeyPair(String externalId, KeyPairEntity keyPair) {
        if (keyPairs == null) {
            keyPairs = new HashMap<>();
        }
        keyPair.setRegion(this);
        keyPairs.put(externalId, keyPair);
    }

    // Same steps as addVpc, for SSH connection credentials.
    public void addSSHConnnectionCredential(String externalId, SSHConnectionCredentialEntity sshConnectionCredential) {
        if (sshConnectionCredentials == null) {
            sshConnectionCredentials = new HashMap<>();
        }
        sshConnectionCredential.setRegion(this);
        sshConnectionCredentials.put(externalId, sshConnectionCredential);
    }

    // Same steps as addVpc, for hosts; the map key should follow the same externalId rule.
    public void addHost(String externalId, HostEntity host) {
        if (hosts == null) {
            hosts = new HashMap<>();
        }
        host.setRegion(this);
        hosts.put(externalId, host);
    }
}
