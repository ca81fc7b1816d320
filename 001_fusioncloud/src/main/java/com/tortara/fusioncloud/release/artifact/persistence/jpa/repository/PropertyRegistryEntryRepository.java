/*
 * Repository for property registry entries, found by their registry's external id and by name.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PropertyRegistryEntryRepository extends JpaRepository<PropertyRegistryEntryEntity, Long> {
  /**
   * At most one entry per registry and name is expected; the transformer treats null as meaning
   * the name is new.
   */
  PropertyRegistryEntryEntity findByPropertyRegistryExternalIdAndName(String propertyRegistryExternalId,
                                                                      String name);

  /**
   * Batch form of the lookup above for a set of names; names with no entry are simply absent from
   * the result.
   */
  Set<PropertyRegistryEntryEntity> findByPropertyRegistryExternalIdAndNameIn(String propertyRegistryExternalId,
                                                                             Set<String> names);
}
