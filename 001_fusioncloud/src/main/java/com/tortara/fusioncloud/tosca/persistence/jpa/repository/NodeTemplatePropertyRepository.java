/*
 * Spring Data JPA repository for node template property entities, adding one name-derived query
 * that lists the properties matching a node template id.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplatePropertyEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NodeTemplatePropertyRepository extends JpaRepository<NodeTemplatePropertyEntity, Long> {

    List<NodeTemplatePropertyEntity> findByNodeTemplateId(String s);

}
