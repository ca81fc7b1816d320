/*
 * Spring Data repository for raw content, found one at a time by external id or as a pageable page
 * of rows that share a name.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.RawContentEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface RawContentRepository extends JpaRepository<RawContentEntity, Long> {
    RawContentEntity findByExternalId(String externalId);

    Page<RawContentEntity> findByName(String name, Pageable pageable);
}
