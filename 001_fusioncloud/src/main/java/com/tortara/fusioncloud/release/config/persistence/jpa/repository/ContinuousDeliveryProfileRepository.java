/*
 * Spring Data repository for continuous delivery profile entities keyed by String id; besides
 * lookup by external id, findFirstByStatus returns just one profile in the given state, or null if
 * none.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousDeliveryProfileEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContinuousDeliveryProfileRepository extends
		JpaRepository<ContinuousDeliveryProfileEntity, String> {

	public ContinuousDeliveryProfileEntity findByExternalId(String externalId);
	
	public ContinuousDeliveryProfileEntity findFirstByStatus(EntityState status);
}
