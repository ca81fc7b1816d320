/*
 * Reacts to stream-revision-created events by looking up the release pipeline for the stream named
 * in the event's model reference. When that pipeline exists and is ACTIVE, the revision service
 * creates its stream stage deployments; other event types fall through to an empty default. Unlike
 * the stage observer, the model reference goes straight to the pipeline lookup, with no
 * stream-stage step in between.
 */
package com.tortara.fusioncloud.release.core.promotion.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;

public class StreamRevisionObserver extends GenericEventObserver {
  private StreamStageRevisionService streamStageRevisionService = BeanFactory.getBean(StreamStageRevisionService.class);
  private ReleasePipelinePersistenceService releasePipelinePersistenceService = BeanFactory.getBean(ReleasePipelinePersistenceService.class);
  @Override
  public void process() {
    switch (event.getEventType()) {
      case "STREAM.REVISION_CREATED":
        logger.debug("Stream revision id - {} created. Finding associated release pipelines", event.getModelReference());
        ReleasePipeline affactedPipeline = releasePipelinePersistenceService.findReleasePipelineByStream(event.getModelReference());
        // A missing or non-ACTIVE pipeline is skipped silently.
        if(affactedPipeline != null && affactedPipeline.getStatus() == EntityState.ACTIVE) {
          logger.debug("Creating stream stage deployment for release pipeline - {}", affactedPipeline.getName());
          streamStageRevisionService.createStreamStageDeployments(affactedPipeline);
        }
        break;
      default:
    }
  }
}
