/*
 * Spring Data JPA repository for tag keys; its external-id lookup decides whether
 * TagKeyTransformer updates a stored key or builds a new one.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagKeyEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TagKeyRepository extends JpaRepository<TagKeyEntity, Long> {
    TagKeyEntity findByExternalId(String id);
}
