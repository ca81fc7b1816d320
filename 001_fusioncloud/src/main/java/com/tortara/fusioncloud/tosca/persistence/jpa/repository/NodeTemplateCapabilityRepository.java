/*
 * Spring Data JPA repository for node template capability entities, with a lookup derived from its
 * method name that filters by source node template id.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateCapabilityEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NodeTemplateCapabilityRepository extends JpaRepository<NodeTemplateCapabilityEntity, Long> {
    List<NodeTemplateCapabilityEntity> findBySourceNodeTemplateId(String s);
}
