/*
 * Spring Data repository for platform templates; findByExternalId returns null when nothing
 * matches.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformTemplateEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformTemplateRepository extends JpaRepository<PlatformTemplateEntity, Long> {
    PlatformTemplateEntity findByExternalId(String externalId);
}
