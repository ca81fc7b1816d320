/*
 * Spring Data JPA repository for realms, found by external id or by type; each lookup returns one
 * realm or null.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RealmRepository extends JpaRepository<RealmEntity, Long> {
    RealmEntity findByExternalId(String externalId);
    RealmEntity findByType(String type);
}
