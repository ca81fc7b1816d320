/*
 * Spring Data JPA repository for infrastructure provider entities, with a single-result lookup by
 * external ID that yields null when nothing matches.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.repository;

import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.InfrastructureProviderEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InfrastructureProviderRepository extends JpaRepository<InfrastructureProviderEntity, Long> {

	public InfrastructureProviderEntity findByExternalId(String externalId);

}
