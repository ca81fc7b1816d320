/*
 * Spring Data JPA repository for realm property entities, listing all properties that belong to
 * one realm; a realm with none gives an empty list.
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository;

import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmPropertyEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RealmPropertyRepository extends JpaRepository<RealmPropertyEntity, Long> {
    List<RealmPropertyEntity> findByRealm(RealmEntity realm);
}
