/*
 * Spring Data JPA repository for node template entities that uses only the inherited CRUD and
 * paging methods.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplateEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NodeTemplateRepository extends JpaRepository<NodeTemplateEntity, Long> {

}
