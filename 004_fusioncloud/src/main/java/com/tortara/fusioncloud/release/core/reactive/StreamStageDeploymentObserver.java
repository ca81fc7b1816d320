/*
 * Sends deployment notifications for stream stage events that are waiting for approval, accepted
 * or rejected. Each case reads the stage id from the event's "STAGE_ID" argument and passes it,
 * with the event's model reference, a subject line and a template name, to ReleasePipelineService.
 * Unlike the other observers, failures are only logged and never rethrown, so a failed
 * notification does not stop event processing. Other event types are ignored.
 */
package com.tortara.fusioncloud.release.core.reactive;

import com.tortara.fusioncloud.core.BeanFactory;
import com.tortara.fusioncloud.core.GenericEventObserver;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamStageDeploymentObserver extends GenericEventObserver {

    private ReleasePipelineService releasePipelineService = BeanFactory.getBean(ReleasePipelineService.class);

    private static final Logger LOG = LoggerFactory.getLogger(StreamStageDeploymentObserver.class);

    @Override
    public void process() {
        switch (this.event.getEventType()) {
            case "STREAM_STAGE_DEPLOYMENT.WAITING_FOR_APPROVAL":
                try {
                    // A missing "STAGE_ID" entry yields null, which is passed on as is; anything
                    // that this or the send throws is caught and logged.
                    String stageId = this.event.getArgs().get("STAGE_ID");
                    releasePipelineService.sendNotification(stageId,
                            this.event.getModelReference(),
                            "MyST Studio Deployment is Waiting for Approval",
                            "approval.html");
                } catch (Exception ex) {
                    LOG.error("Exception: ", ex);
                }
                break;
            case "STREAM_STAGE_DEPLOYMENT.ACCEPTED":
                try {
                    // Same flow as the waiting case, using the approved subject and the
                    // "accepted.html" template.
                    String stageId = this.event.getArgs().get("STAGE_ID");
                    releasePipelineService.sendNotification(stageId,
                            this.event.getModelReference(),
                            "MyST Studio Deployment is Approved",
                            "accepted.html");
                } catch (Exception ex) {
                    LOG.error("Exception: ", ex);
                }
                break;
            case "STREAM_STAGE_DEPLOYMENT.REJECTED":
                try {
                    // Same flow again, using the rejected subject and the "rejected.html"
                    // template.
                    String stageId = this.event.getArgs().get("STAGE_ID");
                    releasePipelineService.sendNotification(stageId,
                            this.event.getModelReference(),"MyST Studio Deployment is Rejected",
                            "rejected.html");
                } catch (Exception ex) {
                    LOG.error("Exception: ", ex);
                }
                break;
            default:
                // NOOP
        }
    }
}
