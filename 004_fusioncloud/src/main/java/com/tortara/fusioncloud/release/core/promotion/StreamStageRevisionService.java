/*
 * Declares the operations that build stream and stage revisions for a release pipeline, create
 * stream stage deployments from them and update their status. The deployment state machine uses
 * them to store status changes and to start new deployments.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

import java.util.Set;

public interface StreamStageRevisionService {

	/**
	 * The returned ChangeSet holds either hasChange true with the new revision, or false with a
	 * null revision when nothing changed.
	 */
	StreamStageRevisionServiceImpl.ChangeSet<StreamRevision> createStreamRevision(Stream stream);

	Set<StreamStageRevisionServiceImpl.ChangeSet<StreamRevision>> createStreamRevisions(ReleasePipeline releasePipeline);

	Set<StreamStageRevisionServiceImpl.ChangeSet<StageRevision>> createStageRevisions(ReleasePipeline releasePipeline);

	StreamStageRevisionServiceImpl.ChangeSet<StageRevision> createStageRevision(StreamStage stage);

	void createStreamStageDeployments(ReleasePipeline pipeline);

	void createRevisions(ReleasePipeline pipeline);

	/**
	 * True when a deployment's stream and stage revisions both equal the latest ones.
	 */
	boolean isTargetHasSameRevision(StreamRevision latestStreamRev,
			StageRevision latestStageRev, StreamRevision ssdStreamRev, StageRevision ssdStageRev);

	void setStreamStageDeploymentStatus(StreamStageDeployment deployable, DeploymentStatus status);

	/**
	 * Creates a deployment from the context's latest revisions and runs the state machine on it.
	 */
	void createStreamStageDeploymentWithLatestRevisions(StreamStageDeploymentContext context);

	StreamStageDeployment createNewStreamStageDeployment(StreamStageDeployment ssd);
}
