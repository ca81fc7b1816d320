/*
 * Spring Data repository for continuous integration server entities keyed by String id; Spring
 * derives single-result queries by external id and by server type, returning null when nothing
 * matches.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.repository;

import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousIntegrationServerEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContinuousIntegrationServerRepository extends JpaRepository<ContinuousIntegrationServerEntity, String> {
	
	public ContinuousIntegrationServerEntity findByExternalId(String externalId);    
    public ContinuousIntegrationServerEntity findByType(ContinuousIntegrationServerType type);

}
