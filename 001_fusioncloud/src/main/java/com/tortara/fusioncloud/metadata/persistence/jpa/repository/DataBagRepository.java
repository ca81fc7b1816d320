/*
 * Spring Data JPA repository for data bags, adding a lookup by external id to the inherited
 * operations.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataBagRepository extends JpaRepository<DataBagEntity, Long> {
    DataBagEntity findByExternalId(String id);
}
