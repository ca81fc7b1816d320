/*
 * Spring Data JPA repository for users, with queries derived from method names. Single-result
 * lookups return null on no match, and findFirstByApiKey takes the first of several matches. List
 * queries match system id or login id with an exact status, sometimes also a password, or they
 * exclude one status and match the internal flag.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<UserEntity, Long> {
    UserEntity findBySystemId(String id);
    UserEntity findByLoginId(String name);
    List<UserEntity> findByStatusNotAndInternal(EntityState state, Object internal);
    List<UserEntity> findBySystemIdAndPasswordAndStatus(String system_id, String password, EntityState active);
    List<UserEntity> findBySystemIdAndStatus(String systemId, EntityState active);
    UserEntity findFirstByApiKey(String apiKey);
    List<UserEntity> findByLoginIdAndStatus(String loginId, EntityState active);
}
