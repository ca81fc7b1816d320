package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionParameterEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link ActionParameterEntity}.
 */
public interface ActionParameterRepository extends JpaRepository<ActionParameterEntity, Long> {

}
