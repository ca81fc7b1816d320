/*
 * Runs QueryDSL JPQL queries over property registry entries and their links to artifact versions.
 * Each public method goes through one of two private builders, so the fetch and the count of the
 * property search always share the same filter. The artifact lookup keeps only open links on
 * active versions. The property search ANDs optional case-insensitive contains filters and sorts
 * by name.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionPropertyRegistryEntryEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method joins the caller's transaction, or starts one when none is active.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class PropertyRegistryUtilityServiceImpl extends InternalQueryDslRepositorySupport implements PropertyRegistryUtilityService {

    /**
     * Hands PropertyRegistryEntity to the support base class; each query below still names its own
     * roots in from(...).
     */
    public PropertyRegistryUtilityServiceImpl() {
        super(PropertyRegistryEntity.class);
    }

    @Override
    public List<ArtifactEntity> fetchArtifactsAssociatedWithProperty(String propertyRegistryId, String property) {
        // A count runs first. Only a positive count leads to the distinct artifact select, and
        // zero returns a new empty mutable list.
        boolean hasArtifactsAssociatedWithProperty = constructFetchArtifactsAssociatedWithPropertyQuery(propertyRegistryId, property).fetchCount() > 0;
        if (hasArtifactsAssociatedWithProperty) {
            return constructFetchArtifactsAssociatedWithPropertyQuery(propertyRegistryId, property)
                    .distinct().select(QArtifactVersionPropertyRegistryEntryEntity
                            .artifactVersionPropertyRegistryEntryEntity.artifactVersion.artifact).fetch();
        } else {
            return new ArrayList<>();
        }
    }

    private JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> constructFetchArtifactsAssociatedWithPropertyQuery(String propertyRegistryId, String property) {
        QArtifactVersionPropertyRegistryEntryEntity artifactVersionPropertyEntity = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        QPropertyRegistryEntryEntity propertyRegistryEntryEntity = QPropertyRegistryEntryEntity.propertyRegistryEntryEntity;
        // The two roots and the id equality below act as an inner join, and all conditions are
        // ANDed. A link counts only with firstBuild set, lastBuild unset and an ACTIVE artifact
        // version.
        JPQLQuery<ArtifactVersionPropertyRegistryEntryEntity> query = from(artifactVersionPropertyEntity, propertyRegistryEntryEntity);
        return query.where(
                propertyRegistryEntryEntity.propertyRegistry.externalId.eq(propertyRegistryId),
                propertyRegistryEntryEntity.name.eq(property),
                artifactVersionPropertyEntity.property.id.eq(propertyRegistryEntryEntity.id),
                artifactVersionPropertyEntity.firstBuild.isNotNull(),
                artifactVersionPropertyEntity.lastBuild.isNull(),
                artifactVersionPropertyEntity.artifactVersion.status.eq(EntityState.ACTIVE)
        );
    }

    @Override
    public List<PropertyRegistryEntryEntity> getProperties(String propertyRegistryId, Property searchCriteria, PaginationControl paginationControl) {
        return constructPropertyQuery(propertyRegistryId, searchCriteria, paginationControl).fetch();
    }

    @Override
    public Integer getPropertiesCount(String propertyRegistryId, Property searchCriteria) {
        // Passes null pagination so the count covers every match, not one page; the long count is
        // narrowed to int.
        return (int) constructPropertyQuery(propertyRegistryId, searchCriteria, null).fetchCount();
    }

    private JPQLQuery<PropertyRegistryEntryEntity> constructPropertyQuery(String propertyRegistryId, Property searchCriteria, PaginationControl paginationControl) {
        QPropertyRegistryEntryEntity propertiesRegistryEntry = QPropertyRegistryEntryEntity.propertyRegistryEntryEntity;
        JPQLQuery<PropertyRegistryEntryEntity> query = from(propertiesRegistryEntry);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(propertiesRegistryEntry.propertyRegistry.externalId.eq(propertyRegistryId));
        // searchCriteria itself must be non-null. Each null field adds no filter, so empty
        // criteria list the whole registry.
        if (searchCriteria.getName() != null) {
            // Both sides are trimmed and upper-cased, giving a contains match: a search of ' ab '
            // matches an entry named 'xABy '.
            compositePredicate.and(propertiesRegistryEntry.name.trim().toUpperCase().like("%" + searchCriteria.getName().trim().toUpperCase() + "%"));
        }
        if (searchCriteria.getDefaultValue() != null) {
            // Same contains match for the default value, but without trimming, so spaces around
            // the search text must appear in the stored value.
            compositePredicate.and(propertiesRegistryEntry.defaultValue.toUpperCase().like("%" + searchCriteria.getDefaultValue().toUpperCase() + "%"));
        }
        if (paginationControl != null) {
            // Zero counts as unset for both values. Limit 20 with offset 40 returns the third page
            // of 20 names, while limit 0 returns every row from the offset on.
            if (paginationControl.getLimit() != 0) {
                query.limit(paginationControl.getLimit());
            }
            if (paginationControl.getOffset() != 0) {
                query.offset(paginationControl.getOffset());
            }
        }
        return query.where(compositePredicate).orderBy(propertiesRegistryEntry.name.asc());
    }

}
