/*
 * Spring Data JPA repository for node template requirement entities, with a lookup derived from
 * its method name that filters by source node template id.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateRequirementEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NodeTemplateRequirementRepository extends JpaRepository<NodeTemplateRequirementEntity, Long> {
    List<NodeTemplateRequirementEntity> findBySourceNodeTemplateId(String s);
}
