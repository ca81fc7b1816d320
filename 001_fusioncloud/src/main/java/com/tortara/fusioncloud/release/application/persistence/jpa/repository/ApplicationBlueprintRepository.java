/*
 * Spring Data repository for application blueprints; both finders derive their queries from the
 * method names and return the single entity that matches the given status, or null when none
 * matches.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationBlueprintRepository extends JpaRepository<ApplicationBlueprintEntity, Long> {

    ApplicationBlueprintEntity findByExternalIdAndStatus(String externalId, EntityState status);

    ApplicationBlueprintEntity findByNameAndStatus(String name, EntityState status);

}
