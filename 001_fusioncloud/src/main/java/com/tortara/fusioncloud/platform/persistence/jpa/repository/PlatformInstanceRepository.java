/*
 * Spring Data repository for platform instances, looked up by external id, by model, or counted by
 * lifecycle state.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformInstanceRepository extends JpaRepository<PlatformInstanceEntity, Long> {

    PlatformInstanceEntity findByExternalId(String externalId);

    /**
     * Runs the same lookup as findByExternalId but loads the named entity graph, so the service
     * template association is fetched in the same load.
     */
    @EntityGraph("graph.PlatformInstance.serviceTemplate")
    PlatformInstanceEntity getByExternalId(String externalId);

    PlatformInstanceEntity findByModel(PlatformModelEntity modelEntity);

    PlatformInstanceEntity findByModelExternalId(String modelExternalId);

    /**
     * Counts the instances whose lifecycle state is any one of the states given; varargs let
     * callers pass one state or several.
     */
    int countByLifecycleStateIn(NodeState... lifecycleState);

    List<DataBagEntryEntity> findByPlatformDataBagExternalId(String platformEnvironmentDataBagExternalId);

    List<DataBagEntryEntity> findByApplicationDataBagExternalId(String applicationEnvironmentDataBagExternalId);
}
