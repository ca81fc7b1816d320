/*
 * Counts resource tag value rows whose linked tag value equals a given string.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceTagValueEntity;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class TagUtilityServiceImpl extends InternalQueryDslRepositorySupport implements TagUtilityService {

    public TagUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public long countResourcesWithValue(String tagValue) {
        QResourceTagValueEntity entity = QResourceTagValueEntity.resourceTagValueEntity;
        // fetchCount runs a count query instead of loading rows; the path goes through the
        // entity's value association to its value field, and no match gives 0.
        return from(entity)
                .where(entity.value.value.eq(tagValue))
                .fetchCount();
    }
}
