/*
 * Spring Data repository for version control system entities keyed by String id, with derived
 * single-result lookups by external id and by system type.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.repository;

import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.VersionControlSystemEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VersionControlSystemRepository extends JpaRepository<VersionControlSystemEntity, String> {

	public VersionControlSystemEntity findByExternalId(String externalId);
	public VersionControlSystemEntity findByType(VersionControlSystemType type);
}
