/*
 * Declares how audit events are stored and searched. Events are written as a batch under one
 * conversation id, read back one page at a time by search criteria, and counted by the same
 * criteria, so callers can work out how many pages there are.
 */
package com.tortara.fusioncloud.security.audit.persistence;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;

import java.util.List;

/**
 * Stores audit events and searches them.
 */
public interface AuditEventPersistenceService {

    void save(String conversationId, List<AuditEvent> events);

    List<AuditEvent> query(AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl);

    int getCount(AuditSearchCriteria auditSearchCriteria);

}
