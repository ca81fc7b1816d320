/*
 * Picks the environment type that deployment starts from by ranking the types on their order
 * column.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QEnvironmentTypeEntity;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class EnvironmentTypeUtilityServiceImpl extends InternalQueryDslRepositorySupport implements EnvironmentTypeUtilityService {

    public EnvironmentTypeUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public EnvironmentTypeEntity getFirstEnvironmentForDeployment() {
        QEnvironmentTypeEntity entity = QEnvironmentTypeEntity.environmentTypeEntity;
        // Null and zero orders are excluded and the rest sorted ascending, so with orders 0, 2 and
        // 1 the type with 1 is returned; a negative order would sort before any positive one.
        // Returns null when no type qualifies.
        return from(entity)
                .where(entity.order.isNotNull().and(entity.order.ne(0)))
                .orderBy(entity.order.asc())
                .fetchFirst();
    }
}
