/*
 * Spring Data JPA repository for compute logical definition entities keyed by Long. It adds
 * derived lookups by external ID and by status, and findByExternalId yields null when no row
 * matches.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.repository;

import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.ComputeLogicalDefinitionEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ComputeLogicalDefinitionRepository extends JpaRepository<ComputeLogicalDefinitionEntity, Long> {

	ComputeLogicalDefinitionEntity findByExternalId(String externalId);

	public List<ComputeLogicalDefinitionEntity> findByStatus(EntityState status);
}
