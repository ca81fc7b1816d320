/*
 * Saves and reads audit events. save turns each domain event into an entity through
 * AuditTransformer, stamps the caller's conversation id on it and stores it. query and getCount
 * hand the filtering to AuditUtilityService, and query converts the matching entities back to
 * domain events. Because the class is marked @Transactional, every event in one save call goes
 * through the same transaction.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.audit.persistence.AuditEventPersistenceService;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditEventEntity;
import com.tortara.fusioncloud.security.audit.persistence.jpa.mapping.AuditTransformer;
import com.tortara.fusioncloud.security.audit.persistence.jpa.repository.AuditEventRepository;
import com.tortara.fusioncloud.security.audit.persistence.jpa.repository.internal.AuditUtilityService;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class AuditEventPersistenceServiceImpl implements AuditEventPersistenceService {

	@Autowired
	private AuditTransformer transformer;

	@Autowired
	private AuditEventRepository repository;
	
	@Autowired
	private AuditUtilityService	auditUtilityService;
	
	public void save(String conversationId, List<AuditEvent> events) {
		
		for (AuditEvent event : events) {
			
			// The transformer may return an entity already stored under the event's external id,
			// so this call can update an existing row as well as create a new one.
			AuditEventEntity entity = transformer.mapOne(event);

			// This is set after mapping, so the argument replaces any conversation id the mapping
			// left on the entity.
			entity.setConversationId(conversationId);

			repository.save(entity);
		
		}
		
	}

	/**
	 * Returns only the page chosen by paginationControl, with user names resolved for display by
	 * the transformer.
	 */
	public List<AuditEvent> query(AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl) {

		List<AuditEventEntity> modelEntities = auditUtilityService.findAuditEvents(auditSearchCriteria, paginationControl);
		
		return transformer.mapList(modelEntities);
		
	}

	/**
	 * Uses the same filters but no pagination, so the result is the total across all pages.
	 * Callers can pair it with query to build paging controls.
	 */
	public int getCount(AuditSearchCriteria auditSearchCriteria) {
		
		return auditUtilityService.countAuditEvents(auditSearchCriteria);
		
	}
	
	
}
