/*
 * Searches resources by optional name and type filters, combining whichever are given with AND.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class ResourceUtilityServiceImpl extends InternalQueryDslRepositorySupport implements ResourceUtilityService {

    public ResourceUtilityServiceImpl() {
        super(Object.class);
    }

    @Override
    public List<ResourceEntity> search(String resourceName, String resourceType) {
        QResourceEntity resource = QResourceEntity.resourceEntity;
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // Blank or whitespace-only arguments are ignored, so with both blank every resource is
        // returned. The untrimmed name goes into the contains match, so " db" only matches names
        // with a space before db.
        if (null != resourceName && resourceName.trim().length() > 0) {
            compositePredicate.and(resource.name.containsIgnoreCase(resourceName));
        }
        if (null != resourceType && resourceType.trim().length() > 0) {
            // Type uses plain equality, unlike the substring match applied to the name.
            compositePredicate.and(resource.type.eq(resourceType));
        }
        return from(resource).where(compositePredicate).fetch();
    }
}
