/*
 * Returns the users of the realm with a given external id. The query uses user and realm as two
 * roots and joins them by a predicate on the user's realm.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QRealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class UserUtilityServiceImpl extends InternalQueryDslRepositorySupport implements UserUtilityService {
    @Override
    public List<UserEntity> findUsersByRealmId(String realmId) {
        final QRealmEntity realm = QRealmEntity.realmEntity;
        final QUserEntity user = QUserEntity.userEntity;
        final BooleanBuilder compositePredicate = new BooleanBuilder();
        JPQLQuery<UserEntity> query = from(user, realm);
        compositePredicate.and(realm.externalId.eq(realmId));
        // Without this predicate the two roots form a cross product, and any existing realm id
        // would return every user. If nothing matches, the result is an empty list.
        compositePredicate.and(realm.eq(user.realm));

        final List<UserEntity> users =
                query.where(compositePredicate)
                        .fetch();

        return users;
    }
}
