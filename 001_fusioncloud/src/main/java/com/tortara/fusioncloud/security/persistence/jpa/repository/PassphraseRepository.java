/*
 * Spring Data JPA repository for passphrase entities, with a lookup by external id that returns
 * null when none matches.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.PassphraseEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PassphraseRepository extends JpaRepository<PassphraseEntity, Long> {
    PassphraseEntity findByExternalId(String passphraseId);
}
