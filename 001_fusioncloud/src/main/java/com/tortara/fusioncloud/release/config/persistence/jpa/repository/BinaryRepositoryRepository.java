/*
 * Spring Data repository for binary repository entities keyed by a String id, with derived
 * single-result lookups by external id and by repository type.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.repository;

import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.BinaryRepositoryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BinaryRepositoryRepository extends JpaRepository<BinaryRepositoryEntity, String> {

    public BinaryRepositoryEntity findByExternalId(String binaryRepositoryId);
    public BinaryRepositoryEntity findByType(BinaryRepositoryType type);
}
