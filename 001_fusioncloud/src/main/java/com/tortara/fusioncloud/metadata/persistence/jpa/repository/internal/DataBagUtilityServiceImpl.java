/*
 * Answers data bag entry queries with Querydsl against the JPA entities, filtering on the owning
 * bag's external id and on each entry's revision window. An entry with fromRevision set and
 * toRevision null is the current committed one, an entry with fromRevision null is uncommitted,
 * and an entry with both set was valid for the revisions between them inclusive. Every method
 * builds a fresh query from the inherited from(...) and ANDs predicates into a BooleanBuilder, so
 * the methods share no state. The class-level REQUIRED transaction makes each call join the
 * caller's transaction or open its own.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntryEntity;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class DataBagUtilityServiceImpl extends InternalQueryDslRepositorySupport implements DataBagUtilityService {

    /**
     * Passes Object.class to the support base class; each query names its own entity path through
     * from(...) rather than relying on a bound domain type.
     */
    public DataBagUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public Set<DataBagEntryEntity> fetchLatestCommittedProperties(String dataBagId) {
        // Wrapping the list in a HashSet collapses rows that are equal by the entity's equals and
        // hashCode, and drops any row order.
        return new HashSet<DataBagEntryEntity>(constructLatestCommittedPropertiesQuery(dataBagId).fetch());
    }

    private JPQLQuery<DataBagEntryEntity> constructLatestCommittedPropertiesQuery(String dataBagId) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(dataBagEntryEntity.dataBag.externalId.eq(dataBagId));
        // Committed and not yet superseded: fromRevision is set and toRevision is still open.
        compositePredicate.and(dataBagEntryEntity.fromRevision.isNotNull());
        compositePredicate.and(dataBagEntryEntity.toRevision.isNull());
        return query.where(compositePredicate);
    }

    @Override
    public Set<DataBagEntryEntity> fetchLatestUnCommittedProperties(String dataBagId) {
        return new HashSet<DataBagEntryEntity>(constructLatestUnCommittedPropertiesQuery(dataBagId).fetch());
    }

    private JPQLQuery<DataBagEntryEntity> constructLatestUnCommittedPropertiesQuery(String dataBagId) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(dataBagEntryEntity.dataBag.externalId.eq(dataBagId));
        // A null fromRevision marks an entry not yet committed; requiring a non-null value leaves
        // out uncommitted rows whose value is null.
        compositePredicate.and(dataBagEntryEntity.fromRevision.isNull());
        compositePredicate.and(dataBagEntryEntity.value.isNotNull());
        return query.where(compositePredicate);
    }

    @Override
    public DataBagEntryEntity fetchLatestCommittedProperty(String dataBagId, String propertyName ,
                                                            String value) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(dataBagEntryEntity.dataBag.externalId.eq(dataBagId));
        compositePredicate.and(dataBagEntryEntity.propertyName.eq(propertyName));

        // A null value drops the value filter, so any current committed entry of that property
        // matches; fetchFirst then returns one of them, or null when none match.
        if (null != value) {
            compositePredicate.and(dataBagEntryEntity.value.eq(value));
        }
        compositePredicate.and(dataBagEntryEntity.fromRevision.isNotNull());
        compositePredicate.and(dataBagEntryEntity.toRevision.isNull());
        return query.where(compositePredicate).fetchFirst();
    }

    @Override
    public List<DataBagEntryEntity> fetchLatestCommittedProperties(String databagId, List<String> propertyNames) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(dataBagEntryEntity.dataBag.externalId.eq(databagId));
        // Matches current committed entries whose name is any of propertyNames; the list comes
        // back in no defined order.
        compositePredicate.and(dataBagEntryEntity.propertyName.in(propertyNames));
        compositePredicate.and(dataBagEntryEntity.fromRevision.isNotNull());
        compositePredicate.and(dataBagEntryEntity.toRevision.isNull());
        return query.where(compositePredicate).fetch();
    }

    @Override
    public DataBagEntryEntity fetchDataBagEntry(String dataBagId, Integer dataBagRevision, String propertyName) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        QDataBagEntity dataBagEntity = QDataBagEntity.dataBagEntity;
        // Queries two roots and ties them together with the dataBag equality below, which acts as
        // the join condition.
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity, dataBagEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // Without a revision, looks for the working entry of the property, the one with both
        // fromRevision and toRevision null.
        if (dataBagRevision == null) {
            compositePredicate.and(dataBagEntity.externalId.eq(dataBagId));
            compositePredicate.and(dataBagEntryEntity.dataBag.eq(dataBagEntity));
            compositePredicate.and(dataBagEntryEntity.propertyName.eq(propertyName));
            compositePredicate.and(dataBagEntryEntity.fromRevision.isNull());
            compositePredicate.and(dataBagEntryEntity.toRevision.isNull());
        } else {
            compositePredicate.and(dataBagEntity.externalId.eq(dataBagId));
            compositePredicate.and(dataBagEntryEntity.dataBag.eq(dataBagEntity));
            compositePredicate.and(dataBagEntryEntity.propertyName.eq(propertyName));
            // An entry counts at revision r when fromRevision <= r and either toRevision >= r or
            // toRevision is null; for r = 5, entries spanning 3..5 and 4..open match, while 2..4
            // and 6..open do not. A null fromRevision never satisfies the SQL comparison, so
            // uncommitted entries drop out of this branch.
            compositePredicate.and(
                    ((dataBagEntryEntity.toRevision.isNotNull()
                            .and(dataBagEntryEntity.fromRevision.loe(dataBagRevision)))
                            .and(dataBagEntryEntity.toRevision.goe(dataBagRevision)))
                            .or(dataBagEntryEntity.toRevision.isNull()
                                    .and(dataBagEntryEntity.fromRevision.loe(dataBagRevision))));
        }
        // fetchFirst applies no ordering, so when several rows match, which one comes back is up
        // to the database; no match yields null.
        return query.where(compositePredicate).fetchFirst();
    }

    @Override
    public List<DataBagEntryEntity> fetchDataBagEntries(String dataBagId, Integer dataBagRevision) {
        QDataBagEntryEntity dataBagEntryEntity = QDataBagEntryEntity.dataBagEntryEntity;
        QDataBagEntity dataBagEntity = QDataBagEntity.dataBagEntity;
        JPQLQuery<DataBagEntryEntity> query = from(dataBagEntryEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();


        compositePredicate.and(dataBagEntryEntity.dataBag.externalId.eq(dataBagId));
        compositePredicate.and(dataBagEntryEntity.fromRevision.isNotNull());
        // Same revision window as fetchDataBagEntry: for revision 7, an entry from 5 to 8 and one
        // from 6 with no toRevision are both returned, while one starting at 8 is not.
        compositePredicate.and((dataBagEntryEntity.toRevision.isNotNull()
                .and(dataBagEntryEntity.fromRevision.loe(dataBagRevision)))
                .and(dataBagEntryEntity.toRevision.goe(dataBagRevision))
                .or(dataBagEntryEntity.toRevision.isNull()
                        .and(dataBagEntryEntity.fromRevision.loe(dataBagRevision))));

        return query.where(compositePredicate).fetch();
    }

}
