/*
 * Spring Data repository for audit event entities. findByExternalId is derived from the method
 * name and matches the externalId property.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.repository;

import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditEventEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuditEventRepository extends JpaRepository<AuditEventEntity, Long> {

	AuditEventEntity findByExternalId(String id);
	
}
