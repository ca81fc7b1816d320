/*
 * JPA entity for a VM instance type offered by one infrastructure provider, holding its external
 * id, its name and an optional CPU count and RAM size. Equality and hashing use only external id
 * and provider, mirroring the table's unique constraint, so two instances with different names or
 * sizes but the same id and provider compare equal and collapse to one entry in a hash-based set.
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
 * The external id only has to be unique within one provider.
 */
@Entity
@Table(name = "VM_INSTANCE_TYPE",
        uniqueConstraints = @UniqueConstraint(columnNames = {"INFRASTRUCTURE_PROVIDER_ID", "EXTERNAL_ID"}))
public class VMInstanceTypeEntity extends EntityBase {

    private static final long serialVersionUID = -425975482938716014L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME", nullable = false)
    private String name;

    // CPU count and RAM size are boxed and nullable, so null means the value is unknown rather
    // than zero, and callers must check before unboxing.
    @Column(name = "NUM_CPU", nullable = true)
    private Integer numCpu;

    @Column(name = "RAM_SIZE", nullable = true)
    private Double ramSize;

    // Fetched lazily, so the provider row is loaded only on first access; equals and hashCode read
    // this field.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "INFRASTRUCTURE_PROVIDER_ID", nullable = false)
    private InfrastructureProviderEntity infrastructureProvider;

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

    public Integer getNumCpu() {
        return numCpu;
    }

    public void setNumCpu(Integer numCpu) {
        this.numCpu = numCpu;
    }

    public Double getRamSize() {
        return ramSize;
    }

    public void setRamSize(Double ramSize) {
        this.ramSize = ramSize;
    }

    public InfrastructureProviderEntity getInfrastructureProvider() {
        return infrastructureProvider;
    }

    public void setInfrastructureProvider(InfrastructureProviderEntity infrastructureProvider) {
        this.infrastructureProvider = infrastructureProvider;
    }

    // Result is 31*(31+h(externalId))+h(provider), where h of null is 0.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
        result = prime * result + ((infrastructureProvider == null) ? 0 : infrastructureProvider.hashCode());
        return result;
    }

    // Requires an exact class match, then compares externalId and provider in turn, each treating
    // null as equal only to null.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VMInstanceTypeEntity other = (VMInstanceTypeEntity) obj;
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
}
