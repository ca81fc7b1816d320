/*
 * Spring Data JPA repository for roles, with queries derived from method names. Most exclude one
 * status, optionally narrowed by role type, while findByExternalIdAndStatusAndType requires an
 * exact status. The environments query uses LIKE, so the caller supplies any wildcards.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RoleRepository extends JpaRepository<RoleEntity, Long> {
    RoleEntity findByExternalId(String id);
    List<RoleEntity> findByStatusNot(EntityState status);
    List<RoleEntity> findByStatusNotAndType(EntityState status, RoleType type);
    RoleEntity findByExternalIdAndStatusAndType(String id, EntityState status, RoleType type);
    List<RoleEntity> findByStatusNotAndEnvironmentsLike(EntityState active, String environment);
    RoleEntity findByName(String systemUser);
}
