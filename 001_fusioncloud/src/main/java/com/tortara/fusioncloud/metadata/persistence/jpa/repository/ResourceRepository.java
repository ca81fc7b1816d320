/*
 * Spring Data JPA repository for resources, looked up by external id, optionally narrowed by type,
 * or listed by environment type.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ResourceRepository extends JpaRepository<ResourceEntity, Long> {
    ResourceEntity findByExternalIdAndType(String externalId, String type);
    ResourceEntity findByExternalId(String externalId);

    /**
     * Walks the environmentType association to match its external id.
     */
    List<ResourceEntity> findByEnvironmentTypeExternalId(String externalId);
}
