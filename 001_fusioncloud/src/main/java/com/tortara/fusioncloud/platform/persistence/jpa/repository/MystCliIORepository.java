/*
 * Spring Data repository for MystCliIOEntity rows keyed by Long, offering only the inherited CRUD
 * methods.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.MystCliIOEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MystCliIORepository extends JpaRepository<MystCliIOEntity, Long> {

}
