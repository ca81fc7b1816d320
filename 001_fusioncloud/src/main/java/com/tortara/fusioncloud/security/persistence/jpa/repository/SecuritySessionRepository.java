/*
 * Spring Data JPA repository for security sessions, looked up by external id and returning null
 * when no session matches.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.SecuritySessionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SecuritySessionRepository extends JpaRepository<SecuritySessionEntity, Long> {
    SecuritySessionEntity findByExternalId(String externalId);
}
