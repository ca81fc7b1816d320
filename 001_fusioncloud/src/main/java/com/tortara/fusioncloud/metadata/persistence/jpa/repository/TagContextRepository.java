/*
 * Spring Data JPA repository for tag contexts; TagKeyTransformer uses its external-id lookup to
 * attach contexts to relationship rows.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagContextEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TagContextRepository extends JpaRepository<TagContextEntity, Long> {
    TagContextEntity findByExternalId(String id);
}
