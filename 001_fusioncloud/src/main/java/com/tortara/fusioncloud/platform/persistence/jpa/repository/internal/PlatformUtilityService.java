package com.tortara.fusioncloud.platform.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactPropertyEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;
import java.util.Set;

/**
 * Read-only lookups that return JPA entities for platform models, instances, actions and
 * artifacts.
 */
public interface PlatformUtilityService {

    /**
     * This method searches platform models.
     *
     * @param criteria  the search criteria to use.
     * @return          list of matched platform models.
     */
    List<PlatformModelEntity> findPlatformModels(PlatformSearchCriteria criteria);

    /**
     * This method searches platform instances.
     *
     * @param criteria  the search criteria to use.
     * @return          list of matched platform instances.
     */
    List<PlatformInstanceEntity> findPlatformInstances(PlatformSearchCriteria criteria);

    /**
     * This method counts the platform models for a given name.
     *
     * @param platformModelName     the platform model name to search for.
     * @return                      the count of the models found.
     */
    int countPlatformModels(String platformModelName);

    int countPlatformBlueprintVersions(String platformBlueprintName);

    /**
     * Narrows the blueprint by both name and version, whereas countPlatformBlueprintVersions takes
     * the name alone.
     */
    int findModelCountForPlatformBlueprintVersion(String platformBlueprintName, String version);

    /**
     * This method retrieves all (if any) matching platform instance actions.
     *
     * @param platformInstanceId    the platform instance ID to fetch for
     * @param criteria              the search criteria to apply
     * @return                      the matching actions
     */
    List<PlatformInstanceActionEntity> findInstanceActions(String platformInstanceId, PlatformInstanceActionSearchCriteria criteria);

    /**
     * This method retrieves only the first pending action for a specified platform instance.
     *
     * @param platformInstanceId    the platform instance ID for the action
     * @return                      the first pending action
     */
    PlatformInstanceActionEntity findFirstPendingInstanceAction(String platformInstanceId);

    List<PlatformInstanceActionEntity> findAllDeploymentActionsToReplay(String instanceName);

    List<DataBagEntryEntity> getFilteredDataBagEntries(String name, String version);

    /**
     * Level is a boxed Integer, so the signature accepts null as well as a number.
     */
    PlatformInstanceArtifactEntity getArtifactLevelProperties(String instanceName, String type, String name, Integer level);

    /**
     * Returns a boxed Integer rather than the int used by the other count methods.
     */
    Integer getInstanceActionCount(String instanceName, PlatformInstanceActionSearchCriteria searchCriteria);

    /**
     * Takes the same criteria type as getInstanceActionCount, plus a PaginationControl for the
     * page to return.
     */
    List<PlatformInstanceActionEntity> getInstanceActions(String instanceName, PlatformInstanceActionSearchCriteria searchCriteria, PaginationControl paginationControl);

    List<PlatformInstanceArtifactPropertyEntity> getPlatformInstanceArtifactProperties(String platformInstanceArtifactId);

    /**
     * Results are limited by the PaginationControl passed with the criteria.
     */
    List<PlatformInstanceArtifactEntity> getDeployedArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl);

    /**
     * The result is a Set, so a model name shared by several of the given instances appears only
     * once.
     */
    Set<String> findAssociatedModels(Set<String> platformInstanceNames);

    List<PlatformInstanceCustomActionEntity> fetchInvokedCustomActions(String platformInstanceName);
}
