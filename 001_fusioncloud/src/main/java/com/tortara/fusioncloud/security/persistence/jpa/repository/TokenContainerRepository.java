/*
 * Spring Data JPA repository for token containers, found by external id or by the token string
 * itself; each lookup returns null when nothing matches.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.TokenContainerEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TokenContainerRepository extends JpaRepository<TokenContainerEntity, Long> {
    TokenContainerEntity findByExternalId(String externalId);
    TokenContainerEntity findByToken(String token);
}
