/*
 * Handles a stream stage deployment in the ready state. An unscheduled deployment is first pinned
 * to the latest stage and stream revisions and marked READY. Deployment then starts only when the
 * stage's promotion scheme is automatic or a schedule time is set. Before deploying, a stage
 * revision that still has no final revision number is finalized from its intermediate number.
 */
package com.tortara.fusioncloud.release.core.promotion.states;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.PromotionRule;
import com.tortara.fusioncloud.release.core.promotion.PromotionService;
import com.tortara.fusioncloud.release.core.promotion.StreamStageDeploymentContext;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadyState implements StreamStageDeploymentState {

  @Autowired
  private PromotionService promotionService;
  @Autowired
  private StreamStageRevisionService revisionCreationService;
  @Autowired
  private ReleasePipelineService releasePipelineService;

  @Override
  public void execute(StreamStageDeploymentContext context) {
    StreamStageDeployment currentStreamStageDeployment = context.getStreamStageDeployment();
    // Pinning needs both latest revisions; if either is null, the deployment keeps its current
    // revisions and status. A scheduled deployment is never re-pinned here.
    if(null == currentStreamStageDeployment.getScheduledDateTime() && context.getLatestStageRevision() != null && context.getLatestStreamRevision() != null) {
      context.getStreamStageDeployment().setStageRevision(context.getLatestStageRevision());
      context.getStreamStageDeployment().setStreamRevision(context.getLatestStreamRevision());
      revisionCreationService.setStreamStageDeploymentStatus(context.getStreamStageDeployment(), DeploymentStatus.READY);
    }
    Stage stage = context.getPipeline().getStage(context.getStageId());
    // For example, a manual-scheme stage with a scheduled time still deploys, while a manual stage
    // without one stops after being marked READY.
    if(PromotionRule.AUTOMATIC.toString().equals(stage.getPromotionRule().getScheme()) || null != currentStreamStageDeployment.getScheduledDateTime()) {
      if(context.getStreamStageDeployment().getStageRevision() != null && context.getStreamStageDeployment().getStageRevision().getRevisionNumber() == null) {
        releasePipelineService.finalizeStageRevision(context.getStreamStageDeployment().getId(), context.getStreamStageDeployment().getStageRevision().getIntermediateRevisionNumber());
      }
      promotionService.deploy(context.getStreamStageDeployment(), context.getPipeline(), context.getStreamId(), context.getStageId(), false);
    }
  }
}
