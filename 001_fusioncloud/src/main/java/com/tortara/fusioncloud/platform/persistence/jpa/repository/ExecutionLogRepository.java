/*
 * Spring Data repository for execution log entities keyed by Long; the lookup by external id
 * returns null when nothing matches.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.ExecutionLogEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExecutionLogRepository extends JpaRepository<ExecutionLogEntity, Long> {
    ExecutionLogEntity findByExternalId(String externalId);
}
