package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;

import java.util.List;

/**
 * Audit service with audit methods
 * Audit purpose is to have an history of the actions done on the domains
 *
 */
public interface AuditService {
    /**
     * Save a single audit event (async)
     * @param commandID : command unique identifier
     * @param auditEvent : audit event
     */
    void save( String commandID, AuditEvent auditEvent );

    /**
     * Save events (async)
     * @param commandID : command unique identifier
     * @param auditEvents : audit events
     */
    void save( String commandID, List<AuditEvent> auditEvents );

    /**
     * Query audit events using criteria and pagination control
     * @param auditSearchCriteria : criteria for the query
     * @param paginationControl : pagination parameters {@link PaginationControl}
     * @return audit events
     */
    List<AuditEvent> query( AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl );

    /**
     * Get count
     * @param auditSearchCriteria : criteria for the query
     * @return count
     */
    int getCount( AuditSearchCriteria auditSearchCriteria );
}
