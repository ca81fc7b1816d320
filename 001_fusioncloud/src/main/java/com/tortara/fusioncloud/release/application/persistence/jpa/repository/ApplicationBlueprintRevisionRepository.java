/*
 * Spring Data repository for blueprint revisions; findById is redeclared with the inherited
 * Optional signature, so lookups behave as JpaRepository defines them.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationBlueprintRevisionRepository extends JpaRepository<ApplicationBlueprintRevisionEntity, Long> {
    
    @Override
    Optional<ApplicationBlueprintRevisionEntity> findById(Long id);

}
