/*
 * Spring Data JPA repository for privilege entities; findByActionAndRole finds the single
 * privilege for an action within one role, or returns null.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.PrivilegeEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PrivilegeRepository extends JpaRepository<PrivilegeEntity, Long> {
    PrivilegeEntity findByActionAndRole(String action, RoleEntity role);
}
