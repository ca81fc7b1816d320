/*
 * Looks up custom actions, their versions and their numbered revisions with Querydsl queries over
 * the JPA entities. Revision lookups walk from the revision to its version and on to the owning
 * action, keyed by the action's external id and the version string, and require both the version
 * and the action to be ACTIVE. Each method builds its own query and predicate, so calls share no
 * state and may come in any order.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QMystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QMystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QMystCustomActionVersionEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class MystCustomActionUtilityServiceImpl extends InternalQueryDslRepositorySupport implements MystCustomActionUtilityService {

    public MystCustomActionUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public List<MystCustomActionEntity> getCustomActions(ActionSearchCriteria actionSearchCriteria,
                                                         PaginationControl paginationControl) {
        QMystCustomActionEntity customAction = QMystCustomActionEntity.mystCustomActionEntity;
        JPQLQuery<MystCustomActionEntity> query = from(customAction);
        // actionSearchCriteria is dereferenced without a null check, so callers must pass one;
        // each null criterion field leaves that filter out, and with none set every action is
        // returned.
        BooleanBuilder compositeBuilder = new BooleanBuilder();
        if (actionSearchCriteria.getActionName() != null) {
            // Case-insensitive substring match: both sides are upper-cased and the term is wrapped
            // in %, so "deploy" matches "PreDeploy Hook"; any % or _ inside the term acts as a
            // LIKE wildcard.
            compositeBuilder.and(customAction.name.toUpperCase().like("%" + actionSearchCriteria.getActionName().toUpperCase() + "%"));
        }
        if (actionSearchCriteria.getActionType() != null) {
            compositeBuilder.and(customAction.type.eq(actionSearchCriteria.getActionType()));
        }
        // Pagination is optional, and a limit or offset of 0 means that part is not applied; limit
        // 10 with offset 20 yields rows 21 to 30 of the name-ordered list.
        if (paginationControl != null) {
            if (paginationControl.getLimit() != 0) {
                query.limit(paginationControl.getLimit());
            }
            if (paginationControl.getOffset() != 0) {
                query.offset(paginationControl.getOffset());
            }
        }
        // Sorting by name gives the pages a defined order, so successive offsets walk through the
        // same sequence.
        return query.where(compositeBuilder).orderBy(customAction.name.asc()).fetch();
    }

    @Override
    public MystCustomActionRevisionEntity findOneMystCustomActionRevision(String mcaId, String version,
                                                                          Integer revisionNumber) {
        QMystCustomActionRevisionEntity mcaRevisionEntity =
                QMystCustomActionRevisionEntity.mystCustomActionRevisionEntity;
        JPQLQuery<MystCustomActionRevisionEntity> query = from(mcaRevisionEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.version.eq(version));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.status.eq(EntityState.ACTIVE));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.mystCustomAction.externalId.eq(mcaId));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.mystCustomAction.status.eq(EntityState.ACTIVE));
        compositePredicate.and(mcaRevisionEntity.revisionNumber.eq(revisionNumber));
        query.join(mcaRevisionEntity.mystCustomActionVersion).fetch();
        query.where(compositePredicate);
        // fetchOne returns null when nothing matches and throws Querydsl's
        // NonUniqueResultException if more than one revision matches all five conditions.
        return query.fetchOne();
    }

    @Override
    public List<MystCustomActionRevisionEntity> findAllMystCustomActionRevisions(String id, String version) {
        QMystCustomActionRevisionEntity mcaRevisionEntity =
                QMystCustomActionRevisionEntity.mystCustomActionRevisionEntity;
        JPQLQuery<MystCustomActionRevisionEntity> query = from(mcaRevisionEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.version.eq(version));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.status.eq(EntityState.ACTIVE));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.mystCustomAction.externalId.eq(id));
        compositePredicate.and(mcaRevisionEntity.mystCustomActionVersion.mystCustomAction.status.eq(EntityState.ACTIVE));
        query.join(mcaRevisionEntity.mystCustomActionVersion).fetch();
        query.where(compositePredicate);
        // Returns every revision of the active version, highest revision number first; an unknown
        // id or version, or an inactive version or action, gives an empty list.
        return query.orderBy(mcaRevisionEntity.revisionNumber.desc()).fetch();
    }

    @Override
    public MystCustomActionVersionEntity fetchLatestCustomActionVersion(String customActionId) {
        QMystCustomActionVersionEntity customActionVersion = QMystCustomActionVersionEntity.mystCustomActionVersionEntity;
        JPQLQuery<MystCustomActionVersionEntity> query = from(customActionVersion);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // With a null id no filter is added at all, so the newest version of any action, whatever
        // its status, is returned.
        if (null != customActionId) {
            compositePredicate.and(customActionVersion.mystCustomAction.externalId.eq(customActionId));
            compositePredicate.and(customActionVersion.status.eq(EntityState.ACTIVE));
        }
        // The version with the highest id is treated as the latest; null comes back when nothing
        // matches.
        return query.where(compositePredicate)
                .orderBy(customActionVersion.id.desc())
                .fetchFirst();
    }
}
