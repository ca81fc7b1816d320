package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactHierarchyEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookups over artifacts, their versions, builds, hierarchy and property registry entries, and the
 * application blueprints referring to them.
 */
public interface ArtifactUtilityService {

    /**
     * Marked deprecated; new callers should not be added.
     */
    @Deprecated
    void updateHierarchy(ArtifactEntity parent, Map<String, ArtifactEntity> names, ArtifactBuildEntity resolvedArtifactBuildEntity);

    List<ArtifactHierarchyEntity> getFullHierarchy(ArtifactVersionEntity artifactVersion, ArtifactEntity artifactEntity);

    /**
     * Unlike getFullHierarchy, this takes a refresh interval as a boxed Integer, so callers can
     * pass null and the implementation decides what that means.
     */
    List<ArtifactHierarchyEntity> getActiveHierarchy(ArtifactVersionEntity artifactVersionEntity, ArtifactEntity artifactEntity, Integer refreshInterval);


    /**
     * Search for latest build information of an artifact version.
     */
    ArtifactBuild getLatestBuildInfo(ArtifactVersionEntity avEntity);

    /**
     * Returns number of application blueprints associated with an artifact.
     */
    long getABPCountReferredByArtifact(String artifactName);

    /**
     * Finds list of application blueprints associated/using an artifact version.
     *
     */
     List<ApplicationBlueprintVersionEntity> getAssociatedApplicationBlueprints(String artifactName, String versionName);

    /**
     * Checks if the artifact version is referred by an application blueprint version.
     *
     * */
    boolean isReferredByABPV(String artifactName, String versionName);

    /**
     * Fetch latest Artifact Property Registry entry for given artifactVersion (Ex: V1.0, V-LATEST)
     */
    ArtifactVersionPropertyRegistryEntryEntity fetchLatestArtifactVersionPropertyRegistryEntry(ArtifactVersionEntity latestVersion, PropertyRegistryEntryEntity propertyRegistryEntry);

    /**
     * The build is chosen by artifact, version, parameter name and build number together;
     * buildNumber is boxed, so null can be passed.
     */
    ArtifactBuildEntity findArtifactBuild(String artifactName, String versionName, String paramName, Integer buildNumber);


    ArtifactBuildEntity findLatestBuild(String artifactName, String versionName);


    /**
     * Fetch count of ABP Versions referred by Artifact (Function corresponds only to ABPs and not Environments created for ABPs)
     */
    Integer countAbpVersions(String artifactName);


    ApplicationBlueprintVersionEntity fetchLatestAbpVersion(String artifactName);


    ArtifactVersionEntity fetchLatestArtifactVersion(String artifactName);

    Set<ArtifactVersionPropertyRegistryEntryEntity> fetchBuildSpecificProperties(ArtifactVersionEntity avEntity, String buildName);

    List<ArtifactEntity> findArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl control);

    List<ArtifactEntity> findArtifactsForUser(String principal, ArtifactSearchCriteria searchCriteria, PaginationControl control);

    /**
     * Takes the same criteria as findArtifacts but no PaginationControl, so a paged listing pairs
     * it with that call using identical criteria.
     */
    int findArtifactsCount(ArtifactSearchCriteria searchCriteria);

    /**
     * User-scoped counterpart of findArtifactsCount; give it the same user as findArtifactsForUser
     * so the count matches the listed pages.
     */
    int findArtifactsCountForUser(String userId, ArtifactSearchCriteria searchCriteria);
}
