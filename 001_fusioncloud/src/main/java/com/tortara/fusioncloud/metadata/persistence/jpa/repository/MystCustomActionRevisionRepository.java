/*
 * Spring Data JPA repository for custom action revisions that adds no queries of its own.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MystCustomActionRevisionRepository extends JpaRepository<MystCustomActionRevisionEntity, Long> {
}
