/*
 * Spring Data JPA repository for service template entities, adding one name-derived lookup that
 * returns a single template by external id.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ServiceTemplateRepository extends JpaRepository<ServiceTemplateEntity, Long> {

    public ServiceTemplateEntity findByExternalId(String externalId);

}
