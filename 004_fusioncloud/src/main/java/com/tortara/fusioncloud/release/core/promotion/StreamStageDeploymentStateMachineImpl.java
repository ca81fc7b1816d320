/*
 * Moves one stream stage deployment a step through its lifecycle, choosing the action from its
 * current DeploymentStatus. An INITIAL deployment goes to READY when the stage's promotion rule
 * names no approver role; otherwise it is marked WAITING_APPROVAL and an event is published. A
 * READY one is handed to ReadyState, and a finished one is replaced by a fresh deployment when
 * newer revisions exist. Status writes and new deployments go through StreamStageRevisionService,
 * which can call transition again, so one call may run several steps.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.release.core.promotion.states.ReadyState;
import com.tortara.fusioncloud.release.core.promotion.states.WaitingForApprovalState;
import com.tortara.fusioncloud.release.core.reactive.StreamStageDeploymentObserver;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

import rx.Observable;

@Component
public class StreamStageDeploymentStateMachineImpl
		implements StreamStageDeploymentStateMachine {

	private static final Logger LOGGER = LoggerFactory.getLogger(StreamStageDeploymentStateMachineImpl.class);
	@Autowired
	private StreamStageRevisionService revisionCreationService;
	@Autowired
	private WaitingForApprovalState waitingForApprovalState;
	@Autowired
	private ReadyState readyState;
    @Autowired
    private GenericObservable genericObservable;
    @Autowired
    private TaskExecutor executor;
    
	@Override
	public final void transition(StreamStageDeploymentContext context) {
		StreamStageDeployment ssd = context.getStreamStageDeployment();
		// A context without a deployment is ignored, and a status with no case below also leaves
		// everything as it is.
		boolean exists = ssd != null;
		if (exists) {
			DeploymentStatus deploymentStatus = ssd.getDeploymentStatus();

			switch (deploymentStatus) {
			case WAITING_APPROVAL:
				waitingForApprovalState.execute(context);
				break;
			case  INITIAL:
				Stage stage = context.getPipeline().getStage(context.getStageId());
				// check if to be approved is required
				if(stage.getPromotionRule().getApproverRole() == null ||
						StringUtils.isBlank(stage.getPromotionRule().getApproverRole())){
					// move to ready
					context.getStreamStageDeployment().setDeploymentStatus(DeploymentStatus.READY);
					// The in-memory status is set first so that the recursive call below takes the
					// READY branch. The stored status is written too, using the deployment's
					// current stream and stage revision numbers.
					revisionCreationService.setStreamStageDeploymentStatus(context.getStreamStageDeployment(), DeploymentStatus.READY);
					// Re-entering at once lets a deployment that needs no approval reach
					// ReadyState in the same call, still subject to the schedule check.
					this.transition(context);
				}
				else {
					//change initial to waiting for approval and save
					revisionCreationService.setStreamStageDeploymentStatus(context.getStreamStageDeployment(), DeploymentStatus.WAITING_APPROVAL);
					// The event carries the deployment id as model reference and the stage id
					// under STAGE_ID, so a listener can tell which deployment waits for approval.
					DefaultEvent event = DefaultEvent.DefaultEventBuilder.instance().withModelReference(context.getStreamStageDeployment().getId()).withArgs("STAGE_ID", context.getStageId()).withEventType("STREAM_STAGE_DEPLOYMENT.WAITING_FOR_APPROVAL").build();
                    Observable<Event> observable = genericObservable.createEvent(event);
                    StreamStageDeploymentObserver observer= new StreamStageDeploymentObserver();
                    // The event is emitted on the TaskExecutor, so transition returns without
                    // waiting for observers.
                    executor.execute(new EventTask(observable,observer));
				}
				break;
			case READY:
				Stage currentStage = context.getPipeline().getStage(context.getStageId());
				StreamStageDeployment currentStreamStageDeployment = context.getStreamStageDeployment();
				
				// A scheduled time still in the future leaves the deployment READY and untouched.
				// A deployment with no scheduled time goes on to the approval check.
				if(null != currentStreamStageDeployment.getScheduledDateTime() &&
						Calendar.getInstance().getTime().before(currentStreamStageDeployment.getScheduledDateTime())){
					// scheduled for later - do nothing
					break;
				}
				// check if to be approved is required
				if(currentStage.getPromotionRule().getApproverRole() != null &&
						StringUtils.isNotBlank(currentStage.getPromotionRule().getApproverRole())){
					//check if the revision numbers are same
					if(context.getLatestStageRevision() != null && context.getLatestStreamRevision() != null){
						// With an approver role set, the approved deployment must still match the
						// latest revisions. For example, a deployment approved with stream
						// revision 3 while the latest is 4 stays READY and is not executed. If
						// either latest revision is null, or no approver role is set, this check
						// is skipped.
						if(!currentStreamStageDeployment.getStageRevision().getIntermediateRevisionNumber().equals(context.getLatestStageRevision().getIntermediateRevisionNumber()) ||
								!currentStreamStageDeployment.getStreamRevision().getRevisionNumber().equals(context.getLatestStreamRevision().getRevisionNumber())){
							//rev numbers don't match - keep state to ready and return
							break;
						}
					}
				}
				// if all good, hand over to the ready state
                readyState.execute(context);
                break;
			// Pending and in-progress statuses only log a message; the deployment is left as it
			// is.
			case PENDING:
				LOGGER.debug("Target stage has pending actions - won't proceed with request");
				break;
			case IN_PROGRESS:
			case VERIFICATION_IN_PROGRESS:
				LOGGER.debug("Target stage has in progress actions - won't proceed with request");
				break;
			case COMPLETED:
			case VALIDATION_FAILED:
			case VERIFICATION_FAILED:
			case FAILED:
			case CANCELLED: 
				// For finished deployments, whether successful or not, a new one is made only when
				// the latest stream or stage revision differs from the pair this deployment used.
				boolean targetHasSameRevision = revisionCreationService.isTargetHasSameRevision(
						context.getLatestStreamRevision(),
						context.getLatestStageRevision(),
						context.getStreamStageDeployment().getStreamRevision(),
						context.getStreamStageDeployment().getStageRevision());
				// In the else branch, the service stores a new INITIAL deployment in the context
				// and calls transition on it, so the new deployment is evaluated before this call
				// returns.
				if(targetHasSameRevision){
					LOGGER.debug("Target stage has the same revision for stream and stage - won't proceed with request");
					break;
				}else{
					// create new streamstage deployment
					revisionCreationService.createStreamStageDeploymentWithLatestRevisions(context);
					// allow the state machine to continue further evaluating the new deployment
				}
				break;
			default:
				break;
			}
		}
	}


}
