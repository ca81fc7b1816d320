/*
 * Querydsl repository base whose from method is made public, so other classes can start JPQL
 * queries over any entity path. Calls join an open transaction or start one.
 */
package com.tortara.fusioncloud.persistence.jpa;

import com.querydsl.core.types.EntityPath;
import com.querydsl.jpa.JPQLQuery;

import org.springframework.data.jpa.repository.support.QuerydslRepositorySupport;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class InternalQueryDslRepositorySupport extends QuerydslRepositorySupport {

	/**
	 * Object.class fills the base class's required domain type when no specific entity is given.
	 */
	protected InternalQueryDslRepositorySupport() {
		super(Object.class);
	}
	
	public InternalQueryDslRepositorySupport(Class<?> domainClass) {
		super(domainClass);
	}

	@Override
	public JPQLQuery from(EntityPath<?>... paths) {
		return super.from(paths);
	}

}
