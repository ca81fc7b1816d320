/*
 * Reacts to stage-revision-created events. It finds the stream stage named by the event, then the
 * release pipeline built on that stage's stream, and asks the revision service to create that
 * pipeline's stream stage deployments when the pipeline is ACTIVE. Other event types are ignored.
 * Both services are fetched from BeanFactory in field initializers, so the bean factory must be
 * ready before an instance is constructed.
 */
package com.tortara.fusioncloud.release.core.promotion.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StreamStage;

public class StageRevisionObserver extends GenericEventObserver {
  private StreamStageRevisionService streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
  private ReleasePipelinePersistenceService releasePipelinePersistenceService = BeanFactory.getBean(ReleasePipelinePersistenceService.class);
  @Override
  public void process() {
    switch (event.getEventType()) {
      case "STAGE.REVISION_CREATED":
        logger.debug("Stage revision id - {} created. Finding associated release pipelines", event.getModelReference());
        StreamStage streamStage = releasePipelinePersistenceService.findStreamStage(event.getModelReference());
        // An unknown stage reference ends processing here, before any pipeline lookup.
        if(streamStage == null) {
          break;
        }
        ReleasePipeline affactedPipeline = releasePipelinePersistenceService.findReleasePipelineByStream(streamStage.getStreamRef());
        if(affactedPipeline != null && affactedPipeline.getStatus() == EntityState.ACTIVE) {
          logger.debug("Creating stream stage deployment for release pipeline - {}", affactedPipeline.getName());
          streamStageRevisionService.createStreamStageDeployments(affactedPipeline);
        }
        break;
      default:
    }
  }
}
