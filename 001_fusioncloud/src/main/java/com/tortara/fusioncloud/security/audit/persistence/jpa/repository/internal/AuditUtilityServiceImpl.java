/*
 * Builds one Querydsl JPQL query over audit events from search criteria, and both the fetch and
 * the count use it. Each criteria field that is not null adds one condition joined with AND.
 * Results are ordered with the most recent start first, and pagination is applied only when given.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.AuditEventEntity;
import com.tortara.fusioncloud.security.audit.persistence.jpa.entity.QAuditEventEntity;

import java.util.List;

import org.springframework.data.jpa.repository.support.QuerydslRepositorySupport;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation=Propagation.REQUIRED)
public class AuditUtilityServiceImpl extends QuerydslRepositorySupport implements AuditUtilityService {

	/**
	 * Passes Object.class to satisfy the superclass constructor. Queries name their entity through
	 * from(...) with the Q type.
	 */
	public AuditUtilityServiceImpl() {
		super(Object.class);
	}

	@Override
	public List<AuditEventEntity> findAuditEvents(AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl) {
		return constructAuditEventQuery(auditSearchCriteria, paginationControl).fetch();
	}

	@Override
	public int countAuditEvents(AuditSearchCriteria auditSearchCriteria) {
		// A null pagination argument makes the count cover every match. The cast to int truncates
		// counts above Integer.MAX_VALUE.
		return (int)constructAuditEventQuery(auditSearchCriteria, null).distinct().fetchCount();
	}
	
	private JPQLQuery<AuditEventEntity> constructAuditEventQuery(AuditSearchCriteria auditSearchCriteria, PaginationControl paginationControl) {
		
		QAuditEventEntity	auditEvent = QAuditEventEntity.auditEventEntity;

		JPQLQuery<AuditEventEntity> query = from(auditEvent);
		
		BooleanBuilder compositePredicate = new BooleanBuilder();

		if(auditSearchCriteria.getDateRangeStart()!=null) {
			// Both range bounds test start and include the boundary. With only an end date, the
			// query returns every event that started on or before it.
			compositePredicate.and(auditEvent.start.goe(auditSearchCriteria.getDateRangeStart()));
		}

		if(auditSearchCriteria.getDateRangeEnd()!=null) {
			compositePredicate.and(auditEvent.start.loe(auditSearchCriteria.getDateRangeEnd()));
		}

		if(auditSearchCriteria.getUser()!=null) {
			// Both sides are upper-cased, so "ann" becomes "%ANN%" and also matches "Joann".
			compositePredicate.and(auditEvent.userId.upper().like("%"+auditSearchCriteria.getUser().toUpperCase()+"%"));
		}

		if(auditSearchCriteria.getResourceType()!=null) {
			// Only the search term is upper-cased and the column is compared as stored. A match
			// therefore needs the stored value to contain the term in upper case. The same holds
			// for action and status below.
			compositePredicate.and(auditEvent.resourceType.like("%"+auditSearchCriteria.getResourceType().toUpperCase()+"%"));
		}

		if(auditSearchCriteria.getActionType()!=null) {
			compositePredicate.and(auditEvent.action.like("%"+auditSearchCriteria.getActionType().toUpperCase()+"%"));
		}

		if(auditSearchCriteria.getStatus()!=null) {
			compositePredicate.and(auditEvent.status.like("%"+auditSearchCriteria.getStatus().toUpperCase()+"%"));
		}


		if(paginationControl!=null) {
			// A limit or offset of 0 means not set: limit 0 returns every row, and offset 0 starts
			// at the first row.
			if(paginationControl.getLimit()!=0)
				query.limit(paginationControl.getLimit());
			if(paginationControl.getOffset()!=0)
				query.offset(paginationControl.getOffset());
		}
		
		// An empty builder adds no condition, so criteria with every field null return all events,
		// newest first.
		query = query.where(compositePredicate)
				.orderBy(auditEvent.start.desc());
		
		return query;
		
	}
}
