/*
 * Extends the generic PlatformInstance operations with calls grouped around one instance: its
 * state, its actions and current action, its deployed and retired artifacts, its custom actions,
 * and its data bag and artifact properties. Every call takes an instance id except three: search,
 * which takes criteria and data filters; getActiveInstanceCount, which takes nothing; and
 * updateRawContentRefs, which is keyed by raw content id.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;
import java.util.Map;

/**
 * Persistence of platform instances, their actions, deployed artifacts and custom actions.
 */
public interface PlatformInstancePersistenceService extends PersistenceService<PlatformInstance> {

    List<PlatformInstance> search(PlatformSearchCriteria searchCriteria, String... dataFilters);

    void updateState(String id, NodeState newState);

    int getActiveInstanceCount();

    PlatformInstanceAction createAction(String instanceId, PlatformInstanceAction instanceAction);

    /**
     * The new status and the three version and revision numbers travel together in one call, so a
     * caller records them at the same time. The two revision numbers are boxed Integers rather
     * than primitives.
     */
    PlatformInstanceAction updateAction(String instanceId, String actionId, LifecycleStatus newStatus, String platformModelVersionNo, Integer platformBlueprintRevisionNo, Integer platformModelRevisionNo);

    List<PlatformInstanceAction> getActions(String instanceId, PlatformInstanceActionSearchCriteria searchCriteria);

    PlatformInstanceAction getAction(String instanceId, String actionId);

    PlatformInstanceAction getFirstPendingAction(String instanceId);

    void setCurrentAction(String instanceId, String actionId);

    List<Artifact> getAllActiveArtifacts(String instanceId);

    List<CustomActionReport> fetchInvokedCustomActions(String instanceId);

    void upsertCustomActionsOnInstance(String instanceId, String actionId, String customActionId);

    /**
     * The three artifact writes below each take the id of the action they belong to, and
     * upsertDeployedArtifacts also takes a stream model snapshot id.
     */
    void retireFailedArtifacts(String instanceId, List<Artifact> artifactsList, String actionId);

    void retireUndeployedArtifacts(String instanceId, List<Artifact> undeployedArtifacts, String actionId);

    void upsertDeployedArtifacts(String instanceId, List<Artifact> artifactsList, String actionId, String streamModelSnapshotId);

    void retireArtifacts(String instanceId);

    List<PlatformInstanceAction> retrieveAllActionsToReDeploy(String instanceId);

    List<DataBagEntry> getDataBag(String platformInstanceId, String filterBy);

    /**
     * Narrows to one artifact by id, version and build sequence.
     * getPlatformInstanceArtifactProperties returns a String-keyed map of such property maps for
     * the whole instance.
     */
    Map<String, Property> getArtifactLevelProperties(String platformInstanceId, String artifactId, String artifactVersion, Integer artifactBuildSequence);

    Map<String, Map<String, Property>> getPlatformInstanceArtifactProperties(String platformInstanceId);

    void updateRawContentRefs(String rawContentId, String actionId, boolean isPresentConf, boolean isFutureConf);

    /**
     * getInstanceActions and getInstanceActionCount take the same criteria type, so a caller can
     * page with one and get the total from the other by passing identical criteria.
     */
    List<PlatformInstanceAction> getInstanceActions(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria, PaginationControl paginationControl);

    Integer getInstanceActionCount(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria);

    String findNodeTemplateProperty(String instanceId, String nodeTemplate, String nodeTemplateProperty);

    PlatformInstance overrideProvisionedVersion(String id, PlatformInstance model);

    void retireCustomActions(String instanceId);

}
