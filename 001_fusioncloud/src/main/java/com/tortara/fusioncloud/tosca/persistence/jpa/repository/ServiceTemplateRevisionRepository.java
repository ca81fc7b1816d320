/*
 * Spring Data JPA repository for service template revisions, with query methods derived from their
 * names that look up a revision within one service template.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.repository;

import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ServiceTemplateRevisionRepository extends JpaRepository<ServiceTemplateRevisionEntity, Long> {

    /**
     * Exact match on template and revision number, or null when none is stored. The next method
     * differs: asked for revision 5 when revisions 1, 2 and 5 exist, it returns revision 2.
     */
    public ServiceTemplateRevisionEntity findByServiceTemplateAndRevisionNumber(
            ServiceTemplateEntity serviceTemplateEntity,
            Integer revision);

    /**
     * The highest revision below the given number, or null when there is none.
     */
    public ServiceTemplateRevisionEntity findFirstByServiceTemplateAndRevisionNumberLessThanOrderByRevisionNumberDesc(
            ServiceTemplateEntity serviceTemplateEntity,
            Integer revision);
}
