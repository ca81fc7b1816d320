/*
 * Spring Data repository for blueprint version artifacts, with one derived query that lists the
 * artifacts attached to a blueprint version.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationBlueprintVersionArtifactRepository
    extends JpaRepository<ApplicationBlueprintVersionArtifactEntity, Long> {
    /**
     * Filters on the artifact's association to the given version entity; no matches give an empty
     * list.
     */
    List<ApplicationBlueprintVersionArtifactEntity> getByApplicationBlueprintVersion(
        ApplicationBlueprintVersionEntity applicationBlueprintVersion);
}
