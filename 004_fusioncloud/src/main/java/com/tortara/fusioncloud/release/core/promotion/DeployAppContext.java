/*
 * Carries what one deployment run needs: the services the deployment algorithm uses, the id of the
 * stream stage deployment being processed, the target stage, the pipeline and the force-redeploy
 * flag. It is a mutable bean with a getter and setter for each field and no checks. Its getters
 * match the calls DefaultDeploymentAlgorithm makes on its context, so every field that algorithm
 * reads must be set before initialize runs.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import javax.inject.Provider;

public class DeployAppContext {

	/**
	 * No service field is defaulted; each stays null until its setter runs.
	 */
	private ReleasePipelineService releasePipelineService;	
	private PlatformInstanceService platformInstanceService;	
	/**
	 * DefaultDeploymentAlgorithm does not copy this in initialize; it reads it only when creating
	 * post-deployment actions.
	 */
	private PromotionService promotionService;	
	private ContinuousDeliveryProfileService cdpService;
	private PreDeploymentValidator preDeploymentValidator;
	private DataBagService dataBagService;
	private ApplicationBlueprintPersistenceService abpPersistenceService;
	/**
	 * Held as a Provider, so the ArtifactService itself is obtained only when get() is called.
	 */
	private Provider<ArtifactService> artifactService;
	private PlatformInstancePersistenceService platformInstancePersistenceService;
	private ArtifactInclusionStrategy inclusionStrategy;
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;

	/**
	 * Id of the deployment being run; the algorithm uses it to build the apps, to look up the
	 * stage and snapshot, and to record validation failures.
	 */
	private String streamStageDeploymentId;
	/**
	 * Stage deployed to; it supplies the platform instance, stream reference, stage id and the
	 * POST-phase actions.
	 */
	private StreamStage target;
	/**
	 * Attached to validation contexts and passed along when post-deployment actions are bound for
	 * execution.
	 */
	private ReleasePipeline pipeline;
	/**
	 * False unless set. When true, each app's artifacts are selected with DEPLOY_ALL and the
	 * unchanged-blueprint skip is bypassed.
	 */
	private boolean forceRedeployAllArtifacts;

	public ReleasePipelineService getReleasePipelineService() {
		return releasePipelineService;
	}

	public void setReleasePipelineService(
			ReleasePipelineService releasePipelineService) {
		this.releasePipelineService = releasePipelineService;
	}

	public PlatformInstanceService getPlatformInstanceService() {
		return platformInstanceService;
	}

	public void setPlatformInstanceService(
			PlatformInstanceService platformInstanceService) {
		this.platformInstanceService = platformInstanceService;
	}

	public ContinuousDeliveryProfileService getCdpService() {
		return cdpService;
	}

	public void setCdpService(
			ContinuousDeliveryProfileService cdpService) {
		this.cdpService = cdpService;
	}

	public String getStreamStageDeploymentId() {
		return streamStageDeploymentId;
	}

	public void setStreamStageDeploymentId(String streamStageDeploymentId) {
		this.streamStageDeploymentId = streamStageDeploymentId;
	}

	public StreamStage getTarget() {
		return target;
	}

	public void setTarget(StreamStage target) {
		this.target = target;
	}

	public boolean isForceRedeployAllArtifacts() {
		return forceRedeployAllArtifacts;
	}

	public void setForceRedeployAllArtifacts(boolean forceRedeployAllArtifacts) {
		this.forceRedeployAllArtifacts = forceRedeployAllArtifacts;
	}

	public PromotionService getPromotionService() {
		return promotionService;
	}

	public void setPromotionService(PromotionService promotionService) {
		this.promotionService = promotionService;
	}

	public ReleasePipeline getPipeline() {
		return pipeline;
	}

	public void setPipeline(ReleasePipeline pipeline) {
		this.pipeline = pipeline;
	}

	public PreDeploymentValidator getPreDeploymentValidator() {
		return preDeploymentValidator;
	}

	public void setPreDeploymentValidator(
			PreDeploymentValidator preDeploymentValidator) {
		this.preDeploymentValidator = preDeploymentValidator;
	}

	public DataBagService getDataBagService() {
		return dataBagService;
	}

	public void setDataBagService(DataBagService dataBagService) {
		this.dataBagService = dataBagService;
	}

	public ApplicationBlueprintPersistenceService getAbpPersistenceService() {
		return abpPersistenceService;
	}

	public void setAbpPersistenceService(
			ApplicationBlueprintPersistenceService abpPersistenceService) {
		this.abpPersistenceService = abpPersistenceService;
	}

	/**
	 * Returns the Provider itself; callers resolve the service with get().
	 */
	public Provider<ArtifactService> getArtifactService() {
		return artifactService;
	}

	public void setArtifactService(Provider<ArtifactService> artifactService) {
		this.artifactService = artifactService;
	}

	public PlatformInstancePersistenceService getPlatformInstancePersistenceService() {
		return platformInstancePersistenceService;
	}

	public void setPlatformInstancePersistenceService(
			PlatformInstancePersistenceService platformInstancePersistenceService) {
		this.platformInstancePersistenceService = platformInstancePersistenceService;
	}

	public ArtifactInclusionStrategy getInclusionStrategy() {
		return inclusionStrategy;
	}

	public void setInclusionStrategy(ArtifactInclusionStrategy inclusionStrategy) {
		this.inclusionStrategy = inclusionStrategy;
	}

	public ReleasePipelinePersistenceService getReleasePipelinePersistenceService() {
		return releasePipelinePersistenceService;
	}

	public void setReleasePipelinePersistenceService(
			ReleasePipelinePersistenceService releasePipelinePersistenceService) {
		this.releasePipelinePersistenceService = releasePipelinePersistenceService;
	}
}
