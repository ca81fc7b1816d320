/*
 * Spring Data JPA repository for environment types, with derived lookups by external id and by
 * name.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EnvironmentTypeRepository extends JpaRepository<EnvironmentTypeEntity, Long> {
    EnvironmentTypeEntity findByExternalId(String id);
    /**
     * Has no filter, so it returns every environment type sorted by its order property, ascending.
     */
    List<EnvironmentTypeEntity> findAllByOrderByOrderAsc();
    EnvironmentTypeEntity findByName(String name);
}
