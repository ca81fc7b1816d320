package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

import java.util.Date;

/**
 * Deploys, approves, cancels and schedules stream stage deployments of a release pipeline, and
 * updates their status.
 */
public interface PromotionService {
	/**
	 *
	 * @param streamStageDeployment the stream stage deployment for which to create actions
	 * @param pipeline the containing pipeline
	 * @param userId the userId requesting the creation of actions
	 * @param runSchedule the cron schedule to run the deployment action with
	 * @param screeningOnly flag to indicate whether the action is for screening only
	 */
	void deploy(StreamStageDeployment streamStageDeployment, ReleasePipeline pipeline, String userId,String runSchedule, boolean screeningOnly);

	/**
	 * Update the deployment status of the stageStreamDeployment to one of finalized status (deployed, screened, canceled and
	 * failed) if all nodes of the deployment complete
	 * @param releasePipeline the pipeline whose deployment status is to be updated
	 */
	void updateDeploymentStatus(ReleasePipeline releasePipeline);




	void approve(String streamId, String stageId, Integer streamRevisionNumber, Integer stageRevisionNumber, String userId);
	void cancel(String streamId, Integer streamRevisionNumber, Integer stageRevisionNumber, String userId);
	/**
	 * Overload that identifies the deployment by stream, stage, revision numbers and stage
	 * sequence rather than by entity.
	 */
	void deploy(String streamId, String stageId, Integer streamRevisionNumber, Integer stageRevisionNumber, Integer stageSequence, boolean screeningOnly, String userId);

	void bindActionExecutioner(ReleasePipeline pipeline, StreamStage streamStage, StreamStageDeployment streamStageDeployment, boolean screeningOnly);
	void triggerPostDeploymentJob(String streamId, String stageId, String postDeploymentJobName);

	/**
	 * Stops the post-deployment job running for the given stream stage deployment.
	 */
	void cancelPostDeploymentJob(String streamStageDeploymentId);

	/**
	 * A single method covers both scheduling and unscheduling, selected by its arguments.
	 */
	void scheduleOrUnscheduleDeployment(String streamId, Integer streamRevisionNumber, Integer stageRevisionNumber, Integer stageSequence, Date datestamp);

	/**
	 * Returns a status derived from the post-deployment jobs of the given deployment.
	 */
	DeploymentStatus deriveStatusBasedOnPostDeploymentJobs(StreamStageDeployment streamStageDeployment);
}
