/*
 * Puts a stream stage deployment on hold for approval. It always overwrites the deployment's stage
 * and stream revisions with the latest ones from the context, even when those are null, and then
 * records the WAITING_APPROVAL status through the revision service.
 */
package com.tortara.fusioncloud.release.core.promotion.states;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.core.promotion.StreamStageDeploymentContext;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WaitingForApprovalState implements StreamStageDeploymentState {

  @Autowired
  private StreamStageRevisionService revisionCreationService;
  
  @Override
  public void execute(StreamStageDeploymentContext context) {
    context.getStreamStageDeployment().setStageRevision(context.getLatestStageRevision());
    context.getStreamStageDeployment().setStreamRevision(context.getLatestStreamRevision());
    revisionCreationService.setStreamStageDeploymentStatus(context.getStreamStageDeployment(), DeploymentStatus.WAITING_APPROVAL);
  }

}
