/*
 * Filtered audit lookups over entities. findAuditEvents returns one page of matches, and
 * countAuditEvents counts all matches for the same criteria.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditEventEntity;

import java.util.List;

public interface AuditUtilityService {

	List<AuditEventEntity> findAuditEvents(AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl);
	
	int countAuditEvents(AuditSearchCriteria auditSearchCriteria);

}
