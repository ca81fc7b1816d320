/*
 * Repository for property registries, found by external id.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PropertyRegistryRepository extends JpaRepository<PropertyRegistryEntity, Long> {
  PropertyRegistryEntity findByExternalId(String externalId);

  /**
   * Returns the registry with the lowest id, or null when the table is empty.
   */
  PropertyRegistryEntity findFirstByOrderById();
}
