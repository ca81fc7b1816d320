/*
 * Spring Data repository for release tag entities; each finder returns one entity or null, and it
 * throws if more than one row matches.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.repository;

import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReleaseTagRepository extends JpaRepository<ReleaseTagEntity, Long> {

	ReleaseTagEntity findByExternalId(String externalId);

	ReleaseTagEntity findByName(String name);

	ReleaseTagEntity findByStreamStageDeploymentId(String streamStageDeploymentId);
}
