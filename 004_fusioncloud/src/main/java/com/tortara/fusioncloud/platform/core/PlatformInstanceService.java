/*
 * Contract for platform instances, grouped around several concerns. It covers search and lifecycle
 * state, and the queue of instance actions with their progress and logs. It also covers
 * application and platform data bags and the artifacts deployed, failed, undeployed or retired on
 * an instance. Other calls give access to the instance's service template, topology image, runtime
 * information and invoked custom actions. Almost every call is keyed by instance id.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.DataBagCSVExport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PlatformInstanceService extends BasicCrudBusinessService<PlatformInstance> {

	List<PlatformInstance> search(PlatformSearchCriteria searchCriteria, String... dataFilters);

	void updateState(String id, NodeState lifecycleState);

	String getExecutionLog(String id, String executionId);

	PlatformInstanceAction createAction(String id, PlatformInstanceAction action);

	/**
	 * Results are narrowed by the criteria and paged by PaginationControl. getInstanceActionCount
	 * takes the same criteria type for a total count.
	 */
	List<PlatformInstanceAction> getInstanceActions(String id, PlatformInstanceActionSearchCriteria searchCriteria,
			PaginationControl control);

	PlatformInstanceAction getAction(String id, String actionId);

	PlatformInstanceAction getFirstPendingAction(String id);

	void abortInProgressActions(String id);

	void skipAction(String id, String actionId);

	void abortAction(String id, String actionId);

	void replayPreviousApplicationDeployments(String id, PlatformInstanceAction action);

	/**
	 * The step counts are boxed Integers, so callers may pass null for them. The status and logs
	 * are updated in the same call.
	 */
	void updateAction(String id, String actionId, LifecycleStatus status, String logs, Integer executedSteps,
			Integer totalSteps);

	PlatformInstance getRuntimeInformation(String id);

	List<DataBagEntry> getDataBag(String id, String bagName);

	List<Artifact> getAllActiveArtifacts(String id);

	/**
	 * Unlike the other calls, this one is keyed by release pipeline, stream, stage name and
	 * revision number rather than by instance id.
	 */
	public Map<String, Property> getArtifactLevelProperties(String releasePipelineId, String streamId,
			String stageName, Integer revisionNumber);

	/**
	 * Returns a nested map of properties, one inner map per outer key.
	 */
	Map<String, Map<String, Property>> getPlatformInstanceArtifactProperties(String id);

	/**
	 * Saving and committing the application data bag are separate calls, and the commit takes only
	 * the instance id.
	 */
	void saveApplicationDataBag(String id, DataBag dataBag);

	void commitApplicationDataBag(String id);

	DataBag getDataBagProperties(String id);

	Set<DataBagCSVExport> getLatestCommittedDataBagProperties(String id);

	DataBag getPlatformDataBag(String id);

	/**
	 * The two flags choose whether deployed and pending-deployed content are included.
	 */
	void updateRawContentRefs(String id, String actionId, boolean includeDeployed, boolean includePendingDeployed);

	Integer getInstanceActionCount(String id, PlatformInstanceActionSearchCriteria searchCriteria);

	PlatformInstance createOpaasPlatformInstance(PlatformInstance platformInstance);

	/**
	 * Artifact updates take the acting action's id, and upserts also take a snapshot version
	 * number. retireArtifacts takes only the instance id.
	 */
	void upsertDeployedArtifacts(String id, List<Artifact> artifacts, String snapshotVersionNumber, String actionId);

	void retireArtifacts(String id);

	void retireFailedArtifacts(String id, List<Artifact> artifacts, String actionId);

	void retireUndeployedArtifacts(String id, List<Artifact> artifacts, String actionId);

	/**
	 * Returns the topology image as raw bytes.
	 */
	byte[] fetchTopologyImage(String id);

	ServiceTemplate retrieveServiceTemplate(String id);

	void overrideProvisionedVersion(String id, PlatformInstance instance);

	void updateCustomActionExecutionList(String id, String actionId, String executionList);

	List<CustomActionReport> fetchInvokedMystCustomActions(String id);

	void retireCustomActions(String id);
}
